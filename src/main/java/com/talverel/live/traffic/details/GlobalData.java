/*
 * Holds one shared bearing value, read and written under a single lock so every thread sees the
 * latest write.
 */
package com.talverel.live.traffic.details;

public abstract class GlobalData
{
	private static final Object lock = new Object();
	private static float bearing = 0f;

	public static float getBearing()
	{
		synchronized (lock)
		{
			return bearing;
		}
	}

	public static void setBearing(float bearing)
	{
		synchronized (lock)
		{
			GlobalData.bearing = bearing;
		}
	}
}
