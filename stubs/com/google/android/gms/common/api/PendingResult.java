// Stand-in for Google Play Services (not available here): a result that is already known and is
// handed to the callback on the main thread, well inside any timeout.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

public final class PendingResult<R> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    /**
     * maxTime and timeUnit are ignored here; Play Services hands the callback a timeout status
     * when the result is late.
     */
    public void setResultCallback(final ResultCallback<R> callback, long maxTime, TimeUnit timeUnit) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
