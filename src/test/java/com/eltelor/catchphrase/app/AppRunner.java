package com.eltelor.catchphrase.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.eltelor.catchphrase.app.activities.MainActivity;
import com.google.android.gms.cast.StandInCastDevice;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Test helper: launches the app as the host does and runs its main looper. */
public final class AppRunner {

    private AppRunner() {
    }

    /** Launches MainActivity through the launcher intent and runs past the splash. */
    public static ActivityController<MainActivity> launch() {
        StandInCastDevice.removeAll();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        idle(3500);
        return controller;
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps a view as a user does and lets what it posted run. */
    public static void tap(View view) {
        if (!view.performClick()) {
            throw new AssertionError("nothing handled the tap on " + view);
        }
        idle(0);
    }
}
