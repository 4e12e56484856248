// Stand-in for Localytics' install-referrer receiver (com.localytics.android.ReferralReceiver):
// keeps the "referrer" extra of each broadcast it is handed, where a caller can read it, and logs it.
package com.localytics.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ReferralReceiver extends BroadcastReceiver {
    private static final List<String> sReferrers = new ArrayList<String>();

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent == null ? null : intent.getStringExtra("referrer");
        synchronized (sReferrers) {
            sReferrers.add(referrer);
        }
        Log.i("Localytics", "referrer " + referrer);
    }

    /** The referrers received so far, oldest first (a copy). */
    public static List<String> getReferrers() {
        synchronized (sReferrers) {
            return new ArrayList<String>(sReferrers);
        }
    }
}
