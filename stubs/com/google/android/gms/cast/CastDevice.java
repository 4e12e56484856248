// Stand-in for the Cast SDK's com.google.android.gms.cast.CastDevice: a Cast device's id and
// friendly name, carried in a media route's extras. Stand-in devices are made by StandInCastDevice.
package com.google.android.gms.cast;

import android.os.Bundle;

public final class CastDevice {
    private static final String KEY_ID = "com.google.android.gms.cast.EXTRA_CAST_DEVICE_ID";
    private static final String KEY_NAME = "com.google.android.gms.cast.EXTRA_CAST_DEVICE_NAME";

    private final String mDeviceId;
    private final String mFriendlyName;

    CastDevice(String deviceId, String friendlyName) {
        mDeviceId = deviceId;
        mFriendlyName = friendlyName;
    }

    /** The device stored in the bundle (a route's extras), or null. */
    public static CastDevice getFromBundle(Bundle extras) {
        if (extras == null || extras.getString(KEY_ID) == null) {
            return null;
        }
        return new CastDevice(extras.getString(KEY_ID), extras.getString(KEY_NAME));
    }

    public void putInBundle(Bundle bundle) {
        bundle.putString(KEY_ID, mDeviceId);
        bundle.putString(KEY_NAME, mFriendlyName);
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getFriendlyName() {
        return mFriendlyName;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CastDevice && ((CastDevice) o).mDeviceId.equals(mDeviceId);
    }

    @Override
    public int hashCode() {
        return mDeviceId.hashCode();
    }
}
