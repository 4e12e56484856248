// Stand-in for Google Play services' com.google.android.gms.common.api.Status: a status code,
// success when it is 0 or below.
package com.google.android.gms.common.api;

/**
 * Holds just a code and message, without the resolution PendingIntent the real Status can carry.
 */
public final class Status implements Result {
    public static final int SUCCESS = 0;
    public static final int NETWORK_ERROR = 7;
    public static final int INTERNAL_ERROR = 8;

    private final int mStatusCode;
    private final String mStatusMessage;

    public Status(int statusCode) {
        this(statusCode, null);
    }

    public Status(int statusCode, String statusMessage) {
        mStatusCode = statusCode;
        mStatusMessage = statusMessage;
    }

    public boolean isSuccess() {
        return mStatusCode <= 0;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    @Override
    public Status getStatus() {
        return this;
    }

    @Override
    public String toString() {
        return "Status{" + mStatusCode + (mStatusMessage != null ? ", " + mStatusMessage : "") + "}";
    }
}
