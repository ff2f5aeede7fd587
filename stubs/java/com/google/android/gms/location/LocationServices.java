// Stand-in for the Google Play services location service (com.google.android.gms.common,
// com.google.android.gms.location), which is not rebuilt here: locations come from the platform's
// LocationManager (GPS and network providers). Only the members this app calls.
package com.google.android.gms.location;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public final class LocationServices {
    public static final Api API = new Api("LocationServices.API");
    public static final FusedLocationProviderApi FusedLocationApi = new PlatformFusedLocationApi();
    public static final SettingsApi SettingsApi = new PlatformSettingsApi();

    private LocationServices() {
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    private static final class PlatformFusedLocationApi implements FusedLocationProviderApi {
        private final Map<LocationListener, android.location.LocationListener> listeners =
                new HashMap<>();

        @Override
        public Location getLastLocation(GoogleApiClient client) {
            LocationManager locationManager = locationManager(client);
            Location newest = null;
            for (String provider : new String[]{LocationManager.GPS_PROVIDER,
                    LocationManager.NETWORK_PROVIDER}) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
            return newest;
        }

        @Override
        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                           LocationListener listener) {
            removeLocationUpdates(client, listener);
            android.location.LocationListener platformListener = listener::onLocationChanged;
            LocationManager locationManager = locationManager(client);
            if (request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        request.interval, 0f, platformListener, Looper.getMainLooper());
            }
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                    request.interval, 0f, platformListener, Looper.getMainLooper());
            listeners.put(listener, platformListener);
        }

        @Override
        public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            android.location.LocationListener platformListener = listeners.remove(listener);
            if (platformListener != null) {
                locationManager(client).removeUpdates(platformListener);
            }
        }
    }

    private static final class PlatformSettingsApi implements SettingsApi {

        @Override
        public PendingResult<LocationSettingsResult> checkLocationSettings(
                GoogleApiClient client, LocationSettingsRequest request) {
            // The request argument is not read: the status depends only on whether the GPS or
            // network provider is on. A high-accuracy request therefore succeeds here with only
            // the network provider enabled. The real Play services check instead weighs each added
            // request's priority against the device settings.
            LocationManager locationManager = locationManager(client);
            boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            Status status = gps || network
                    ? new Status(0, null)
                    : new Status(6, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            LocationSettingsResult result =
                    new LocationSettingsResult(status, new LocationSettingsStates());
            return new PendingResult<LocationSettingsResult>() {
                @Override
                public void setResultCallback(
                        ResultCallback<? super LocationSettingsResult> callback) {
                    new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
                }
            };
        }
    }
}
