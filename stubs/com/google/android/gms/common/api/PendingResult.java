package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

/** Stand-in for Google Play services' PendingResult: hands its result to the callback on the main thread. */
public class PendingResult<R> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback, long maxWait, TimeUnit unit) {
        // maxWait is ignored, unlike Play services, which times out.
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
    }
}
