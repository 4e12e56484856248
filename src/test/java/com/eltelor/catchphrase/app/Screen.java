package com.eltelor.catchphrase.app;

import android.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.eltelor.catchphrase.app.activities.MainActivity;

/** Test helper: what a user sees and taps on MainActivity's screen. */
final class Screen {
    final MainActivity activity;

    Screen(MainActivity activity) {
        this.activity = activity;
    }

    static Screen launch() {
        return new Screen(AppRunner.launch().get());
    }

    View view(int id) {
        View view = activity.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        }
        return view;
    }

    /** The text of a view that is on screen. */
    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    boolean shown(int id) {
        return view(id).isShown();
    }

    void tap(int id) {
        View view = view(id);
        if (!view.isShown() || !view.isEnabled()) {
            throw new AssertionError(activity.getResources().getResourceEntryName(id) + " cannot be tapped");
        }
        AppRunner.tap(view);
    }

    Fragment current() {
        return activity.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    String string(int id, Object... args) {
        return activity.getString(id, args);
    }

    /** Plays one pass-and-play round to its end at 60 s (Robolectric's frames delay each tick by some ms). */
    void playRound() {
        tap(R.id.play_button);
        AppRunner.idle(62_000);
    }
}
