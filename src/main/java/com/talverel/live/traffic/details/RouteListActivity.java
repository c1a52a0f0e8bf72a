package com.talverel.live.traffic.details;

import androidx.appcompat.app.AppCompatActivity;

public class RouteListActivity extends AppCompatActivity {
    public static String source = "", destination = "";

}
