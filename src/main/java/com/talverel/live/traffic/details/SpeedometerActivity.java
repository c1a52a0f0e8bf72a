package com.talverel.live.traffic.details;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

/**
 * Shows the speed of the latest GPS fix in km/h. Updates are requested only while the screen is in
 * front.
 */
public class SpeedometerActivity extends ToolbarActivity implements LocationListener {

    TextView speedText;
    LocationManager locationManager;

    private void SetView() {
        setContentView(R.layout.activity_speedometer);
        setUpActionBar("Speedometer");

        speedText = findViewById(R.id.speedometer_speed);
        speedText.setText("0 km/h");
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        locationManager.removeUpdates(this);
    }

    /**
     * getSpeed is in m/s; 1 m/s is 3.6 km/h.
     */
    @Override
    public void onLocationChanged(Location location) {
        speedText.setText(Math.round(location.getSpeed() * 3.6) + " km/h");
    }

    // Abstract before API 30, so they stay for older devices.
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
