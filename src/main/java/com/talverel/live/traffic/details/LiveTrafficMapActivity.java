package com.talverel.live.traffic.details;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

/**
 * A map with the traffic layer on; the menu switches the map type.
 */
public class LiveTrafficMapActivity extends ToolbarActivity implements OnMapReadyCallback {

    GoogleMap googleMap;
    SupportMapFragment mapFragment;

    private void SetView() {
        setContentView(R.layout.activity_live_traffic_map);
        setUpActionBar("Live Traffic");

        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.live_traffic_map);
        mapFragment.getMapAsync(this);
    }

    /**
     * A menu choice made before the map is ready is ignored.
     */
    private void setMapType(int map_type) {
        if (googleMap != null) {
            googleMap.setMapType(map_type);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetView();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        this.googleMap.setTrafficEnabled(true);

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            this.googleMap.setMyLocationEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.live_map_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_normal_map:
                setMapType(GoogleMap.MAP_TYPE_NORMAL);
                break;

            case R.id.action_hybrid_map:
                setMapType(GoogleMap.MAP_TYPE_HYBRID);
                break;

            case R.id.action_satellite_map:
                setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                break;

            case R.id.action_terrain_map:
                setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
