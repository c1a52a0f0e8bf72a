/*
 * Shows a compass dial, a text heading and a map that follows the device, with an optional banner
 * ad. onCreate builds the views, starts the map loading and asks for location permission; once
 * permission is granted, fused location updates move the map camera. Accelerometer and magnetic
 * events repaint the dial, and every sensor event rewrites the heading text from the bearing in
 * GlobalData. onResume takes a screen wake lock and decides about ads, onPause releases the lock,
 * and onDestroy stops location updates.
 */
package com.talverel.live.traffic.details;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.util.List;

public class CompassActivity extends SensorsActivity implements OnMapReadyCallback
{
	/**
	 * Static handle to the current instance, set in SetView so it is assigned before onResume
	 * passes it to the consent step.
	 */
	public static Activity compass_activity;


	/**
	 * Created in SetView, acquired in onResume and released in onPause, so the full wake lock
	 * keeps the screen on only while this screen is in front.
	 */
	PowerManager.WakeLock wakeLock = null;

	GoogleMap googleMap;
	SupportMapFragment mapFragment;
	RelativeLayout compassLayout;
	CompassView compassView = null;
	TextView directionText;

	ActionBar actionBar;
	TextView toolbarTitle;

	// Google Ad
	RelativeLayout adLayout;
	AdRequest adRequest;

