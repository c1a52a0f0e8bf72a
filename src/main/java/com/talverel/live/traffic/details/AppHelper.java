/*
 * Holds app-wide state in static fields, so any screen can read or change the chosen place, the
 * route data, the Street View target, the current position and the history flags without holding
 * an instance.
 */
package com.talverel.live.traffic.details;

import android.app.Application;
import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;
import com.talverel.live.traffic.details.classes.RouteData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppHelper extends Application {
    public static String roboto_font_path = "Roboto-Regular.ttf";

    /**
     * Stays null until some code assigns a list; only the two route lists below start out empty.
     */
    public static List<HashMap<String, String>> list_all_places;

    /**
     * Each selected-place field starts as an empty string rather than null, so callers can
     * concatenate or compare it before a place has been picked.
     */
    public static String selected_place_name = "", selected_place_address = "", selected_place_latitude = "", selected_place_longitude = "", selected_place_distance = "", selected_place_duration = "", selected_place_open_now = "", selected_place_type_name = "", selected_place_type_code = "", selected_place_icon_url = "", selected_place_rating = "", selected_place_photo_reference = "", selected_place_reference = "", selected_place_ID = "", selected_place_web_url = "";
    public static boolean selected_place_is_open_now = true;
    public static Bitmap selected_place_photo_bitmap;

    public static ArrayList<RouteData> routesList = new ArrayList<RouteData>();
    public static ArrayList<LatLng> route_polyline_array = new ArrayList<LatLng>();

    public static String street_view_name = "";
    public static double street_view_latitude = 0.0, street_view_longitude = 0.0, current_latitude = 0.0, current_longitude = 0.0;
    public static int map_zoom_value = 10;

    public static boolean is_come_from_history = false;
    public static boolean is_voice_history_delete = true;
}
