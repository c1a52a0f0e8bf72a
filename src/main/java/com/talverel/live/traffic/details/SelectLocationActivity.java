package com.talverel.live.traffic.details;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

/**
 * Asks for a source and a destination and opens their route list.
 */
public class SelectLocationActivity extends ToolbarActivity {

    EditText sourceEdit, destinationEdit;
    CheckBox alternativesCheck;

    private void SetView() {
        setContentView(R.layout.activity_select_location);
        setUpActionBar("Route Finder");

        sourceEdit = findViewById(R.id.select_edt_source);
        destinationEdit = findViewById(R.id.select_edt_destination);
        alternativesCheck = findViewById(R.id.select_chk_alternatives);
        Button findButton = findViewById(R.id.select_btn_find);
        findButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RouteListScreen();
            }
        });
    }

    /**
     * Opens nothing until both places are given.
     */
    private void RouteListScreen() {
        String source = sourceEdit.getText().toString().trim();
        String destination = destinationEdit.getText().toString().trim();
        if (source.isEmpty() || destination.isEmpty()) {
            JVRClass.ShowInfoToast(this, "Enter a source and a destination");
            return;
        }

        Intent page = new Intent(this, RouteListActivity.class);
        page.putExtra("Source", source);
        page.putExtra("Destination", destination);
        page.putExtra("Alternatives", alternativesCheck.isChecked());
        startActivity(page);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void HistoryScreen() {
        // Opens the history on its route tab.
        AppHelper.is_voice_history_delete = false;
        startActivity(new Intent(this, SearchHistoryActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.history_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_history) {
            HistoryScreen();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetView();
    }
}
