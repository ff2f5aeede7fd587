// Stand-in for the Google Mobile Ads service (com.google.android.gms.ads), which is not rebuilt
// here: no ad ever loads. Only the members this app calls.
package com.google.android.gms.ads;

/**
 * Why an ad did not load.
 */
public final class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
