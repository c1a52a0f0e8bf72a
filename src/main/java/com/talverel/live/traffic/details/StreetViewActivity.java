package com.talverel.live.traffic.details;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.SupportStreetViewPanoramaFragment;
import com.google.android.gms.maps.model.LatLng;

/**
 * Shows the Street View panorama at the device's last known location.
 */
public class StreetViewActivity extends ToolbarActivity implements OnStreetViewPanoramaReadyCallback {

    SupportStreetViewPanoramaFragment panoramaFragment;

    private void SetView() {
        setContentView(R.layout.activity_street_view);
        setUpActionBar("Street View");

        Location location = GetLastLocation();
        if (location != null) {
            AppHelper.street_view_latitude = location.getLatitude();
            AppHelper.street_view_longitude = location.getLongitude();

            panoramaFragment = (SupportStreetViewPanoramaFragment) getSupportFragmentManager().findFragmentById(R.id.street_view_panorama);
            panoramaFragment.getStreetViewPanoramaAsync(this);
        } else {
            JVRClass.ShowInfoToast(this, "Your location is not known yet");
        }
    }

    /**
     * Takes the GPS fix, or the network fix when GPS has none.
     */
    private Location GetLastLocation() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return location;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetView();
    }

    @Override
    public void onStreetViewPanoramaReady(StreetViewPanorama panorama) {
        panorama.setPosition(new LatLng(AppHelper.street_view_latitude, AppHelper.street_view_longitude));
    }
}
