// Stand-in for the Google Play services location service (com.google.android.gms.common,
// com.google.android.gms.location), which is not rebuilt here: locations come from the platform's
// LocationManager (GPS and network providers). Only the members this app calls.
package com.google.android.gms.location;

/**
 * How often, and from which providers, location updates are wanted. A high-accuracy request
 * listens to the GPS and network providers, any other to the network provider; updates come at
 * the interval. The platform listener takes a single rate, so the fastest interval and the
 * batching wait are accepted and not used.
 */
public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    /**
     * PRIORITY_BALANCED_POWER_ACCURACY, the default.
     */
    int priority = 102;
    /**
     * One hour, the default.
     */
    long interval = 3600000L;

    public LocationRequest() {
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public LocationRequest setMaxWaitTime(long millis) {
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }
}
