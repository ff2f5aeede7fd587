// Stand-in for the Google Mobile Ads service (com.google.android.gms.ads), which is not rebuilt
// here: no ad ever loads. Only the members this app calls.
package com.google.android.gms.ads.rewarded;

/**
 * The reward for watching a rewarded ad. No ad ever shows, so none is granted.
 */
public interface RewardItem {
}
