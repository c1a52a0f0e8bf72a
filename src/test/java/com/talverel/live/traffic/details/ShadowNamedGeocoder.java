/*
 * Replaces Android's Geocoder under Robolectric. A name lookup returns one US-locale Address at
 * the coordinates a test has stored for that exact name, or an empty list for any other name.
 */
package com.talverel.live.traffic.details;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stands in for the device's geocoding service: answers the places a test names, and nothing for
 * any other name.
 */
@Implements(Geocoder.class)
public class ShadowNamedGeocoder {
    /**
     * Keyed by the exact name that is looked up, and each value is {latitude, longitude}. Static,
     * so every shadowed Geocoder reads the same entries.
     */
    public static final Map<String, double[]> places = new HashMap<>();

    @Implementation
    protected static boolean isPresent() {
        // Always reports a geocoder as available, so code that checks first goes on to lookups.
        return true;
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
        List<Address> found = new ArrayList<>();
        double[] point = places.get(name);
        // maxResults is not consulted, so at most one address is returned.
        if (point != null) {
            Address address = new Address(Locale.US);
            address.setLatitude(point[0]);
            address.setLongitude(point[1]);
            found.add(address);
        }
        return found;
    }
}
