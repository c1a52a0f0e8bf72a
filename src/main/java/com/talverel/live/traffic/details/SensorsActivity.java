package com.talverel.live.traffic.details;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Listens to the accelerometer and the magnetic field while the screen is in front, and turns
 * each new pair of readings into a bearing from 0 up to 360 that it writes to GlobalData.
 */
public class SensorsActivity extends AppCompatActivity implements SensorEventListener
{
	private SensorManager sensorManager;
	private final float[] gravity = new float[3];
	private final float[] geomagnetic = new float[3];
	private boolean hasGravity = false, hasGeomagnetic = false;

	@Override
	protected void onResume()
	{
		super.onResume();
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
		{
			System.arraycopy(event.values, 0, gravity, 0, 3);
			hasGravity = true;
		}
		else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
		{
			System.arraycopy(event.values, 0, geomagnetic, 0, 3);
			hasGeomagnetic = true;
		}

		float[] rotation = new float[9];
		if (hasGravity && hasGeomagnetic && SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic))
		{
			float[] orientation = new float[3];
			SensorManager.getOrientation(rotation, orientation);
			float azimuth = (float) Math.toDegrees(orientation[0]);
			GlobalData.setBearing((azimuth + 360f) % 360f);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}
}
