/*
 * Drives the Cast link from discovery to a ready game manager client. A MediaRouter callback
 * reacts to routes the user picks, connect builds a GoogleApiClient, and onApiClientConnected
 * launches or joins the receiver. The session is saved before the game manager client is
 * requested, and onGameManagerReady then marks the manager connected. Failures, lost sessions and
 * user disconnects all end in endConnection, which drops the clients, bumps mGeneration and resets
 * the selected route. The route, session and SSID saved in AppPrefs let reconnectSessionIfPossible
 * rejoin a receiver later without relaunching it, and every state change is reported to the
 * Listener.
 */
package com.eltelor.catchphrase.app.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;

import com.eltelor.catchphrase.app.CPApplication;
import com.eltelor.catchphrase.app.Constants;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.games.GameManagerClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

import org.json.JSONObject;

/**
 * Finds Cast devices, connects to the one the user picks, launches (or rejoins) the game's
 * receiver and keeps its GameManagerClient. Everything runs on the main thread; each connection
 * attempt has a generation number so callbacks of an abandoned attempt are ignored.
 */
public class CastConnectionManager implements SendMessageHandler.MessageSender {
    private static final String TAG = CastConnectionManager.class.getSimpleName();

    /**
     * Route, session and SSID are written by saveSession and nulled by clearSession; the activity
     * name and namespace are only ever written, so they survive a disconnect.
     */
    private static final String PREF_ROUTE_ID = "cast-route-id";
    private static final String PREF_SESSION_ID = "cast-session-id";
    private static final String PREF_SSID = "cast-ssid";
    private static final String PREF_ACTIVITY_NAME = "cast-activity-name";
    private static final String PREF_DATA_NAMESPACE = "cast-custom-data-namespace";
    /**
     * Converted to milliseconds when posted, so 10 becomes a 10000 ms timeout.
     */
    private static final int DEFAULT_RECONNECT_TIMEOUT_S = 10;

    private final Context mContext;
    private final Listener mListener;
    private final Class<?> mTargetActivity;
    private final MediaRouter mMediaRouter;
    private final MediaRouteSelector mMediaRouteSelector;
    private final MediaRouter.Callback mMediaRouterCallback = new MediaRouterCallback();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private CastDevice mSelectedDevice;
    private String mRouteId;
    private GoogleApiClient mApiClient;
    private GameManagerClient mGameManagerClient;
    /**
     * Both are true from the start of an attempt until onGameManagerReady or endConnection;
     * mIsReconnecting alone marks an attempt that joins the saved session rather than launching.
     */
    private boolean mIsConnecting;
    private boolean mIsReconnecting;
    /**
     * Bumped by connect and endConnection; callbacks capture it and do nothing once it has moved
     * on.
     */
    private int mGeneration;
    /**
     * Consecutive failures, reset to 0 on success and sent with each failure to analytics.
     */
    private int mFailedAttempts;

    private final Runnable mReconnectTimeout = new Runnable() {
        @Override
        public void run() {
            // onRouteSelected clears mIsReconnecting when a different route replaces the rejoin,
            // so the timeout then does nothing.
            if (mIsReconnecting) {
                onConnectionFailed("reconnection timed out");
            }
        }
    };

    public CastConnectionManager(Context context, Listener listener, Class<?> targetActivity) {
        // Falls back to the given context only when there is no application context.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mListener = listener;
        mTargetActivity = targetActivity;
        mMediaRouter = MediaRouter.getInstance(mContext);
        // Limits discovery and route matching to devices that can run the listener's receiver app
        // id.
        mMediaRouteSelector = new MediaRouteSelector.Builder()
                .addControlCategory(CastMediaControlIntent.categoryForCast(listener.getCastAppId()))
                .build();
        // Scanning actively starts as soon as the manager exists, so routes can appear before any
        // reconnect call.
        startCastDiscovery();
    }

    public MediaRouteSelector getMediaRouteSelector() {
        return mMediaRouteSelector;
    }

