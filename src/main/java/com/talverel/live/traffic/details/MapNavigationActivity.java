package com.talverel.live.traffic.details;

import android.os.Bundle;
import android.util.DisplayMetrics;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

/**
 * Draws the route in AppHelper.route_polyline_array, from the source extra to the destination
 * extra.
 */
public class MapNavigationActivity extends ToolbarActivity implements OnMapReadyCallback {

    String source, destination;

    private void SetView() {
        setContentView(R.layout.activity_map_navigation);
        setUpActionBar("Navigation");

        source = getIntent().getStringExtra("source");
        destination = getIntent().getStringExtra("destination");

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        for (LatLng point : AppHelper.route_polyline_array) {
            bounds.include(point);
        }
        LatLng start = AppHelper.route_polyline_array.get(0);
        LatLng end = AppHelper.route_polyline_array.get(AppHelper.route_polyline_array.size() - 1);

        googleMap.addPolyline(new PolylineOptions().addAll(AppHelper.route_polyline_array).width(10).color(getResources().getColor(R.color.primary)));
        googleMap.addMarker(new MarkerOptions().position(start).title(source));
        googleMap.addMarker(new MarkerOptions().position(end).title(destination));

        // The size is given because the map may not have been laid out yet.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), metrics.widthPixels, metrics.heightPixels, 100));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetView();
    }
}