	/**
	 * Hides the ad area when ads were removed or there is no connection. Otherwise, EEA users with
	 * no stored consent go to JVRClass.DoConsentProcess, and everyone else goes on to AdsProcess.
	 */
	private void AdMobConsent()
	{
		boolean ads_removed = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
		boolean is_internet = JVRClass.isOnline(CompassActivity.this);

		if (!ads_removed && is_internet)
		{
			boolean is_eea_user = FastSave.getInstance().getBoolean("EEA_USER", false);
			boolean is_consent_set = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);

			if (is_eea_user && !is_consent_set)
			{
				JVRClass.DoConsentProcess(CompassActivity.this, compass_activity);
			}
			else
			{
				AdsProcess();
			}
		}
		else
		{
			HideViews();
		}
	}

	/**
	 * Shows a banner only when FireBaseInitializeApp stored true under GOOGLE_PLAY_STORE_USER_ONLY
	 * at startup; the flag defaults to false, so a missing value hides the ad area.
	 */
	private void AdsProcess()
	{
		boolean is_playstore_user = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);

		if (is_playstore_user)
		{
			LoadAdMobBannerAd();
		}
		else
		{
			HideViews();
		}
	}

	private void BackScreen()
	{
		this.finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	private void HideViews()
	{
		adLayout = findViewById(R.id.ad_layout);
		adLayout.setVisibility(View.GONE);
	}

	/**
	 * Attaches the extras bundle only when SHOW_NON_PERSONALIZE_ADS is set. It then replaces
	 * whatever is in the ad area with a fresh AdView, so running this on every resume does not
	 * stack banners.
	 */
	private void LoadAdMobBannerAd()
	{
		Bundle extras = new Bundle();
		extras.putString("npa", "1");

		AdRequest.Builder adBuilder = new AdRequest.Builder();

		if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false))
		{
			adRequest = adBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
		}
		else
		{
			adRequest = adBuilder.build();
		}

		adLayout = findViewById(R.id.ad_layout);
		adLayout.setVisibility(View.VISIBLE);

		// Create a banner ad. The ad size and ad unit ID must be set before calling loadAd.
		AdView adView = new AdView(this);
		adView.setAdSize(getAdSize());
		adView.setAdUnitId(JVRHelper.ad_mob_banner_id);

		// Start loading the ad in the background
		adView.loadAd(adRequest);

		adLayout.removeAllViews();
		adLayout.addView(adView);
	}

	/**
	 * The layout must be set before any findViewById call here. GetLocation starts the permission
	 * flow while the map is still loading, so either onMapReady or the first location result can
	 * arrive first.
	 */
	@SuppressLint("InvalidWakeLockTag")
	private void SetView()
	{
		setContentView(R.layout.activity_compass);

		compass_activity = CompassActivity.this;

		setUpActionBar();

		mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.compass_map);
		mapFragment.getMapAsync(this);

		GetLocation();

		compassLayout = findViewById(R.id.rel_compass);
		compassView = findViewById(R.id.compass_view);
		directionText = findViewById(R.id.compass_direction_detail);

		PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNotDimScreen");
	}

	/**
	 * Converts the screen width from pixels to density-independent units for the adaptive banner;
	 * for example, 1080 px at density 2.75 gives 392.
	 */
	private AdSize getAdSize()
	{
		// Determine the screen width (less decorations) to use for the ad width.
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;

		int adWidth = (int) (widthPixels / density);

		// Get adaptive ad size and return for setting on the ad view.
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}

	private void setMapType(int map_type)
	{
		if(googleMap != null)
		{
			googleMap.setMapType(map_type);
		}
	}

	private void setUpActionBar()
	{
		Toolbar toolbar = findViewById(R.id.toolbar_actionbar);

		toolbarTitle = findViewById(R.id.toolbar_title);
		toolbarTitle.setText("Compass");

		setSupportActionBar(toolbar);

		actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Splits the circle into 16 sectors of 22.5 degrees and gives each direction two sectors, with
	 * sectors 15 and 0 both mapped to N. For example, 100 degrees falls in sector 4 and shows
	 * "100° E", and 350 falls in sector 15 and shows N.
	 */
	private void updateText(float direction)
	{
		String directionString = "";
		int range = (int) (direction / (360f / 16f));
		if (range == 15 || range == 0) directionString = "N";
		if (range == 1 || range == 2) directionString = "NE";
		if (range == 3 || range == 4) directionString = "E";
		if (range == 5 || range == 6) directionString = "SE";
		if (range == 7 || range == 8) directionString = "S";
		if (range == 9 || range == 10) directionString = "SW";
		if (range == 11 || range == 12) directionString = "W";
		if (range == 13 || range == 14) directionString = "NW";

		directionText.setText(((int) direction + "\u00B0") + " " + directionString);
	}


	FusedLocationProviderClient fusedLocationClient;
	LocationCallback locationCallback;
	LocationRequest locationRequest;


	/**
	 * Nothing is requested until both location permissions pass the TedPermission check. On denial
	 * no client is created, so fusedLocationClient stays null and onDestroy has nothing to remove.
	 */
	public void GetLocation() {

		TedPermission.with(this)
				.setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
				.setPermissionListener(new PermissionListener() {
					@Override
					public void onPermissionGranted() {

						// The request and the callback must exist before requestLocationUpdates
						// uses them, which is why they are built first.
						buildLocationRequest();
						buildLocationCallback();
						fusedLocationClient = LocationServices.getFusedLocationProviderClient(CompassActivity.this);

						fusedLocationClient.requestLocationUpdates(locationRequest,locationCallback,Looper.myLooper());
					}

					@Override
					public void onPermissionDenied(List<String> deniedPermissions) {

					}
				}).check();
	}

	public void buildLocationCallback() {

		// Moves the camera to each newest fix without changing the zoom; fixes that arrive before
		// the map is ready are dropped, not queued.
		locationCallback = new LocationCallback() {
			@Override
			public void onLocationResult(LocationResult locationResult) {
				super.onLocationResult(locationResult);

				double latitude = locationResult.getLastLocation().getLatitude();
				double longitude = locationResult.getLastLocation().getLongitude();

				if(googleMap != null)
				{
					googleMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
				}
			}
		};
	}
	/**
	 * Asks for high-accuracy fixes every 5 s, no faster than every 3 s, and only after the device
	 * has moved at least 10 m.
	 */
	public void buildLocationRequest() {

		locationRequest = new LocationRequest();
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		locationRequest.setInterval(5000);
		locationRequest.setFastestInterval(3000);
		locationRequest.setSmallestDisplacement(10);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();

		BackScreen();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		SetView();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.live_map_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * These map options apply only if a location permission is already granted when the map
	 * becomes ready; if the permission dialog is answered later, they are not applied.
	 */
	@Override
	public void onMapReady(GoogleMap googleMap)
	{
		this.googleMap = googleMap;

		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
		{
			this.googleMap.setMyLocationEnabled(true);
			this.googleMap.getUiSettings().setRotateGesturesEnabled(true);
			this.googleMap.getUiSettings().setZoomGesturesEnabled(true);
			this.googleMap.getUiSettings().setCompassEnabled(true);
			this.googleMap.getUiSettings().setMapToolbarEnabled(true);
			this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);
			this.googleMap.setBuildingsEnabled(true);
		}
	}

	/**
	 * Home goes through onBackPressed so it gets the same slide transition, and the map-type items
	 * go through setMapType. Every item still reaches the default handler, which gives the return
	 * value.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			// Respond to the action bar's Up/Home button
			case android.R.id.home:
				onBackPressed();
                break;

            case R.id.action_normal_map:
                setMapType(GoogleMap.MAP_TYPE_NORMAL);
                break;

            case R.id.action_hybrid_map:
                setMapType(GoogleMap.MAP_TYPE_HYBRID);
                break;

            case R.id.action_satellite_map:
                setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                break;

            case R.id.action_terrain_map:
                setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (fusedLocationClient != null)
		{
			fusedLocationClient.removeLocationUpdates(locationCallback);
		}
	}

	@Override
    protected void onPause()
    {
        super.onPause();
        if (this.wakeLock != null)
        {
            this.wakeLock.release();
        }
    }

    /**
     * AdMobConsent runs on every resume, so changes to the ad or consent flags take effect when
     * the user comes back to this screen.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        if (this.wakeLock != null)
        {
            this.wakeLock.acquire();
        }

		AdMobConsent();
    }

    /**
     * Only accelerometer and magnetic events trigger a repaint through postInvalidate, while the
     * heading text is refreshed on every event. Any exception in these steps is ignored.
     */
    @Override
    public void onSensorChanged(SensorEvent event)
    {
        super.onSensorChanged(event);

        try
        {
            if ((event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) || (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD))
            {
                if (compassView != null)
                {
                	compassView.postInvalidate();
                }
            }

            updateText(GlobalData.getBearing());
        }
        catch (Exception e)
        {

        }
    }
}
