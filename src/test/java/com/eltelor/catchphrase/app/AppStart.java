/*
 * Launches MainActivity from the package's launcher intent, runs the main looper 3.5 s past the
 * splash, and prints to standard output: the app and activity names, the fragments the activity's
 * fragment manager holds, and an outline of the visible view tree. The outline walks the decor
 * view depth first. It lists only views that carry text, are clickable, or are view groups with a
 * resolvable id name. Each listed view's children are indented one step below it.
 */
package com.eltelor.catchphrase.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.eltelor.catchphrase.app.activities.MainActivity;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

/** The host's part of starting the app: launch MainActivity, pass the splash, print the screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        // Gives every media data source a duration of 60,000 ms, so any media player the app opens
        // during launch has media info to work with.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new MediaInfo(60_000, 0));
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails with a plain message when the manifest declares no launcher activity, instead of
        // building the activity from a null intent.
        if (launcher == null) {
            throw new AssertionError("no launcher activity in the manifest of " + app.getPackageName());
        }
        Activity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));

        System.out.println("== " + app.getClass().getSimpleName() + " / "
                + activity.getClass().getSimpleName() + " (" + app.getPackageName() + ")");
        StringBuilder fragments = new StringBuilder();
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            fragments.append(' ').append(f.getClass().getSimpleName()).append(f.isVisible() ? "" : "(hidden)");
        }
        System.out.println("fragments:" + fragments);
        print(activity.getWindow().getDecorView(), 0);
    }

    private static void print(View v, int depth) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = v instanceof TextView ? String.valueOf(((TextView) v).getText()).trim() : "";
        // A group counts as named only when its id resolves to a nonempty entry name, so plain
        // layouts without an id are passed through.
        boolean named = v instanceof ViewGroup && v.getId() != View.NO_ID && !idName(v).isEmpty();
        boolean shown = !text.isEmpty() || v.isClickable() || named;
        if (shown) {
            // Two spaces per level. The depth counts only listed ancestors, because an unlisted
            // group hands its own depth to its children unchanged.
            StringBuilder line = new StringBuilder("  ".repeat(depth));
            if (v.isClickable() || named) {
                line.append('[').append(idName(v)).append(' ').append(v.getClass().getSimpleName())
                        .append(v.isClickable() ? " clickable" : "")
                        .append(v.isEnabled() ? "" : " disabled").append("] ");
            }
            if (!text.isEmpty()) {
                line.append('"').append(text.replace('\n', ' ')).append('"');
            }
            // Strips trailing whitespace. For example, a tag with no text ends in "] " and is
            // printed ending in "]".
            System.out.println(line.toString().replaceAll("\\s+$", ""));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i), shown ? depth + 1 : depth);
            }
        }
    }

    /**
     * Gives an empty name to views without an id or whose id has no resource entry.
     * getResourceEntryName throws Resources.NotFoundException, a RuntimeException, in that case.
     */
    private static String idName(View v) {
        if (v.getId() == View.NO_ID) {
            return "";
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
