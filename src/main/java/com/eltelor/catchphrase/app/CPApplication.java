/*
 * Sets up app-wide services once per process and relays cast connection events to whichever main
 * screen is registered. onCreate runs the setup in a fixed order: preferences, sounds,
 * resource-backed constants, then a cast connection manager that reports back to this object, and
 * a message handler built on that manager. Each Listener callback is forwarded to the registered
 * MainActivity and dropped when none is set. The instance, the registered activity and the splash
 * flag are static, so they outlive any single activity and reset only with the process.
 */
package com.eltelor.catchphrase.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.media.MediaRouter;

import com.eltelor.catchphrase.app.activities.MainActivity;
import com.eltelor.catchphrase.app.utils.AppPrefs;
import com.eltelor.catchphrase.app.utils.CastConnectionManager;
import com.eltelor.catchphrase.app.utils.ReconnectionService;
import com.eltelor.catchphrase.app.utils.SendMessageHandler;
import com.eltelor.catchphrase.app.utils.SoundManager;
import com.localytics.android.Localytics;

public class CPApplication extends Application implements CastConnectionManager.Listener {

    /**
     * Fixed value handed out by getSendMessageDelay; nothing in this class uses it directly.
     */
    private static final int SEND_MESSAGE_DELAY = 50;

    /**
     * Null until onCreate runs, so getInstance returns null before the application is created.
     */
    private static CPApplication sInstance;
    /**
     * Set once by setSplashShown and never cleared, so the splash shows at most once per process.
     */
    private static boolean sHasShownSplash = false;
    /**
     * Set together with sMainActivityListener; both hold the same object under two types.
     */
    private static MainActivity sMainActivity;
    private static CastConnectionManager.Listener sMainActivityListener;

    private CastConnectionManager mCastConnectionManager;
    private SendMessageHandler mSendMessageHandler;

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned before the rest of setup so getInstance is non-null for anything called later
        // in this method.
        sInstance = this;


        AppPrefs.INSTANCE.init(this);

        SoundManager.init(this);

        // Loads resource strings and reads the phrase CSV asset on the calling thread before the
        // cast objects are built.
        Constants.init(this);

        // This application is passed as the manager's listener, so its events reach the forwarding
        // methods below.
        mCastConnectionManager = new CastConnectionManager(this, this, MainActivity.class);
        // The handler wraps the manager, so the manager has to exist first.
        mSendMessageHandler = new SendMessageHandler(mCastConnectionManager);

        startReconnectionService();
        Localytics.integrate(this, BuildConfig.LOCALYTICS_KEY);
    }

    private void startReconnectionService() {
        Intent intent= new Intent(this, ReconnectionService.class);
        // Setting the package limits the start request to a service inside this app.
        intent.setPackage(getPackageName());
        startService(intent);
    }

    public static CPApplication getInstance() {
        return sInstance;
    }

    public CastConnectionManager getCastConnectionManager() {
        return mCastConnectionManager;
    }

    public SendMessageHandler getSendMessageHandler() {
        return mSendMessageHandler;
    }

    public int getSendMessageDelay() {
        return SEND_MESSAGE_DELAY;
    }

    /**
     * May be null when no activity is registered, or after one registers null.
     */
    public Activity getCurrentActivity() {
        return sMainActivity;
    }

    /**
     * Passing null clears both fields, after which every forwarded callback is silently dropped.
     */
    public void setCurrentActivity(MainActivity mainActivity) {
        sMainActivity = mainActivity;
        sMainActivityListener = sMainActivity;
    }

    @Override
    public String getCastAppId() {

        return BuildConfig.CHROMECAST_APP_ID;
    }

    @Override
    public void setSelectedDevice(String selectedDeviceId) {
        // Every callback below uses the same null check, so events arriving while no activity is
        // registered are lost, not queued.
        if(sMainActivityListener != null) {
            sMainActivityListener.setSelectedDevice(selectedDeviceId);
        }
    }

    @Override
    public void onCastConnectionChange(boolean isConnected) {
        if(sMainActivityListener != null) {
            sMainActivityListener.onCastConnectionChange(isConnected);
        }
    }

    @Override
    public void onVolumeChanged() {
        if(sMainActivityListener != null) {
            sMainActivityListener.onVolumeChanged();
        }
    }

    @Override
    public void onCastDeviceDetected(MediaRouter.RouteInfo route) {
        if(sMainActivityListener != null) {
            sMainActivityListener.onCastDeviceDetected(route);
        }
    }

    @Override
    public void onReconnectionSuccess() {
        if(sMainActivityListener != null) {
            sMainActivityListener.onReconnectionSuccess();
        }
    }

    @Override
    public void onReconnectionFailed() {
        if(sMainActivityListener != null) {
            sMainActivityListener.onReconnectionFailed();
        }
    }

    @Override
    public void onReconnectionStarted() {
        if(sMainActivityListener != null) {
            sMainActivityListener.onReconnectionStarted();
        }
    }

    @Override
    public void onExplicitDisconnect() {
        if(sMainActivityListener != null) {
            sMainActivityListener.onExplicitDisconnect();
        }
    }

    public boolean hasShownSplash() {
        return sHasShownSplash;
    }

    public void setSplashShown() {
        sHasShownSplash = true;
    }

}
