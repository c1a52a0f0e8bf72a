/*
 * Turns a place name into coordinates with the platform Geocoder. It returns null if no geocoder
 * is present, if the lookup throws an IOException, or if no result has both a latitude and a
 * longitude.
 */
package com.talverel.live.traffic.details;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;

public class AppClass {

    public static LatLng getLatLongPlace(Context context, String place_name) {
        LatLng placeLatlng = null;
        if (Geocoder.isPresent()) {
            try {
                Geocoder gc = new Geocoder(context);
                List<Address> addresses = gc.getFromLocationName(place_name, 5); // get the found Address Objects
                // The loop overwrites the value on each match, so with results A, B and C that all
                // have coordinates, C's position is returned.
                for (Address address : addresses) {
                    if (address.hasLatitude() && address.hasLongitude()) {
                        placeLatlng = new LatLng(address.getLatitude(), address.getLongitude());
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("Error", e.toString());
            }
        }

        return placeLatlng;
    }
}
