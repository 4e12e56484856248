// Stand-in for the Cast SDK's com.google.android.gms.cast.CastMediaControlIntent: the media route
// control category for Cast devices that can run a given receiver application.
package com.google.android.gms.cast;

public final class CastMediaControlIntent {
    /** Category of every stand-in Cast route; a selector's app category starts with it. */
    public static final String CATEGORY_CAST = "com.google.android.gms.cast.CATEGORY_CAST";

    private CastMediaControlIntent() {
    }

    public static String categoryForCast(String applicationId) {
        if (applicationId == null) {
            throw new IllegalArgumentException("applicationId cannot be null");
        }
        return CATEGORY_CAST + "/" + applicationId;
    }
}
