package com.talverel.live.traffic.details;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.talverel.live.traffic.details.adapters.RouteListAdapter;
import com.talverel.live.traffic.details.classes.RouteData;
import com.talverel.live.traffic.details.sqlite.SqliteSearchHistory;

import java.util.ArrayList;

/**
 * Lists the routes between the Source and Destination extras, as the directions service gives
 * them.
 */
public class RouteListActivity extends ToolbarActivity implements DirectionsService.RoutesListener {
    public static String source = "", destination = "";

    RecyclerView routeRecycler;

    private void SetView() {
        setContentView(R.layout.activity_route_list);
        setUpActionBar("Routes");

        routeRecycler = findViewById(R.id.route_list_recycler);
        routeRecycler.setLayoutManager(new LinearLayoutManager(this));

        source = getIntent().getStringExtra("Source");
        destination = getIntent().getStringExtra("Destination");
        boolean alternatives = getIntent().getBooleanExtra("Alternatives", false);

        // A search opened from the history is already saved there.
        if (AppHelper.is_come_from_history) {
            AppHelper.is_come_from_history = false;
        } else {
            new SqliteSearchHistory(this).addRouteHistory(source, destination, alternatives);
        }

        FindRoutes(alternatives);
    }

    private void FindRoutes(boolean alternatives) {
        LatLng sourceLatLng = AppClass.getLatLongPlace(this, source);
        LatLng destinationLatLng = AppClass.getLatLongPlace(this, destination);
        if (sourceLatLng == null || destinationLatLng == null) {
            JVRClass.ShowInfoToast(this, "Place not found");
            return;
        }

        DirectionsService.GetRoutesInBackground(this, sourceLatLng, destinationLatLng, alternatives, this);
    }

    @Override
    public void onRoutes(ArrayList<RouteData> routes) {
        if (routes.isEmpty()) {
            JVRClass.ShowInfoToast(this, "No route found");
            return;
        }
        AppHelper.routesList = routes;
        routeRecycler.setAdapter(new RouteListAdapter(this, AppHelper.routesList, AppHelper.routesList));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetView();
    }
}
