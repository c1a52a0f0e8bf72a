package com.talverel.live.traffic.details;

import android.annotation.SuppressLint;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.talverel.live.traffic.details.classes.RouteData;

import java.util.ArrayList;

/**
 * Shows the place in the DescLatlng and Descplace extras and the route to it from the device's
 * last known location.
 */
public class PlaceRouteNavigationActivity extends ToolbarActivity implements OnMapReadyCallback, DirectionsService.RoutesListener {

    GoogleMap googleMap;
    LatLng placeLatLng;
    String placeName;

    private void SetView() {
        setContentView(R.layout.activity_map_navigation);
        setUpActionBar("Voice Navigation");

        placeLatLng = getIntent().getParcelableExtra("DescLatlng");
        placeName = getIntent().getStringExtra("Descplace");

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_map);
        mapFragment.getMapAsync(this);
    }

    /**
     * Home asks for the location permission before this tool opens.
     */
    @SuppressLint("MissingPermission")
    private void FindRoute() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location == null) {
            JVRClass.ShowInfoToast(this, "Current location not known yet");
            return;
        }

        LatLng currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        DirectionsService.GetRoutesInBackground(this, currentLatLng, placeLatLng, false, this);
    }

    @Override
    public void onRoutes(ArrayList<RouteData> routes) {
        if (routes.isEmpty()) {
            JVRClass.ShowInfoToast(this, "No route found");
            return;
        }
        PolylineOptions polyline = new PolylineOptions().width(10).color(getResources().getColor(R.color.primary));
        for (ArrayList<LatLng> points : routes.get(0).poly_lines) {
            polyline.addAll(points);
        }
        googleMap.addPolyline(polyline);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        googleMap.addMarker(new MarkerOptions().position(placeLatLng).title(placeName));
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(placeLatLng, AppHelper.map_zoom_value));
        FindRoute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetView();
    }
}
