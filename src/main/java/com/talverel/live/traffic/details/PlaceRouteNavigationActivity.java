package com.talverel.live.traffic.details;

import android.annotation.SuppressLint;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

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
public class PlaceRouteNavigationActivity extends AppCompatActivity implements OnMapReadyCallback {

    ActionBar actionBar;
    TextView toolbarTitle;
    GoogleMap googleMap;
    LatLng placeLatLng;
    String placeName;

    private void SetView() {
        setContentView(R.layout.activity_map_navigation);
        setUpActionBar();

        placeLatLng = getIntent().getParcelableExtra("DescLatlng");
        placeName = getIntent().getStringExtra("Descplace");

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_map);
        mapFragment.getMapAsync(this);
    }

    private void setUpActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Voice Navigation");
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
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

        final LatLng currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<RouteData> routes = DirectionsService.GetRoutes(currentLatLng, placeLatLng, false);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DrawRoute(routes);
                    }
                });
            }
        }).start();
    }

    private void DrawRoute(ArrayList<RouteData> routes) {
        if (routes.isEmpty()) {
            JVRClass.ShowInfoToast(this, "No route found");
            return;
        }
        PolylineOptions polyline = new PolylineOptions().width(10).color(getResources().getColor(R.color.primary));
        for (ArrayList<LatLng> points : routes.get(0).hashMap_poly_lines) {
            polyline.addAll(points);
        }
        googleMap.addPolyline(polyline);
    }

    private void BackScreen() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        googleMap.addMarker(new MarkerOptions().position(placeLatLng).title(placeName));
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(placeLatLng, AppHelper.map_zoom_value));
        FindRoute();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetView();
    }
}
