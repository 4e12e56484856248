/*
 * Forwards each received broadcast, unchanged, to fresh instances of two library referral
 * receivers, in order, so both see the same referrer intent.
 */
package com.eltelor.catchphrase.app.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.kochava.android.tracker.ReferralCapture;
import com.localytics.android.ReferralReceiver;

public class ReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        new ReferralReceiver().onReceive(context, intent);
        new ReferralCapture().onReceive(context, intent);
    }
}
