// Stand-in for the Google Play services location service (com.google.android.gms.common,
// com.google.android.gms.location), which is not rebuilt here: locations come from the platform's
// LocationManager (GPS and network providers). Only the members this app calls.
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Locations from the platform's GPS and network providers. The caller holds a location permission.
 */
public interface FusedLocationProviderApi {

    /**
     * The newest last-known location of the GPS and network providers, or null when neither has
     * one.
     */
    Location getLastLocation(GoogleApiClient client);

    /**
     * Updates reach the listener on the main thread until removeLocationUpdates. A second request
     * for the same listener replaces the first.
     */
    void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                LocationListener listener);

    void removeLocationUpdates(GoogleApiClient client, LocationListener listener);
}
