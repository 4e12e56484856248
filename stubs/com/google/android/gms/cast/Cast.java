// Stand-in for the Cast SDK's com.google.android.gms.cast.Cast: Cast.API and its options for a
// GoogleApiClient, the Cast.Listener, and Cast.CastApi, which launches, joins or leaves the
// receiver application on the stand-in device and gets or sets that device's volume.
package com.google.android.gms.cast;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.IOException;

public final class Cast {

    public static final Api<CastOptions> API = new Api<CastOptions>();

    public static final CastApi CastApi = new StandInCastApi();

    private Cast() {
    }

    /** Callbacks from the device, delivered on the main looper. */
    public static class Listener {
        public void onApplicationDisconnected(int statusCode) {
        }

        public void onVolumeChanged() {
        }
    }

    public static final class CastOptions implements Api.ApiOptions.HasOptions {
        final CastDevice mCastDevice;
        final Listener mListener;

        private CastOptions(Builder builder) {
            mCastDevice = builder.mCastDevice;
            mListener = builder.mListener;
        }

        public static Builder builder(CastDevice castDevice, Listener castListener) {
            return new Builder(castDevice, castListener);
        }

        public static final class Builder {
            private final CastDevice mCastDevice;
            private final Listener mListener;

            private Builder(CastDevice castDevice, Listener listener) {
                if (castDevice == null || listener == null) {
                    throw new NullPointerException("CastDevice and Cast.Listener are required");
                }
                mCastDevice = castDevice;
                mListener = listener;
            }

            public CastOptions build() {
                return new CastOptions(this);
            }
        }
    }

    public interface ApplicationConnectionResult extends Result {
        String getSessionId();

        boolean getWasLaunched();
    }

    public interface CastApi {
        PendingResult<ApplicationConnectionResult> launchApplication(GoogleApiClient client,
                String applicationId);

        PendingResult<ApplicationConnectionResult> joinApplication(GoogleApiClient client,
                String applicationId, String sessionId);

        PendingResult<Status> leaveApplication(GoogleApiClient client);

        double getVolume(GoogleApiClient client);

        void setVolume(GoogleApiClient client, double volume) throws IOException;
    }

    private static final class StandInCastApi implements CastApi {
        @Override
        public PendingResult<ApplicationConnectionResult> launchApplication(GoogleApiClient client,
                String applicationId) {
            return new PendingResult<ApplicationConnectionResult>(
                    StandInCastDevice.launch(client, applicationId, null, true));
        }

        @Override
        public PendingResult<ApplicationConnectionResult> joinApplication(GoogleApiClient client,
                String applicationId, String sessionId) {
            return new PendingResult<ApplicationConnectionResult>(
                    StandInCastDevice.launch(client, applicationId, sessionId, false));
        }

        @Override
        public PendingResult<Status> leaveApplication(GoogleApiClient client) {
            return new PendingResult<Status>(StandInCastDevice.leave(client));
        }

        @Override
        public double getVolume(GoogleApiClient client) {
            // With no connected device this stub returns 0, where the Cast SDK throws
            // IllegalStateException.
            StandInCastDevice device = StandInCastDevice.of(client);
            return device != null ? device.getVolume() : 0;
        }

        @Override
        public void setVolume(GoogleApiClient client, double volume) throws IOException {
            // The Cast SDK throws IllegalStateException when not connected and
            // IllegalArgumentException for a volume outside 0 to 1 or NaN. This stub throws
            // IOException for the first case and does not check the range.
            StandInCastDevice device = StandInCastDevice.of(client);
            if (device == null) {
                throw new IOException("Not connected to a Cast device");
            }
            device.setVolume(volume);
        }
    }
}
