// Stand-in for the Google Mobile Ads service (com.google.android.gms.ads), which is not rebuilt
// here: no ad ever loads. Only the members this app calls.
package com.google.android.gms.ads;

/**
 * Events of a full-screen ad. No ad ever shows, so none of them is called.
 */
public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
