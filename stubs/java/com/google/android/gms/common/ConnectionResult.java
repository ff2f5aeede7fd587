// Stand-in for the Google Play services location service (com.google.android.gms.common,
// com.google.android.gms.location), which is not rebuilt here: locations come from the platform's
// LocationManager (GPS and network providers). Only the members this app calls.
package com.google.android.gms.common;

/**
 * Why a GoogleApiClient could not connect. The stand-in always connects, so none is ever made.
 */
public final class ConnectionResult {

    private ConnectionResult() {
    }
}
