// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult: the error
// code handed to GoogleApiClient.OnConnectionFailedListener.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int NETWORK_ERROR = 7;

    private final int mErrorCode;

    public ConnectionResult(int errorCode) {
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    @Override
    public String toString() {
        return "ConnectionResult{" + mErrorCode + "}";
    }
}
