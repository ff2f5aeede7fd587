// Stand-in for the Google Mobile Ads service (com.google.android.gms.ads), which is not rebuilt
// here: no ad ever loads. Only the members this app calls.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    /**
     * Nothing to set up: there is no ads service to reach.
     */
    public static void initialize(Context context) {
    }
}
