package com.google.android.gms.common.api;

/** Stand-in for Google Play services' ResultCallback (not served by the registry). */
public interface ResultCallback<R> {

    void onResult(R result);
}