    /** Cast routes for the receiver app that discovery knows now. */
    public int getCastRoutesCount() {
        int count = 0;
        // The default (phone) route is excluded by isCastRoute, so 0 means no Cast device was
        // found.
        for (MediaRouter.RouteInfo route : mMediaRouter.getRoutes()) {
            if (isCastRoute(route)) {
                count++;
            }
        }
        return count;
    }

    /** Null unless connected with a live game manager client. */
    public GameManagerClient getGameManagerClient() {
        // The client is also checked for disposal, so a client disposed outside releaseClients is
        // never handed out.
        if (!isApiClientConnected() || mGameManagerClient == null || mGameManagerClient.isDisposed()) {
            return null;
        }
        return mGameManagerClient;
    }

    public GoogleApiClient getApiClient() {
        return mApiClient;
    }

    public boolean isApiClientConnected() {
        return mApiClient != null && mApiClient.isConnected();
    }

    public boolean isConnecting() {
        return mIsConnecting;
    }

    public void startCastDiscovery() {
        mMediaRouter.addCallback(mMediaRouteSelector, mMediaRouterCallback,
                MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN);
    }

    public void reconnectSessionIfPossible() {
        reconnectSessionIfPossible(DEFAULT_RECONNECT_TIMEOUT_S, null);
    }

    /**
     * Rejoins the saved route and session, unless both SSIDs are known and differ. Gives up after
     * timeoutSeconds (the route may still have to be discovered).
     */
    public void reconnectSessionIfPossible(int timeoutSeconds, String ssid) {
        // An attempt in progress or a live client makes this a no-op, so repeated calls cannot
        // start parallel attempts.
        if (mIsConnecting || getGameManagerClient() != null) {
            return;
        }
        String routeId = AppPrefs.INSTANCE.getStringFromPreference(PREF_ROUTE_ID);
        String sessionId = AppPrefs.INSTANCE.getStringFromPreference(PREF_SESSION_ID);
        String savedSsid = AppPrefs.INSTANCE.getStringFromPreference(PREF_SSID);
        // Both ids are nulled by clearSession, so after a user disconnect nothing is rejoined.
        if (routeId == null || sessionId == null) {
            return;
        }
        // A missing SSID on either side does not block the rejoin; only two known, different
        // networks do.
        if (ssid != null && savedSsid != null && !ssid.equals(savedSsid)) {
            CPLog.d(TAG, "Not reconnecting: on " + ssid + ", session was on " + savedSsid);
            return;
        }
        CPLog.d(TAG, "Reconnecting to route " + routeId + ", session " + sessionId);
        mIsReconnecting = true;
        mIsConnecting = true;
        mListener.onReconnectionStarted();
        // Removing first keeps repeated attempts from stacking timeouts; only the newest deadline
        // counts.
        mHandler.removeCallbacks(mReconnectTimeout);
        mHandler.postDelayed(mReconnectTimeout, timeoutSeconds * 1000L);
        // The saved route may not be discovered yet, in which case only the timeout is armed here.
        MediaRouter.RouteInfo route = findRoute(routeId);
        if (route != null) {
            reconnectTo(route);
        }
        // Otherwise onRouteAdded picks it up once discovery finds it.
    }

    @Override
    public int getMessageSendDelay() {
        return CPApplication.getInstance().getSendMessageDelay();
    }

    @Override
    public PendingResult<GameManagerClient.GameManagerResult> sendMessage(String playerId, JSONObject json) {
        GameManagerClient gameManagerClient = getGameManagerClient();
        // Callers receive null instead of a PendingResult when no game manager client is live.
        return gameManagerClient == null ? null : gameManagerClient.sendGameMessage(playerId, json);
    }

    private boolean isCastRoute(MediaRouter.RouteInfo route) {
        return !route.isDefault() && route.matchesSelector(mMediaRouteSelector);
    }

