package com.talverel.live.traffic.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Covers three location-based screens under Robolectric, with both location permissions granted
 * before each test. It checks the live traffic map's setup and menu, the speedometer's readout as
 * simulated fixes arrive, and Street View opening at the last known location. fix builds a GPS fix
 * at one fixed point with a chosen speed.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    Application app;
    ShadowLocationManager locations;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The shadow lets tests set the last known location and push fixes to registered
        // listeners.
        locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    }

    /**
     * Speed is in metres per second, as Location defines it.
     */
    private static Location fix(float speed) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(48.85);
        location.setLongitude(2.35);
        location.setSpeed(speed);
        return location;
    }

    @Test
    public void trafficMapTurnsTrafficOnSwitchesMapTypeAndGoesUp() {
        LiveTrafficMapActivity activity = Robolectric.buildActivity(LiveTrafficMapActivity.class).setup().get();
        GoogleMap map = mock(GoogleMap.class);
        activity.onMapReady(map);
        shadowOf(activity).clickMenuItem(R.id.action_satellite_map);

        verify(map).setTrafficEnabled(true);
        // onMapReady turns on traffic and the my-location layer; the satellite menu item then
        // changes the map type.
        verify(map).setMyLocationEnabled(true);
        verify(map).setMapType(GoogleMap.MAP_TYPE_SATELLITE);

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void speedometerFollowsFixesOnlyWhileInFront() {
        ActivityController<SpeedometerActivity> controller = Robolectric.buildActivity(SpeedometerActivity.class).setup();
        TextView speed = controller.get().findViewById(R.id.speedometer_speed);
        // Before any fix arrives, the readout shows zero.
        assertEquals("0 km/h", speed.getText().toString());

        locations.simulateLocation(fix(10f));
        shadowOf(Looper.getMainLooper()).idle();
        // 10 m/s times 3.6 gives 36 km/h; the looper is idled so the posted location callback runs
        // before the text is read.
        assertEquals("36 km/h", speed.getText().toString());

        locations.simulateLocation(fix(25f));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("90 km/h", speed.getText().toString());

        // After pause, a 5 m/s fix (18 km/h) leaves the text at 90, so the screen stops listening
        // while not in front.
        controller.pause();
        locations.simulateLocation(fix(5f));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("90 km/h", speed.getText().toString());
    }

    @Test
    public void streetViewOpensAtLastKnownLocation() {
        Robolectric.buildActivity(StreetViewActivity.class).setup();
        // With no last known location, the screen only shows a toast.
        assertEquals("Your location is not known yet", ShadowToast.getTextOfLatestToast());

        // Once a GPS fix is known, the panorama is positioned at exactly its coordinates.
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(0f));
        StreetViewActivity activity = Robolectric.buildActivity(StreetViewActivity.class).setup().get();
        StreetViewPanorama panorama = mock(StreetViewPanorama.class);
        activity.onStreetViewPanoramaReady(panorama);
        verify(panorama).setPosition(new LatLng(48.85, 2.35));
    }
}
