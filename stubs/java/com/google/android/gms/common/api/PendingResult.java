// Stand-in for the Google Play services location service (com.google.android.gms.common,
// com.google.android.gms.location), which is not rebuilt here: locations come from the platform's
// LocationManager (GPS and network providers). Only the members this app calls.
package com.google.android.gms.common.api;

/**
 * The result of a Play services call, to come.
 */
public abstract class PendingResult<R> {

    /**
     * The callback hears the result on the main thread.
     */
    public abstract void setResultCallback(ResultCallback<? super R> callback);
}
