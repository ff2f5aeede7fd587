// Stand-in for the Google Mobile Ads service (com.google.android.gms.ads), which is not rebuilt
// here: no ad ever loads. Only the members this app calls.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

/**
 * The answer to {@link InterstitialAd#load}: here always onAdFailedToLoad.
 */
public abstract class InterstitialAdLoadCallback {

    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
