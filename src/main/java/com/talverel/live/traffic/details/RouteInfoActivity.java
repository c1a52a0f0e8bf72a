package com.talverel.live.traffic.details;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.talverel.live.traffic.details.adapters.RouteInfoAdapter;

/**
 * Shows the distance, time and steps of the route at the Position extra in AppHelper.routesList.
 */
public class RouteInfoActivity extends ToolbarActivity {

    private void SetView() {
        setContentView(R.layout.activity_route_info);
        setUpActionBar("Route Info");

        int position = getIntent().getIntExtra("Position", 0);
        TextView distanceText = findViewById(R.id.route_info_txt_distance);
        TextView timeText = findViewById(R.id.route_info_txt_time);
        distanceText.setText("Distance: " + getIntent().getStringExtra("Distance"));
        timeText.setText("Time: " + getIntent().getStringExtra("Time"));

        ListView stepList = findViewById(R.id.route_info_list);
        stepList.setAdapter(new RouteInfoAdapter(this, AppHelper.routesList, AppHelper.routesList, position));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetView();
    }
}
