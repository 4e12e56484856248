// Stand-in for a Cast device on the local network (no counterpart in the Cast SDK): the control
// a caller (the start, a test) uses to add, drop, restore and remove a device on this machine, to
// reach the receiver application running on it and to change its volume as the TV would.
// MediaRouter turns each device into a route; GoogleApiClient and Cast.CastApi connect to it.
package com.google.android.gms.cast;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.cast.games.StandInReceiver;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StandInCastDevice {
    /** Status code of a join when the application or session is not running. */
    public static final int STATUS_APPLICATION_NOT_RUNNING = 2005;

    private static final List<StandInCastDevice> sDevices = new ArrayList<StandInCastDevice>();
    private static Runnable sOnDevicesChanged;
    private static int sNextDeviceId = 1;
    private static int sNextSessionId = 1;

    private final CastDevice mCastDevice;
    private final Map<GoogleApiClient, Connection> mClients =
            new LinkedHashMap<GoogleApiClient, Connection>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mReachable = true;
    private double mVolume = 0.5;
    private StandInReceiver mReceiver;

    private StandInCastDevice(String name) {
        mCastDevice = new CastDevice("stand-in-device-" + sNextDeviceId++, name);
    }

    /** Adds a device; routes for it appear to media router discovery. */
    public static StandInCastDevice add(String name) {
        StandInCastDevice device = new StandInCastDevice(name);
        sDevices.add(device);
        devicesChanged();
        return device;
    }

    /** The first device with that friendly name, or null. */
    public static StandInCastDevice find(String name) {
        for (StandInCastDevice device : sDevices) {
            if (device.getName().equals(name)) {
                return device;
            }
        }
        return null;
    }

    public static List<StandInCastDevice> getAll() {
        return Collections.unmodifiableList(new ArrayList<StandInCastDevice>(sDevices));
    }

    /** Removes every device (for a test's clean start). */
    public static void removeAll() {
        for (StandInCastDevice device : getAll()) {
            device.remove();
        }
    }

    /** Unplugs the device: its receiver stops, connections are lost and its route goes away. */
    public void remove() {
        stopReceiver();
        drop();
        sDevices.remove(this);
        devicesChanged();
    }

    public String getName() {
        return mCastDevice.getFriendlyName();
    }

    public CastDevice getCastDevice() {
        return mCastDevice;
    }

    /** The receiver application running on the device, or null. */
    public StandInReceiver getReceiver() {
        return mReceiver;
    }

    /** The device drops off the network: every connection to it is suspended, its receiver goes on. */
    public void drop() {
        mReachable = false;
        for (GoogleApiClient client : new ArrayList<GoogleApiClient>(mClients.keySet())) {
            detach(client);
            client.onStandInConnectionLost(GoogleApiClient.ConnectionCallbacks.CAUSE_NETWORK_LOST);
        }
    }

    /** The device is back on the network; connecting to it works again. */
    public void restore() {
        mReachable = true;
    }

    public boolean isReachable() {
        return mReachable;
    }

    /** Stops the receiver application; its connected senders get onApplicationDisconnected. */
    public void stopReceiver() {
        if (mReceiver == null) {
            return;
        }
        String sessionId = mReceiver.getSessionId();
        mReceiver.onStopped();
        mReceiver = null;
        for (Connection connection : mClients.values()) {
            if (sessionId.equals(connection.mSessionId)) {
                connection.mSessionId = null;
                final Cast.Listener listener = connection.mListener;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onApplicationDisconnected(STATUS_APPLICATION_NOT_RUNNING);
                    }
                });
            }
        }
    }

    public double getVolume() {
        return mVolume;
    }

    /** Sets the volume (0..1) as the TV would; connected senders get onVolumeChanged. */
    public void setVolume(double volume) {
        volume = Math.max(0, Math.min(1, volume));
        if (volume == mVolume) {
            return;
        }
        mVolume = volume;
        for (Connection connection : mClients.values()) {
            final Cast.Listener listener = connection.mListener;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onVolumeChanged();
                }
            });
        }
    }

    /** For the stand-in MediaRouter: runs whenever devices are added or removed. */
    public static void setOnDevicesChangedListener(Runnable listener) {
        sOnDevicesChanged = listener;
    }

    /** For the stand-in GoogleApiClient: attaches it to the device in its Cast options. */
    public static boolean connectClient(GoogleApiClient client, Collection<Api.ApiOptions> options) {
        for (Api.ApiOptions option : options) {
            if (option instanceof Cast.CastOptions) {
                Cast.CastOptions castOptions = (Cast.CastOptions) option;
                for (StandInCastDevice device : sDevices) {
                    if (device.mCastDevice.equals(castOptions.mCastDevice) && device.mReachable) {
                        device.mClients.put(client, new Connection(castOptions.mListener));
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** For the stand-in GoogleApiClient: it disconnected. */
    public static void disconnectClient(GoogleApiClient client) {
        StandInCastDevice device = of(client);
        if (device != null) {
            device.detach(client);
        }
    }

    /** For the stand-in GameManagerClient: the receiver of the session the client joined, or null. */
    public static StandInReceiver getReceiverFor(GoogleApiClient client, String sessionId) {
        StandInCastDevice device = of(client);
        if (device == null || device.mReceiver == null || sessionId == null
                || !sessionId.equals(device.mClients.get(client).mSessionId)) {
            return null;
        }
        return device.mReceiver;
    }

    static StandInCastDevice of(GoogleApiClient client) {
        for (StandInCastDevice device : sDevices) {
            if (device.mClients.containsKey(client)) {
                return device;
            }
        }
        return null;
    }

    /** Launches (or, with launch false, only joins) the application; sessionId null joins any. */
    static Cast.ApplicationConnectionResult launch(GoogleApiClient client, String applicationId,
            String sessionId, boolean launch) {
        StandInCastDevice device = of(client);
        if (device == null) {
            return new ConnectionResult(new Status(Status.NETWORK_ERROR, "Not connected"), null, false);
        }
        StandInReceiver receiver = device.mReceiver;
        boolean running = receiver != null && receiver.getApplicationId().equals(applicationId)
                && (sessionId == null || sessionId.equals(receiver.getSessionId()));
        if (!running) {
            if (!launch) {
                return new ConnectionResult(new Status(STATUS_APPLICATION_NOT_RUNNING,
                        "Application not running"), null, false);
            }
            device.stopReceiver();
            receiver = new StandInReceiver(applicationId, "stand-in-session-" + sNextSessionId++);
            device.mReceiver = receiver;
        }
        device.mClients.get(client).mSessionId = receiver.getSessionId();
        return new ConnectionResult(new Status(Status.SUCCESS), receiver.getSessionId(), !running);
    }

    static Status leave(GoogleApiClient client) {
        StandInCastDevice device = of(client);
        if (device == null) {
            return new Status(Status.NETWORK_ERROR, "Not connected");
        }
        device.leaveSession(device.mClients.get(client), client);
        return new Status(Status.SUCCESS);
    }

    private void detach(GoogleApiClient client) {
        leaveSession(mClients.remove(client), client);
    }

    private void leaveSession(Connection connection, GoogleApiClient client) {
        if (connection != null && connection.mSessionId != null && mReceiver != null) {
            mReceiver.onSenderLost(client);
        }
        if (connection != null) {
            connection.mSessionId = null;
        }
    }

    private static void devicesChanged() {
        if (sOnDevicesChanged != null) {
            sOnDevicesChanged.run();
        }
    }

    private static final class Connection {
        final Cast.Listener mListener;
        String mSessionId;

        Connection(Cast.Listener listener) {
            mListener = listener;
        }
    }

    private static final class ConnectionResult implements Cast.ApplicationConnectionResult {
        private final Status mStatus;
        private final String mSessionId;
        private final boolean mWasLaunched;

        ConnectionResult(Status status, String sessionId, boolean wasLaunched) {
            mStatus = status;
            mSessionId = sessionId;
            mWasLaunched = wasLaunched;
        }

        @Override
        public Status getStatus() {
            return mStatus;
        }

        @Override
        public String getSessionId() {
            return mSessionId;
        }

        @Override
        public boolean getWasLaunched() {
            return mWasLaunched;
        }
    }
}
