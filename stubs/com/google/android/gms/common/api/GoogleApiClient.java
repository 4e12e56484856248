// Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient: connects
// asynchronously (posted on the main looper) to the stand-in Cast device named in the Cast
// options; fails when that device is gone or unreachable. The device calls back through
// onStandInConnectionLost when it drops.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.cast.StandInCastDevice;
import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Decides each connection attempt by asking StandInCastDevice with the added API options, where
 * the real client binds to Google Play services; a failed attempt here always reports
 * NETWORK_ERROR, while the real one passes on the service's own error code.
 */
public class GoogleApiClient {

    private final Map<Api<?>, Api.ApiOptions> mApis;
    private final List<ConnectionCallbacks> mConnectionCallbacks;
    private final List<OnConnectionFailedListener> mFailedListeners;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mConnected;
    private boolean mConnecting;

    private GoogleApiClient(Builder builder) {
        mApis = new LinkedHashMap<Api<?>, Api.ApiOptions>(builder.mApis);
        mConnectionCallbacks = new ArrayList<ConnectionCallbacks>(builder.mConnectionCallbacks);
        mFailedListeners = new ArrayList<OnConnectionFailedListener>(builder.mFailedListeners);
    }

    public void connect() {
        if (mConnected || mConnecting) {
            return;
        }
        mConnecting = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mConnecting) {
                    return; // disconnected meanwhile
                }
                mConnecting = false;
                if (StandInCastDevice.connectClient(GoogleApiClient.this, mApis.values())) {
                    mConnected = true;
                    for (ConnectionCallbacks callbacks : mConnectionCallbacks) {
                        callbacks.onConnected(null);
                    }
                } else {
                    ConnectionResult result = new ConnectionResult(ConnectionResult.NETWORK_ERROR);
                    for (OnConnectionFailedListener listener : mFailedListeners) {
                        listener.onConnectionFailed(result);
                    }
                }
            }
        });
    }

    public void disconnect() {
        mConnecting = false;
        if (mConnected) {
            mConnected = false;
            StandInCastDevice.disconnectClient(this);
        }
    }

    public boolean isConnected() {
        return mConnected;
    }

    public boolean isConnecting() {
        return mConnecting;
    }

    /** Stand-in only: the device this client is connected to was lost. */
    public void onStandInConnectionLost(final int cause) {
        if (!mConnected) {
            return;
        }
        mConnected = false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ConnectionCallbacks callbacks : mConnectionCallbacks) {
                    callbacks.onConnectionSuspended(cause);
                }
            }
        });
    }

    public interface ConnectionCallbacks {
        int CAUSE_SERVICE_DISCONNECTED = 1;
        int CAUSE_NETWORK_LOST = 2;

        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Map<Api<?>, Api.ApiOptions> mApis = new LinkedHashMap<Api<?>, Api.ApiOptions>();
        private final List<ConnectionCallbacks> mConnectionCallbacks = new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> mFailedListeners =
                new ArrayList<OnConnectionFailedListener>();

        /**
         * The context is ignored in this stub, whereas the real Builder keeps it to reach Google
         * Play services.
         */
        public Builder(Context context) {
        }

        public <O extends Api.ApiOptions.HasOptions> Builder addApi(Api<O> api, O options) {
            mApis.put(api, options);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mConnectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            mFailedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
