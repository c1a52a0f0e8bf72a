package com.talverel.live.traffic.details;

import android.app.Activity;
import android.text.Html;

import com.google.android.gms.maps.model.LatLng;
import com.talverel.live.traffic.details.classes.RouteData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * Asks the directions web service at JVRHelper.directions_url for the routes between two points.
 * It blocks on the network, so callers run it off the main thread.
 */
public class DirectionsService {

    public interface RoutesListener {
        void onRoutes(ArrayList<RouteData> routes);
    }

    /**
     * Asks off the main thread and hands the routes to the listener on the activity's main thread.
     */
    public static void GetRoutesInBackground(final Activity activity, final LatLng origin, final LatLng destination, final boolean alternatives, final RoutesListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<RouteData> routes = GetRoutes(origin, destination, alternatives);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRoutes(routes);
                    }
                });
            }
        }).start();
    }

    /**
     * Returns one RouteData per route (its first leg), or an empty list when the service fails or
     * finds no route.
     */
    public static ArrayList<RouteData> GetRoutes(LatLng origin, LatLng destination, boolean alternatives) {
        ArrayList<RouteData> routes = new ArrayList<>();
        try {
            URL url = new URL(JVRHelper.directions_url + "?origin=" + origin.latitude + "," + origin.longitude
                    + "&destination=" + destination.latitude + "," + destination.longitude + "&alternatives=" + alternatives);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            String body;
            try (InputStream in = connection.getInputStream()) {
                body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            }

            JSONArray jsonRoutes = new JSONObject(body).getJSONArray("routes");
            for (int i = 0; i < jsonRoutes.length(); i++) {
                JSONObject leg = jsonRoutes.getJSONObject(i).getJSONArray("legs").getJSONObject(0);
                RouteData route = new RouteData();
                route.setDis(leg.getJSONObject("distance").getString("text"));
                route.setDur(leg.getJSONObject("duration").getString("text"));

                JSONArray steps = leg.getJSONArray("steps");
                for (int j = 0; j < steps.length(); j++) {
                    JSONObject step = steps.getJSONObject(j);
                    // The service writes instructions in HTML; the lists show plain text.
                    route.steps.add(new RouteData.Step(Html.fromHtml(step.getString("html_instructions")).toString().trim()));
                    route.poly_lines.add(DecodePolyline(step.getJSONObject("polyline").getString("points")));
                }
                routes.add(route);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return routes;
    }

    /**
     * Decodes Google's encoded polyline format: per point, the latitude then longitude change in
     * 1e-5 degrees, zigzag-signed, in 5-bit chunks offset by 63.
     */
    static ArrayList<LatLng> DecodePolyline(String encoded) {
        ArrayList<LatLng> points = new ArrayList<>();
        int index = 0, latitude = 0, longitude = 0;
        while (index < encoded.length()) {
            int[] change = new int[2];
            for (int k = 0; k < 2; k++) {
                int chunk, shift = 0, result = 0;
                do {
                    chunk = encoded.charAt(index++) - 63;
                    result |= (chunk & 0x1f) << shift;
                    shift += 5;
                } while (chunk >= 0x20);
                change[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            latitude += change[0];
            longitude += change[1];
            points.add(new LatLng(latitude / 1e5, longitude / 1e5));
        }
        return points;
    }
}
