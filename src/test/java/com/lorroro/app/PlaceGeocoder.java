package com.lorroro.app;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The device's geocoder for tests (a shadow of the platform's Geocoder, which asks a network
 * service on a device): every Geocoder the app makes answers the address that the test names.
 * Robolectric's own ShadowGeocoder keeps its answer per instance, and the app makes a new
 * Geocoder for each lookup. Use with @Config(shadows = PlaceGeocoder.class).
 */
@Implements(Geocoder.class)
public class PlaceGeocoder {
    private static final List<Address> addresses = new ArrayList<>();

    /** From now on every lookup answers this address line, locality, admin area and country. */
    public static void answer(String line, String locality, String adminArea, String country) {
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, line);
        address.setLocality(locality);
        address.setAdminArea(adminArea);
        address.setCountryName(country);
        addresses.clear();
        addresses.add(address);
    }

    @Resetter
    public static void reset() {
        addresses.clear();
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return new ArrayList<>(addresses.subList(0, Math.min(maxResults, addresses.size())));
    }
}
