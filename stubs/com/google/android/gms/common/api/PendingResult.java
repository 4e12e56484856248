// Stand-in for Google Play services' com.google.android.gms.common.api.PendingResult: the
// stand-in works out the result when the call is made and hands it to the callback later, posted
// on the main looper as the real one delivers it.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R extends Result> {
    private final R mResult;

    /** Stand-in only: a pending result that already knows its result. */
    public PendingResult(R result) {
        mResult = result;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(mResult);
            }
        });
    }
}
