/*
 * Background service that keeps the cast session alive across Wi-Fi drops. On creation it asks the
 * application's CastConnectionManager to reconnect if it is neither connected nor connecting, then
 * listens for Wi-Fi network-state broadcasts. Each such broadcast becomes a call to
 * onWifiConnectivityChanged, which restarts discovery and a reconnection attempt only when Wi-Fi
 * goes from disconnected to connected. The receivers registered in onCreate are unregistered in
 * onDestroy. As a CastConnectionManager.Listener, it forwards every callback except
 * onExplicitDisconnect to CPApplication.
 */
package com.eltelor.catchphrase.app.utils;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.support.v7.media.MediaRouter;

import com.eltelor.catchphrase.app.CPApplication;
import com.eltelor.catchphrase.app.activities.MainActivity;

/**
 * This is a service for dealing with the re-connection behavior of the cast
 * device based on the WIFI connectivity changes.
 */
public class ReconnectionService extends Service implements CastConnectionManager.Listener {

    private static final String TAG = ReconnectionService.class.getSimpleName();
    /**
     * Period in seconds, handed to reconnectSessionIfPossible together with the SSID when Wi-Fi
     * returns.
     */
    private static final int RECONNECTION_ATTEMPT_PERIOD_S = 15;
    private CastConnectionManager mCastManager;
    /**
     * Last known Wi-Fi state. It starts true, so the first connected broadcast after creation is
     * not treated as connectivity coming back.
     */
    private boolean mWifiConnectivity = true;
    private BroadcastReceiver mWifiBroadcastReceiver;
    private BroadcastReceiver mScreenOnOffBroadcastReceiver;
    private String mDataNamespace;
    private Class<?> mTargetActivity;

    public ReconnectionService() {
        super();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind; the service runs only as a started service.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CPLog.d(TAG, "onStartCommand() is called");
        // START_STICKY asks the system to recreate the service after killing it, which runs
        // onCreate again and registers the receivers again.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        CPLog.d(TAG, "onCreate() is called");
        readPersistedData();
        mCastManager = ((CPApplication) getApplication())
                .getCastConnectionManager();
        // Skips the reconnect when a session already exists or one is being set up.
        if (!mCastManager.isApiClientConnected()
                && !mCastManager.isConnecting()) {
            mCastManager.reconnectSessionIfPossible();
        }
        IntentFilter screenOnOffIntentFilter = new IntentFilter(
                Intent.ACTION_SCREEN_ON);
        screenOnOffIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        mScreenOnOffBroadcastReceiver = 
                new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                CPLog.d(TAG, "ScreenOnOffBroadcastReceiver: onReceive(): "
                                + intent.getAction());
            }
        };
        // This receiver only logs screen on and off events.
        registerReceiver(mScreenOnOffBroadcastReceiver, screenOnOffIntentFilter);

        IntentFilter networkIntentFilter = new IntentFilter();
        networkIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
       
        mWifiBroadcastReceiver = 
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent.getAction().equals(
                                WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                            NetworkInfo netInfo = intent
                                    .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                            boolean connected = netInfo.isConnected();
                            String networkSsid = null;
                            // The SSID comes from saved preferences, not from the broadcast, and
                            // stays null while disconnected.
                            if (connected) {
                                networkSsid = AppPrefs.getWifiSsid(context);
                            }
                            onWifiConnectivityChanged(connected, networkSsid);
                        }
                    }
                };
        registerReceiver(mWifiBroadcastReceiver, networkIntentFilter);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        CPLog.d(TAG, "onDestroy()");
        // The null checks and the cleared fields keep a repeated onDestroy from unregistering a
        // receiver twice, which would throw.
        if (null != mScreenOnOffBroadcastReceiver) {
            unregisterReceiver(mScreenOnOffBroadcastReceiver);
            mScreenOnOffBroadcastReceiver = null;
        }
        if (null != mWifiBroadcastReceiver) {
            unregisterReceiver(mWifiBroadcastReceiver);
            mWifiBroadcastReceiver = null;
        }
        super.onDestroy();
    }
    /**
     * Called when the WIFI connectivity changes. When connectivity comes back,
     * restarts cast discovery and tries to reconnect the session on the given
     * network.
     * 
     * @param enabled whether WIFI is connected
     * @param networkSsid SSID of the connected network, or null
     */
    public void onWifiConnectivityChanged(boolean enabled, String networkSsid) {
       CPLog.d(TAG, "WIFI connectivity changed to " + (enabled?"enabled":"disabled"));
        // Only a change from false to true triggers a reconnect. With the flag false, a connected
        // broadcast sets it to true and reconnects; a second connected broadcast finds it already
        // true and only records the state.
        if (enabled && !mWifiConnectivity) {
            // connectivity is re-instated, so attempt to reconnect
            mWifiConnectivity = true;
            mCastManager.startCastDiscovery(); // ensure we do have a discovery
            // context
            mCastManager.reconnectSessionIfPossible(
                    RECONNECTION_ATTEMPT_PERIOD_S, networkSsid);
        } else {
            // Disconnects, and repeats of the current state, only record the new value.
            mWifiConnectivity = enabled;
        }
    }

    /**
     * Reads persisted data if available
     */
    private void readPersistedData() {
        // Reads the target activity's class name and the data namespace from preferences. With no
        // stored name, MainActivity is used; a name that cannot be found as a class is logged.
        String targetActivity = AppPrefs.INSTANCE
                .getStringFromPreference("cast-activity-name");
        mDataNamespace = AppPrefs.INSTANCE
                .getStringFromPreference("cast-custom-data-namespace");
        try {
            if (targetActivity != null) {
                mTargetActivity = Class.forName(targetActivity);
            } else {
                mTargetActivity = MainActivity.class;
            }
        } catch (ClassNotFoundException e) {
            CPLog.e(TAG, "Failed to find the targetActivity class", e);
        }
    }
    
    /**
     * getCastAppId and setSelectedDevice delegate to CPApplication, so the manager sees the same
     * app id and device choice as the rest of the app.
     */
    @Override
    public String getCastAppId() {
        return ((CPApplication) getApplication()).getCastAppId();
    }

    @Override
    public void setSelectedDevice(String selectedDeviceId) {
        ((CPApplication) getApplication()).setSelectedDevice(selectedDeviceId);
    }

    @Override
    public void onExplicitDisconnect() {
        // not-used yet
    }

    /**
     * This callback and the volume, device and reconnection callbacks below forward their
     * arguments unchanged to CPApplication.
     */
    @Override
    public void onCastConnectionChange(boolean isConnected) {
        ((CPApplication) getApplication()).onCastConnectionChange(isConnected);
    }

    @Override
    public void onVolumeChanged() {
        ((CPApplication) getApplication()).onVolumeChanged();
    }

    @Override
    public void onCastDeviceDetected(MediaRouter.RouteInfo info) {
        ((CPApplication) getApplication()).onCastDeviceDetected(info);
    }

    @Override
    public void onReconnectionSuccess() {
        ((CPApplication) getApplication()).onReconnectionSuccess();
    }

    @Override
    public void onReconnectionFailed() {
        ((CPApplication) getApplication()).onReconnectionFailed();
    }

    @Override
    public void onReconnectionStarted() {
        ((CPApplication) getApplication()).onReconnectionStarted();
    }

}
