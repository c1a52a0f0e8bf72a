/*
 * Runs the route finder, route list, route info, map navigation, voice search and place route
 * screens end to end. Directions requests go to a local HTTP server, and place names are resolved
 * by ShadowNamedGeocoder from a map filled before each test. Each test types or speaks places,
 * builds the next activity from the intent the current screen started, and reads rows, toasts,
 * saved history and the calls made on a mocked GoogleMap. Screens that fetch in the background are
 * polled with await, which idles the main looper between sleeps.
 */
package com.talverel.live.traffic.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.mockingDetails;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.sun.net.httpserver.HttpServer;
import com.talverel.live.traffic.details.classes.RouteFinderHistory;
import com.talverel.live.traffic.details.sqlite.SqliteSearchHistory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.DirectionsServer;

/**
 * The route finder and voice navigation screens, against the directions stand-in server and
 * named test places.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNamedGeocoder.class)
public class NavigationTest {
    /**
     * Fixed coordinates the geocoder returns for "Lyon" and "Geneva"; route endpoints are compared
     * against them.
     */
    static final LatLng LYON = new LatLng(45.7640, 4.8357), GENEVA = new LatLng(46.2044, 6.1432);
    HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and directions_url is pointed at it so the
        // screens' directions requests reach this server.
        server = DirectionsServer.Start(0);
        JVRHelper.directions_url = "http://127.0.0.1:" + server.getAddress().getPort() + "/maps/api/directions/json";
        ShadowNamedGeocoder.places.clear();
        ShadowNamedGeocoder.places.put("Lyon", new double[]{LYON.latitude, LYON.longitude});
        ShadowNamedGeocoder.places.put("Geneva", new double[]{GENEVA.latitude, GENEVA.longitude});
    }

    @After
    public void tearDown() {
        server.stop(0);
        ShadowNamedGeocoder.places.clear();
        AppHelper.is_voice_history_delete = true;
    }

    @Test
    public void routeFinderListsRoutesStepsAndTheTappedRouteOnTheMap() throws Exception {
        SelectLocationActivity select = Robolectric.buildActivity(SelectLocationActivity.class).setup().get();
        ((EditText) select.findViewById(R.id.select_edt_source)).setText("Lyon");
        ((EditText) select.findViewById(R.id.select_edt_destination)).setText("Geneva");
        ((CheckBox) select.findViewById(R.id.select_chk_alternatives)).setChecked(true);
        // Find only starts an intent; the list activity is built from that intent by hand, since
        // Robolectric does not launch started activities.
        select.findViewById(R.id.select_btn_find).performClick();

        RouteListActivity list = Robolectric.buildActivity(RouteListActivity.class, shadowOf(select).getNextStartedActivity()).setup().get();
        RecyclerView recycler = list.findViewById(R.id.route_list_recycler);
        // The rows appear only after the background request returns, so the test waits for both
        // before reading them.
        await(() -> recycler.getChildCount() == 2);
        assertEquals("112.3 km 2 hours 14 mins", RowText(recycler, 0));
        assertEquals("143.1 km 2 hours 51 mins", RowText(recycler, 1));
        // By the time the rows show, one history row holds the typed names and the checked
        // alternatives box.
        List<RouteFinderHistory> saved = new SqliteSearchHistory(list).getRouteHistory();
        assertEquals(1, saved.size());
        assertEquals("Lyon Geneva true", saved.get(0).getSource() + " " + saved.get(0).getDestination() + " " + saved.get(0).getAlt());

        // The second row's info area opens RouteInfoActivity for that route, whose distance and
        // first step are then read back.
        recycler.getChildAt(1).findViewById(R.id.route_list_row_rel_info).performClick();
        RouteInfoActivity info = Robolectric.buildActivity(RouteInfoActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("Distance: 143.1 km", ((TextView) info.findViewById(R.id.route_info_txt_distance)).getText().toString());
        ListView steps = info.findViewById(R.id.route_info_list);
        assertEquals("Step 1 : Head east for 64.0 km", ((TextView) steps.getChildAt(0).findViewById(R.id.route_row_txt_step_no)).getText()
                + " " + ((TextView) steps.getChildAt(0).findViewById(R.id.route_row_txt_step_name)).getText());

        // The second row's route: from Lyon through the detour point to Geneva.
        recycler.getChildAt(1).findViewById(R.id.route_list_row_rel_navigation).performClick();
        // Navigation fills the shared static point list with that route's decoded polyline. It has
        // four points, compared within 1e-5 degrees, the precision of the encoded polyline format.
        assertEquals(4, AppHelper.route_polyline_array.size());
        Near(LYON, AppHelper.route_polyline_array.get(0));
        Near(new LatLng(45.59195, 5.62157), AppHelper.route_polyline_array.get(1));
        Near(GENEVA, AppHelper.route_polyline_array.get(3));

        MapNavigationActivity map = Robolectric.buildActivity(MapNavigationActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        GoogleMap googleMap = mock(GoogleMap.class);
        // CameraUpdateFactory is statically mocked only while onMapReady runs; leaving the try
        // block releases it.
        try (MockedStatic<CameraUpdateFactory> camera = mockStatic(CameraUpdateFactory.class)) {
            map.onMapReady(googleMap);
        }
        ArgumentCaptor<PolylineOptions> polyline = ArgumentCaptor.forClass(PolylineOptions.class);
        verify(googleMap).addPolyline(polyline.capture());
        // The drawn polyline must be exactly the shared point list. One marker is titled with each
        // place name, source first.
        assertEquals(AppHelper.route_polyline_array, polyline.getValue().getPoints());
        ArgumentCaptor<MarkerOptions> markers = ArgumentCaptor.forClass(MarkerOptions.class);
        verify(googleMap, times(2)).addMarker(markers.capture());
        assertEquals("Lyon", markers.getAllValues().get(0).getTitle());
        assertEquals("Geneva", markers.getAllValues().get(1).getTitle());
    }

    @Test
    public void routeFinderFailuresAndHistory() throws Exception {
        SelectLocationActivity select = Robolectric.buildActivity(SelectLocationActivity.class).setup().get();
        ((EditText) select.findViewById(R.id.select_edt_source)).setText("Lyon");
        select.findViewById(R.id.select_btn_find).performClick();
        // With the destination empty, Find only shows this toast and starts nothing.
        assertEquals("Enter a source and a destination", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(select).getNextStartedActivity());

        shadowOf(select).clickMenuItem(R.id.action_history);
        assertEquals(SearchHistoryActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
        // Opening history from the route finder sets the voice-history flag to false.
        assertFalse(AppHelper.is_voice_history_delete);

        Intent search = new Intent().putExtra("Source", "Lyon").putExtra("Destination", "Atlantis");
        // The flag is set as if the search came from history; a geocoding failure must reset it
        // and save no route.
        AppHelper.is_come_from_history = true;
        Robolectric.buildActivity(RouteListActivity.class, search).setup();
        assertEquals("Place not found", ShadowToast.getTextOfLatestToast());
        assertFalse(AppHelper.is_come_from_history);
        assertEquals(0, new SqliteSearchHistory(select).getRouteHistory().size());

        // Pointing the URL at port 1, where the test expects no server, makes the request fail and
        // leads to the "No route found" toast.
        JVRHelper.directions_url = "http://127.0.0.1:1/none";
        Robolectric.buildActivity(RouteListActivity.class, search.putExtra("Destination", "Geneva")).setup();
        await(() -> "No route found".equals(ShadowToast.getTextOfLatestToast()));
        // await returns quietly after its last round, so this assertion is what fails if the toast
        // never comes.
        assertEquals("No route found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void voiceResultOpensTheRouteToThePlace() {
        VoiceRecognitionActivity voice = Robolectric.buildActivity(VoiceRecognitionActivity.class).setup().get();
        voice.findViewById(R.id.voice_btn_speak).performClick();
        Intent recognizer = shadowOf(voice).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.getAction());

        // Surrounding spaces are trimmed, so the started intent carries "Geneva" and its geocoded
        // point.
        Speak(voice, recognizer, " Geneva ");
        Intent route = shadowOf(voice).getNextStartedActivity();
        assertEquals(PlaceRouteNavigationActivity.class.getName(), route.getComponent().getClassName());
        assertEquals("Geneva", route.getStringExtra("Descplace"));
        assertEquals(GENEVA, route.getParcelableExtra("DescLatlng"));

        Speak(voice, recognizer, "Atlantis");
        assertEquals("Place not found: Atlantis", ShadowToast.getTextOfLatestToast());
        shadowOf(voice).receiveResult(recognizer, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(voice).getNextStartedActivity());
        // Both spoken keywords are saved, the unknown one included, newest first, so Geneva sits
        // at index 1; the cancelled result adds nothing.
        assertEquals(2, new SqliteSearchHistory(voice).getVoiceHistoryDataList().size());
        assertEquals("Geneva", new SqliteSearchHistory(voice).getVoiceHistoryDataList().get(1).voice_keyword);

        AppHelper.is_voice_history_delete = false;
        // Opening history from the voice screen sets the flag back to true.
        shadowOf(voice).clickMenuItem(R.id.action_history);
        assertEquals(SearchHistoryActivity.class.getName(), shadowOf(voice).getNextStartedActivity().getComponent().getClassName());
        assertTrue(AppHelper.is_voice_history_delete);
    }

    @Test
    public void placeRouteMapDrawsThePlaceAndTheRouteFromHere() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(LYON.latitude);
        here.setLongitude(LYON.longitude);
        // The last known GPS fix is Lyon, so the route is drawn from there to the chosen place.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        Intent intent = new Intent().putExtra("DescLatlng", GENEVA).putExtra("Descplace", "Geneva");
        PlaceRouteNavigationActivity activity = Robolectric.buildActivity(PlaceRouteNavigationActivity.class, intent).setup().get();
        GoogleMap googleMap = mock(GoogleMap.class);
        try (MockedStatic<CameraUpdateFactory> camera = mockStatic(CameraUpdateFactory.class)) {
            activity.onMapReady(googleMap);
        }
        ArgumentCaptor<MarkerOptions> marker = ArgumentCaptor.forClass(MarkerOptions.class);
        // One marker for the place is added at once. The polyline comes later from the background
        // request, so the test waits until addPolyline appears among the recorded invocations.
        verify(googleMap).addMarker(marker.capture());
        assertEquals("Geneva", marker.getValue().getTitle());
        assertEquals(GENEVA, marker.getValue().getPosition());

        await(() -> mockingDetails(googleMap).getInvocations().stream().anyMatch(call -> call.getMethod().getName().equals("addPolyline")));
        ArgumentCaptor<PolylineOptions> polyline = ArgumentCaptor.forClass(PolylineOptions.class);
        verify(googleMap).addPolyline(polyline.capture());
        List<LatLng> points = polyline.getValue().getPoints();
        Near(LYON, points.get(0));
        Near(GENEVA, points.get(points.size() - 1));
    }

    /**
     * Delivers a successful recognizer result holding one phrase to the voice screen.
     */
    private static void Speak(Activity voice, Intent recognizer, String said) {
        ArrayList<String> results = new ArrayList<>();
        results.add(said);
        shadowOf(voice).receiveResult(recognizer, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, results));
    }

    /**
     * Joins a route row's distance and duration texts with a space.
     */
    private static String RowText(RecyclerView recycler, int row) {
        return ((TextView) recycler.getChildAt(row).findViewById(R.id.route_list_row_txt_distance)).getText() + " "
                + ((TextView) recycler.getChildAt(row).findViewById(R.id.route_list_row_txt_duration)).getText();
    }

    /**
     * Allows 1e-5 degrees of difference on each axis.
     */
    private static void Near(LatLng expected, LatLng actual) {
        assertEquals(expected.latitude, actual.latitude, 1e-5);
        assertEquals(expected.longitude, actual.longitude, 1e-5);
    }

    /**
     * Waits for the screens' background requests, running what they post to the main thread.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Runs at most 200 rounds of 25 ms, about 5 seconds. Each round idles the main looper, so
        // callbacks posted by background work run on this thread.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
