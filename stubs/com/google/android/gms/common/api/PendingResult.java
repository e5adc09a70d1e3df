// Stand-in for Google Play services' PendingResult (play-services is not served): hands an empty
// result to the callback later on the main thread.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public final class PendingResult {

    /**
     * Takes no generic result type, unlike the real PendingResult.
     */
    public void setResultCallback(final ResultCallback<Result> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(new Result() {
                });
            }
        });
    }
}
