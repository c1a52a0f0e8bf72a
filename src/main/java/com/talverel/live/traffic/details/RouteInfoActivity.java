package com.talverel.live.traffic.details;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talverel.live.traffic.details.adapters.RouteInfoAdapter;

/**
 * Shows the distance, time and steps of the route at the Position extra in AppHelper.routesList.
 */
public class RouteInfoActivity extends AppCompatActivity {

    ActionBar actionBar;
    TextView toolbarTitle;

    private void SetView() {
        setContentView(R.layout.activity_route_info);
        setUpActionBar();

        int position = getIntent().getIntExtra("Position", 0);
        TextView distanceText = findViewById(R.id.route_info_txt_distance);
        TextView timeText = findViewById(R.id.route_info_txt_time);
        distanceText.setText("Distance: " + getIntent().getStringExtra("Distance"));
        timeText.setText("Time: " + getIntent().getStringExtra("Time"));

        ListView stepList = findViewById(R.id.route_info_list);
        stepList.setAdapter(new RouteInfoAdapter(this, AppHelper.routesList, AppHelper.routesList, position));
    }

    private void setUpActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Route Info");
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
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
