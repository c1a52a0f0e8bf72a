package com.talverel.live.traffic.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.view.ViewGroup;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.maps.GoogleMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * Drives the compass screen through Robolectric's sensor manager. The before-each step registers
 * an accelerometer and a magnetometer, and each test feeds readings to the activity's listeners
 * and reads back the direction text. Further tests check that the screen holds a wake lock and
 * sensor listeners only while in front, and that its menu switches the map type. They also check
 * that resuming twice leaves one banner and that destroying the screen removes its location
 * updates.
 */
@RunWith(RobolectricTestRunner.class)
public class CompassTest {
    private ShadowSensorManager sensors;
    private Sensor accelerometer, magnetometer;

    @Before
    public void addSensors() {
        // Both sensors are added before any activity is built, so they are present when the screen
        // registers its listeners.
        sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        sensors.addSensor(accelerometer);
        sensors.addSensor(magnetometer);
    }

    /** Device lying flat with its top turned the given degrees east of magnetic north. */
    private String turnTo(CompassActivity activity, double degrees) {
        // The field's horizontal part has length 30 and points toward the device top at 0 degrees.
        // At 90 it becomes (-30, 0), putting north on the device's left, so the top faces east.
        // Gravity of 9.81 on z keeps the device flat, and both readings are sent on each call so
        // the heading comes from a fresh pair.
        double r = Math.toRadians(degrees);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0f, 0f, 9.81f}).build());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer,
                new float[]{(float) (-30 * Math.sin(r)), (float) (30 * Math.cos(r)), -40f}).build());
        return ((TextView) activity.findViewById(R.id.compass_direction_detail)).getText().toString();
    }

    @Test
    public void directionTextFollowsTheHeading() {
        CompassActivity activity = Robolectric.buildActivity(CompassActivity.class).setup().get();
        assertEquals("0\u00B0 N", turnTo(activity, 0));
        assertEquals("90\u00B0 E", turnTo(activity, 90));
    }

    @Test
    public void sectorEdges() {
        CompassActivity activity = Robolectric.buildActivity(CompassActivity.class).setup().get();
        // The expected texts cut the heading down to whole degrees while the sector still changes
        // at 22.5: 22.4 and 22.6 both read 22 but only the second is NE, and 359.5 reads 359 yet
        // stays N.
        assertEquals("22\u00B0 N", turnTo(activity, 22.4));
        assertEquals("22\u00B0 NE", turnTo(activity, 22.6));
        assertEquals("359\u00B0 N", turnTo(activity, 359.5));
    }

    @Test
    public void wakeLockAndSensorsOnlyInFrontMapTypeMenuAndUp() {
        ActivityController<CompassActivity> controller = Robolectric.buildActivity(CompassActivity.class).setup();
        CompassActivity activity = controller.get();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(sensors.hasListener(activity, accelerometer) && sensors.hasListener(activity, magnetometer));

        GoogleMap map = mock(GoogleMap.class);
        // A mocked map is handed over directly, so the menu's map-type call can be verified
        // without a real map.
        activity.onMapReady(map);
        shadowOf(activity).clickMenuItem(R.id.action_hybrid_map);
        verify(map).setMapType(GoogleMap.MAP_TYPE_HYBRID);

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        controller.pause();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertFalse(sensors.hasListener(activity));
    }

    @Test
    public void oneBannerAcrossResumesAndLocationUpdatesEndWithTheScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true);
        // Pausing and resuming after setup makes a second resume; the single child in the ad
        // layout shows that resuming again adds no second banner.
        ActivityController<CompassActivity> controller = Robolectric.buildActivity(CompassActivity.class).setup().pause().resume();
        CompassActivity activity = controller.get();
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.ad_layout)).getChildCount());

        // The location client is swapped in before destroy, so the removal can be checked against
        // the activity's own callback.
        activity.fusedLocationClient = mock(FusedLocationProviderClient.class);
        controller.pause().stop().destroy();
        verify(activity.fusedLocationClient).removeLocationUpdates(activity.locationCallback);
    }
}