    private MediaRouter.RouteInfo findRoute(String routeId) {
        for (MediaRouter.RouteInfo route : mMediaRouter.getRoutes()) {
            // Only called with a non-null saved id, so equals needs no null guard.
            if (route.getId().equals(routeId)) {
                return route;
            }
        }
        return null;
    }

    private void reconnectTo(MediaRouter.RouteInfo route) {
        // An already selected route fires no new onRouteSelected, so it must be connected
        // directly.
        if (mMediaRouter.getSelectedRoute() == route) {
            connect(route, true);
        } else {
            // onRouteSelected connects, as a rejoin while mIsReconnecting.
            mMediaRouter.selectRoute(route);
        }
    }

    /** Builds a new api client for the route's device and connects it. */
    private void connect(MediaRouter.RouteInfo route, final boolean rejoin) {
        // A route without a CastDevice in its extras is ignored and leaves all state unchanged.
        CastDevice device = CastDevice.getFromBundle(route.getExtras());
        if (device == null) {
            return;
        }
        // The previous clients go first, so at most one api client exists at a time.
        releaseClients();
        mSelectedDevice = device;
        mRouteId = route.getId();
        mIsConnecting = true;
        // If this captures 3 and endConnection later makes it 4, a late onConnected from attempt 3
        // is dropped.
        final int generation = ++mGeneration;
        Cast.CastOptions options = Cast.CastOptions.builder(device, new Cast.Listener() {
            @Override
            public void onApplicationDisconnected(int statusCode) {
                // Receiver-side disconnects of a stale attempt are ignored like the api client
                // callbacks below.
                if (generation == mGeneration) {
                    onSessionLost();
                }
            }

            @Override
            public void onVolumeChanged() {
                if (generation == mGeneration) {
                    mListener.onVolumeChanged();
                }
            }
        }).build();
        mApiClient = new GoogleApiClient.Builder(mContext)
                .addApi(Cast.API, options)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle connectionHint) {
                        if (generation == mGeneration) {
                            onApiClientConnected(rejoin);
                        }
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                        if (generation == mGeneration) {
                            onSessionLost();
                        }
                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult result) {
                        if (generation == mGeneration) {
                            CastConnectionManager.this.onConnectionFailed(result.toString());
                        }
                    }
                })
                .build();
        // Connection is asynchronous; the outcome arrives through onConnected or
        // onConnectionFailed above.
        mApiClient.connect();
    }

    private void onApiClientConnected(boolean rejoin) {
        String appId = mListener.getCastAppId();
        PendingResult<Cast.ApplicationConnectionResult> result;
        if (rejoin) {
            // Rejoining uses the session id saved by an earlier successful launch or join.
            result = Cast.CastApi.joinApplication(mApiClient, appId,
                    AppPrefs.INSTANCE.getStringFromPreference(PREF_SESSION_ID));
        } else {
            // Receiver load duration is measured from here.
            AppPrefs.INSTANCE.setApplicationStartTime();
            result = Cast.CastApi.launchApplication(mApiClient, appId);
        }
        onSuccess(result, new ResultCallback<Cast.ApplicationConnectionResult>() {
            @Override
            public void onResult(Cast.ApplicationConnectionResult result) {
                String sessionId = result.getSessionId();
                // Saved before the game manager step, so a failure there still leaves a session
                // that can be rejoined.
                saveSession(sessionId);
                // Second async step, again guarded by onSuccess, so each step checks the
                // generation and status.
                onSuccess(GameManagerClient.getInstanceFor(mApiClient, sessionId),
                        new ResultCallback<GameManagerClient.GameManagerInstanceResult>() {
                            @Override
                            public void onResult(GameManagerClient.GameManagerInstanceResult result) {
                                onGameManagerReady(result.getGameManagerClient());
                            }
                        });
            }
        });
    }

    /** Runs next with the result if it succeeds and this attempt is still current; else fails. */
    private <R extends Result> void onSuccess(PendingResult<R> pending, final ResultCallback<R> next) {
        // The generation is taken when the callback is registered, not when the result arrives.
        final int generation = mGeneration;
        pending.setResultCallback(new ResultCallback<R>() {
            @Override
            public void onResult(R result) {
                if (generation != mGeneration) {
                    return;
                }
                if (result.getStatus().isSuccess()) {
                    next.onResult(result);
                } else {
                    // A failed status ends the whole attempt through onConnectionFailed.
                    onConnectionFailed(result.getStatus().toString());
                }
            }
        });
    }

    private void onGameManagerReady(GameManagerClient gameManagerClient) {
        mGameManagerClient = gameManagerClient;
        mIsConnecting = false;
        mFailedAttempts = 0;
        mHandler.removeCallbacks(mReconnectTimeout);
        AppPrefs.INSTANCE.setIsConnectedToCast(true);
        CPLog.d(TAG, "Connected to " + mSelectedDevice.getFriendlyName());
        // Read before mIsReconnecting is cleared, so only fresh launches report a receiver load
        // time.
        boolean launched = !mIsReconnecting;
        if (mIsReconnecting) {
            mIsReconnecting = false;
            mListener.onReconnectionSuccess();
        }
        mListener.onCastConnectionChange(true);
        if (launched) {
            // Whole seconds by integer division: 12500 ms since the launch gives 12.
            AnalyticsUtils.INSTANCE.sendEventReceiverLoadDuration(
                    (System.currentTimeMillis() - AppPrefs.INSTANCE.getApplicationStartTime()) / 1000);
        }
    }

    private void saveSession(String sessionId) {
        // mRouteId was set by connect for this attempt.
        AppPrefs.INSTANCE.saveStringToPreference(PREF_ROUTE_ID, mRouteId);
        AppPrefs.INSTANCE.saveStringToPreference(PREF_SESSION_ID, sessionId);
        // Stored so a later reconnectSessionIfPossible can refuse to rejoin from another network.
        AppPrefs.INSTANCE.saveStringToPreference(PREF_SSID, AppPrefs.getWifiSsid(mContext));
        AppPrefs.INSTANCE.saveStringToPreference(PREF_ACTIVITY_NAME, mTargetActivity.getName());
        AppPrefs.INSTANCE.saveStringToPreference(PREF_DATA_NAMESPACE, Constants.CHROMECAST_MESSAGE_NAMESPACE);
    }

    private void clearSession() {
        AppPrefs.INSTANCE.saveStringToPreference(PREF_ROUTE_ID, null);
        AppPrefs.INSTANCE.saveStringToPreference(PREF_SESSION_ID, null);
        AppPrefs.INSTANCE.saveStringToPreference(PREF_SSID, null);
    }

    /** A connect, launch, join or reconnect attempt failed; the saved session is kept. */
    private void onConnectionFailed(String reason) {
        CPLog.e(TAG, "Cast connection failed (" + reason + ")");
        // A third failure in a row sends 3; onGameManagerReady resets the count.
        mFailedAttempts++;
        AnalyticsUtils.INSTANCE.sendEventConnectionFailed(mFailedAttempts);
        // Captured before endConnection clears the flag, so the listener still learns a
        // reconnection failed.
        boolean wasReconnecting = mIsReconnecting;
        endConnection();
        if (wasReconnecting) {
            mListener.onReconnectionFailed();
        }
        mListener.onCastConnectionChange(false);
    }

    /** The connected session was lost (network or receiver); the saved session is kept. */
    private void onSessionLost() {
        // A loss before onGameManagerReady counts as a failed attempt, not a dropped connection.
        if (mIsConnecting) {
            onConnectionFailed("lost while connecting");
            return;
        }
        endConnection();
        mListener.onCastConnectionChange(false);
    }

    /** The user unselected the route: leave the receiver and forget the session. */
    private void onExplicitDisconnect() {
        CPLog.d(TAG, "Disconnecting from " + mSelectedDevice.getFriendlyName());
        if (isApiClientConnected()) {
            // leaveApplication is called only while the api client is still connected.
            Cast.CastApi.leaveApplication(mApiClient);
        }
        boolean wasReconnecting = mIsReconnecting;
        endConnection();
        // After this, reconnectSessionIfPossible finds no route or session and returns early.
        clearSession();
        if (wasReconnecting) {
            mListener.onReconnectionFailed();
        }
        mListener.onExplicitDisconnect();
        mListener.onCastConnectionChange(false);
    }

    /** Drops the clients and state; unselects the route without it counting as the user's choice. */
    private void endConnection() {
        releaseClients();
        // Any callback still pending from the dropped clients now sees a stale generation.
        mGeneration++;
        mSelectedDevice = null;
        mIsConnecting = false;
        mIsReconnecting = false;
        mHandler.removeCallbacks(mReconnectTimeout);
        AppPrefs.INSTANCE.setIsConnectedToCast(false);
        // Selecting the default route fires onRouteUnselected, which ignores it because
        // mSelectedDevice was nulled above.
        if (!mMediaRouter.getSelectedRoute().isDefault()) {
            mMediaRouter.selectRoute(mMediaRouter.getDefaultRoute());
        }
    }

    private void releaseClients() {
        // The game manager client is disposed before the api client it runs on is disconnected.
        if (mGameManagerClient != null) {
            mGameManagerClient.dispose();
            mGameManagerClient = null;
        }
        if (mApiClient != null) {
            mApiClient.disconnect();
            mApiClient = null;
        }
    }

    private class MediaRouterCallback extends MediaRouter.Callback {
        @Override
        public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
            if (!isCastRoute(route)) {
                return;
            }
            CPLog.d(TAG, "Cast device detected: " + route.getName());
            // Every added Cast route is reported, even while a reconnection is waiting for a
            // specific one.
            mListener.onCastDeviceDetected(route);
            // mApiClient being null means this reconnection has not started connecting, so a route
            // added again cannot restart it.
            if (mIsReconnecting && mApiClient == null
                    && route.getId().equals(AppPrefs.INSTANCE.getStringFromPreference(PREF_ROUTE_ID))) {
                reconnectTo(route);
            }
        }

        @Override
        public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
            if (!isCastRoute(route)) {
                return;
            }
            // A different route picked during a reconnection replaces it.
            boolean rejoin = mIsReconnecting
                    && route.getId().equals(AppPrefs.INSTANCE.getStringFromPreference(PREF_ROUTE_ID));
            // Example: rejoining saved route A when the user picks B gives rejoin false, and B
            // gets a fresh launch.
            mIsReconnecting = rejoin;
            CastDevice device = CastDevice.getFromBundle(route.getExtras());
            if (!rejoin && device != null) {
                // Only a fresh selection reports a device name; a rejoin keeps what the listener
                // already has.
                mListener.setSelectedDevice(device.getFriendlyName());
            }
            connect(route, rejoin);
        }

        @Override
        public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route) {
            // Only a route this manager still uses is the user's disconnect; endConnection
            // clears mSelectedDevice before it unselects.
            CastDevice device = CastDevice.getFromBundle(route.getExtras());
            if (mSelectedDevice != null && mSelectedDevice.equals(device)) {
                onExplicitDisconnect();
            }
        }
    }

    /**
     * Receives the connection's events; CPApplication forwards them to the current activity.
     */
    public interface Listener {
        /**
         * Used both for the route selector and for launching or joining the receiver.
         */
        String getCastAppId();
        void setSelectedDevice(String selectedDevice);
        void onCastConnectionChange(boolean isConnected);
        void onVolumeChanged();
        void onCastDeviceDetected(MediaRouter.RouteInfo route);
        void onReconnectionSuccess();
        void onReconnectionFailed();
        void onReconnectionStarted();
        void onExplicitDisconnect();
    }
}
