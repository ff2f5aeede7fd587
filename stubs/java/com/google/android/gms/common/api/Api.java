// Stand-in for the Google Play services location service (com.google.android.gms.common,
// com.google.android.gms.location), which is not rebuilt here: locations come from the platform's
// LocationManager (GPS and network providers). Only the members this app calls.
package com.google.android.gms.common.api;

/**
 * A Play services API that a GoogleApiClient can be built with.
 */
public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
