package com.talverel.live.traffic.details;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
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
public class RouteListActivity extends AppCompatActivity {
    public static String source = "", destination = "";

    ActionBar actionBar;
    TextView toolbarTitle;
    RecyclerView routeRecycler;

    private void SetView() {
        setContentView(R.layout.activity_route_list);
        setUpActionBar();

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

    private void setUpActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Routes");
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void FindRoutes(final boolean alternatives) {
        final LatLng sourceLatLng = AppClass.getLatLongPlace(this, source);
        final LatLng destinationLatLng = AppClass.getLatLongPlace(this, destination);
        if (sourceLatLng == null || destinationLatLng == null) {
            JVRClass.ShowInfoToast(this, "Place not found");
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<RouteData> routes = DirectionsService.GetRoutes(sourceLatLng, destinationLatLng, alternatives);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShowRoutes(routes);
                    }
                });
            }
        }).start();
    }

    private void ShowRoutes(ArrayList<RouteData> routes) {
        if (routes.isEmpty()) {
            JVRClass.ShowInfoToast(this, "No route found");
            return;
        }
        AppHelper.routesList = routes;
        routeRecycler.setAdapter(new RouteListAdapter(this, AppHelper.routesList, AppHelper.routesList));
    }

    private void BackScreen() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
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
