package com.talverel.live.traffic.details;

import androidx.appcompat.app.AppCompatActivity;

public class PlaceRouteNavigationActivity extends AppCompatActivity {
}
