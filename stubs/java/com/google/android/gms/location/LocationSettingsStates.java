// Stand-in for the Google Play services location service (com.google.android.gms.common,
// com.google.android.gms.location), which is not rebuilt here: locations come from the platform's
// LocationManager (GPS and network providers). Only the members this app calls.
package com.google.android.gms.location;

import android.content.Intent;

public final class LocationSettingsStates {

    LocationSettingsStates() {
    }

    /**
     * The states that a resolution screen put into its result. The platform's location settings
     * screen, the stand-in's only resolution, puts none, so this is null.
     */
    public static LocationSettingsStates fromIntent(Intent intent) {
        return null;
    }
}
