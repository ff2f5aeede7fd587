// Stand-in for the Google Play services location service (com.google.android.gms.common,
// com.google.android.gms.location), which is not rebuilt here: locations come from the platform's
// LocationManager (GPS and network providers). Only the members this app calls.
package com.google.android.gms.location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public interface SettingsApi {

    /**
     * SUCCESS (0) when the platform's GPS or network provider is on, else RESOLUTION_REQUIRED (6)
     * with the platform's location settings screen as the resolution.
     */
    PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
                                                               LocationSettingsRequest request);
}
