/*
 * Shows the home menu of six feature cards, gates each card behind location permission and an
 * enabled GPS provider, and routes navigation through an optional AdMob interstitial. A tap stores
 * a target key in pendingScreen, then ShowInterstitialAd either shows a loaded ad, whose close
 * callback calls NextScreen, or calls NextScreen at once; NextScreen maps the key to the matching
 * activity launch. On every resume, AdMobConsent reads FastSave flags to decide between hiding the
 * ad area, starting consent through JVRClass, or loading a native ad plus a fresh interstitial.
 * The back key and the toolbar up arrow take the same ad path with the key "back", which finishes
 * the activity.
 */
package com.talverel.live.traffic.details;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.util.List;

public class HomeActivity extends AppCompatActivity {
    /**
     * Static handle to the current instance, assigned in SetView on each create and passed to
     * JVRClass.DoConsentProcess.
     */
    public static Activity home_activity;
    LocationManager locationManager;
    ActionBar actionBar;
    TextView titleView;
    InterstitialAd interstitialAd;
    Animation pushAnimation;
    AdRequest nativeAdRequest, interstitialAdRequest;
    CardView trafficCard, voiceNavigationCard, routeFinderCard, speedometerCard, compassCard, streetViewCard;
    RelativeLayout adLayout, trafficLayout, voiceNavigationLayout, routeFinderLayout, speedometerLayout, compassLayout, streetViewLayout;
    /**
     * pendingScreen holds the destination NextScreen will open and starts as the back key; the
     * other strings are the fixed keys NextScreen compares it against, case-insensitively.
     */
    String pendingScreen = "back", backScreenKey = "back", liveTrafficScreenKey = "live_traffic", voiceNavigationScreenKey = "voice_navigation", routeFinderScreenKey = "route_finder", speedometerScreenKey = "speedometer", compassScreenKey = "compass", streetViewScreenKey = "street_view";
    UnifiedNativeAd nativeAd;
    /**
     * Request code sent with the location settings intent, so onActivityResult can tell that
     * return apart from any other result.
     */
    int locationRequestCode = 1;

    @Override
    public void onBackPressed() {
        // Must be set before ShowInterstitialAd, because NextScreen reads it either immediately or
        // later from the interstitial's close callback.
        pendingScreen = backScreenKey;
        // With REMOVE_ADS true the activity closes straight away; otherwise the ad path decides,
        // and it still falls back to BackScreen when no interstitial is loaded.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false))
            ShowInterstitialAd();
        else BackScreen();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All layout inflation and listener wiring happen in SetView; ad loading waits for
        // onResume, which runs after this.
        SetView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // blank_menu supplies the menu; the toolbar's up arrow is handled separately in
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // nativeAd is set only once a native ad has been populated, so it is null when ads were
        // hidden or never loaded.
        if (nativeAd != null) {
            Log.e("Destroy :", "Native Ad destroyed...");
            nativeAd.destroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in setUpActionBar; routing it through
        // onBackPressed applies the same interstitial logic as the hardware back key.
        if (item.getItemId() == android.R.id.home) onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (nativeAd != null) {
            Log.e("Pause :", "Native Ad paused...");
            nativeAd.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including returns from a feature screen, so each return starts a
        // new native ad request and a new interstitial when ads are enabled.
        AdMobConsent();
    }

    /**
     * Checks run in order: ad-free, or JVRClass.isOnline returning false, hides the ad area; an
     * EEA user without ADS_CONSENT_SET goes to JVRClass.DoConsentProcess; anyone else reaches
     * AdsProcess. Example: REMOVE_ADS false, online, EEA_USER true and ADS_CONSENT_SET true fall
     * through to AdsProcess.
     */
    private void AdMobConsent() {
        if (FastSave.getInstance().getBoolean("REMOVE_ADS", false) || !JVRClass.isOnline(this))
            HideViews();
        else if (FastSave.getInstance().getBoolean("EEA_USER", false) && !FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false))
            JVRClass.DoConsentProcess(this, home_activity);
        else AdsProcess();
    }

    private void AdsProcess() {
        // Ads load only when GOOGLE_PLAY_STORE_USER_ONLY is true; otherwise the ad area is hidden
        // and interstitialAd stays null unless an earlier resume created one, so
        // ShowInterstitialAd goes straight to NextScreen.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadUnifiedNativeAd();
            LoadAdMobInterstitialAd();
        } else HideViews();
    }

    private void BackScreen() {
        // overridePendingTransition right after finish makes the exit slide the opposite way to
        // the forward transition used by the feature screen methods.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void CompassScreen() {
        // Opens CompassActivity; reached directly when ads are removed, or through NextScreen
        // after the ad gate.
        Intent compass_screen = new Intent(this, CompassActivity.class);
        startActivity(compass_screen);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void HideViews() {
        // Looks up ad_layout on each call rather than relying on the adLayout field having been
        // set earlier.
        adLayout = this.findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.GONE);
    }

    private void LiveTrafficScreen() {
        // Opens LiveTrafficMapActivity with the same forward slide used by every feature screen.
        Intent traffic_screen = new Intent(this, LiveTrafficMapActivity.class);
        startActivity(traffic_screen);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void LoadAdMobInterstitialAd() {
        try {
            Bundle extras = new Bundle();
            // An npa value of "1" asks AdMob for non-personalized ads; the bundle is attached only
            // when SHOW_NON_PERSONALIZE_ADS is true, otherwise a plain request is built.
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false))
                interstitialAdRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            else interstitialAdRequest = new AdRequest.Builder().build();
            // A new InterstitialAd is created on each call, replacing any earlier one, so only the
            // most recent load can be shown.
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(JVRHelper.ad_mob_interstitial_ad_id);
            interstitialAd.loadAd(interstitialAdRequest);
            // The listener is the link back to navigation: closing the ad runs NextScreen with
            // whatever pendingScreen holds. A failed load does nothing here; isLoaded then stays
            // false and ShowInterstitialAd navigates directly.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    NextScreen();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }

                @Override
                public void onAdLoaded() {
                }
            });
        } catch (Exception e) {
            // An exception while building or loading leaves interstitialAd null or not loaded,
            // which ShowInterstitialAd treats as having no ad.
            e.printStackTrace();
        }
    }

    private void LoadUnifiedNativeAd() {
        // The loader uses the native ad unit id from JVRHelper; the loaded callback below inflates
        // native_ad_unified and places it in native_ad_layout.
        AdLoader.Builder builder = new AdLoader.Builder(this, JVRHelper.ad_mob_native_ad_id);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                FrameLayout frameLayout = findViewById(R.id.native_ad_layout);
                // A fresh ad view is inflated for each loaded ad, and removeAllViews before
                // addView keeps only one ad in the frame after repeated resumes.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.native_ad_unified, null);
                PopulateUnifiedNativeAdView(unifiedNativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });
        // Video creatives start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load only logs, leaving native_ad_layout with whatever it held before.
                Log.e("Unified Native:", "Failed to load native ad!");
            }
        }).build();
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        // Same non-personalized rule as the interstitial request.
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false))
            nativeAdRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        else nativeAdRequest = new AdRequest.Builder().build();
        adLoader.loadAd(nativeAdRequest);
    }

    private void NextScreen() {
        // Compares pendingScreen case-insensitively with each key in turn; a value matching none
        // opens nothing. Example: a speedometer tap sets "speedometer", fails the first four
        // comparisons and calls SpeedometerScreen on the fifth.
        if (pendingScreen.equalsIgnoreCase(backScreenKey))
            BackScreen();
        else if (pendingScreen.equalsIgnoreCase(liveTrafficScreenKey))
            LiveTrafficScreen();
        else if (pendingScreen.equalsIgnoreCase(voiceNavigationScreenKey))
            VoiceNavigationScreen();
        else if (pendingScreen.equalsIgnoreCase(routeFinderScreenKey))
            RouteFinderScreen();
        else if (pendingScreen.equalsIgnoreCase(speedometerScreenKey))
            SpeedometerScreen();
        else if (pendingScreen.equalsIgnoreCase(compassScreenKey))
            CompassScreen();
        else if (pendingScreen.equalsIgnoreCase(streetViewScreenKey))
            StreetViewScreen();
    }

    private void NoGPSOnDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // setCancelable(false) means back or an outside tap cannot dismiss it; only Enable or
        // Cancel close the dialog.
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Enable", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        final Intent callGPSSettingIntent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // startActivityForResult with locationRequestCode brings control back to
                        // onActivityResult when the user leaves the settings screen, where GPS is
                        // checked again.
                        startActivityForResult(callGPSSettingIntent, locationRequestCode);
                    }
                });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    private void PopulateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Keeping the ad in a field lets onDestroy release it later.
        this.nativeAd = nativeAd;
        VideoController vc = nativeAd.getVideoController();
        // The video end callback only defers to the default onVideoEnd.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        View adAppIcon = adView.findViewById(R.id.ad_app_icon);
        View adHeadline = adView.findViewById(R.id.ad_headline);
        View adBody = adView.findViewById(R.id.ad_body);
        View adStars = adView.findViewById(R.id.ad_stars);
        View adPrice = adView.findViewById(R.id.ad_price);
        View adStore = adView.findViewById(R.id.ad_store);
        View adAdvertiser = adView.findViewById(R.id.ad_advertiser);
        View adCallToAction = adView.findViewById(R.id.ad_call_to_action);
        // Registering each asset view tells the SDK which view shows which asset, so it can track
        // clicks and impressions on them.
        adView.setIconView(adAppIcon);
        adView.setHeadlineView(adHeadline);
        adView.setBodyView(adBody);
        adView.setStarRatingView(adStars);
        adView.setPriceView(adPrice);
        adView.setStoreView(adStore);
        adView.setAdvertiserView(adAdvertiser);
        adView.setCallToActionView(adCallToAction);
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        ImageView mainImageView = adView.findViewById(R.id.ad_image);
        // The static main image is hidden; images and video both show through the MediaView
        // registered above.
        mainImageView.setVisibility(View.GONE);
        // A missing headline, body, call to action or icon uses GONE so the view takes no space;
        // missing price, store, stars and advertiser below use INVISIBLE, keeping their space.
        if (nativeAd.getHeadline() == null) {
            adHeadline.setVisibility(View.GONE);
        } else {
            ((TextView) adHeadline).setText(nativeAd.getHeadline());
            adHeadline.setVisibility(View.VISIBLE);
        }
        if (nativeAd.getBody() == null) {
            adBody.setVisibility(View.GONE);
        } else {
            ((TextView) adBody).setText(nativeAd.getBody());
            adBody.setVisibility(View.VISIBLE);
        }
        if (nativeAd.getCallToAction() == null) {
            adCallToAction.setVisibility(View.GONE);
        } else {
            ((Button) adCallToAction).setText(nativeAd.getCallToAction());
            adCallToAction.setVisibility(View.VISIBLE);
        }
        if (nativeAd.getIcon() == null) {
            adAppIcon.setVisibility(View.GONE);
        } else {
            ((ImageView) adAppIcon).setImageDrawable(nativeAd.getIcon().getDrawable());
            adAppIcon.setVisibility(View.VISIBLE);
        }
        if (nativeAd.getPrice() == null) {
            adPrice.setVisibility(View.INVISIBLE);
        } else {
            adPrice.setVisibility(View.VISIBLE);
            ((TextView) adPrice).setText(nativeAd.getPrice());
        }
        if (nativeAd.getStore() == null) {
            adStore.setVisibility(View.INVISIBLE);
        } else {
            adStore.setVisibility(View.VISIBLE);
            ((TextView) adStore).setText(nativeAd.getStore());
        }
        if (nativeAd.getStarRating() == null) {
            adStars.setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adStars).setRating(nativeAd.getStarRating().floatValue());
            adStars.setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() == null) {
            adAdvertiser.setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adAdvertiser).setText(nativeAd.getAdvertiser());
            adAdvertiser.setVisibility(View.VISIBLE);
        }
        // These fixed visibilities apply after the per-asset checks, so body, store and price end
        // hidden and stars and advertiser end shown, whatever the ad supplied.
        adBody.setVisibility(View.GONE);
        adStars.setVisibility(View.VISIBLE);
        adAdvertiser.setVisibility(View.VISIBLE);
        adStore.setVisibility(View.GONE);
        adPrice.setVisibility(View.GONE);
        // setNativeAd comes last, after every asset view is registered and filled, binding this ad
        // to the view.
        adView.setNativeAd(nativeAd);
    }

    private void RouteFinderScreen() {
        // The route finder card opens SelectLocationActivity with the same forward slide as the
        // other feature screens.
        Intent route_finder_screen = new Intent(this, SelectLocationActivity.class);
        startActivity(route_finder_screen);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void SetView() {
        setContentView(R.layout.activity_home);
        // home_activity is assigned here, before any resume can pass it to the consent process.
        home_activity = this;
        // One shared push animation plays on whichever card is tapped.
        pushAnimation = AnimationUtils.loadAnimation(this, R.anim.view_push);
        setUpActionBar();
        trafficCard = this.findViewById(R.id.home_card_traffic);
        routeFinderCard = this.findViewById(R.id.home_card_route_finder);
        voiceNavigationCard = this.findViewById(R.id.home_card_voice_navigation);
        speedometerCard = this.findViewById(R.id.home_card_speedometer);
        compassCard = this.findViewById(R.id.home_card_compass);
        streetViewCard = this.findViewById(R.id.home_card_street_view);
        trafficLayout = this.findViewById(R.id.home_rel_traffic);
        routeFinderLayout = this.findViewById(R.id.home_rel_route_finder);
        voiceNavigationLayout = this.findViewById(R.id.home_rel_voice_navigation);
        speedometerLayout = this.findViewById(R.id.home_rel_speedometer);
        compassLayout = this.findViewById(R.id.home_rel_compass);
        streetViewLayout = this.findViewById(R.id.home_rel_street_view);
        // Each card follows the same steps: play the push animation, ask TedPermission for coarse
        // and fine location, then on grant check the GPS provider. GPS off shows NoGPSOnDialog and
        // stops; GPS on stores the card's key and goes through the ad gate. Example: with
        // REMOVE_ADS true and GPS on, this card sets live_traffic and opens LiveTrafficMapActivity
        // at once.
        trafficCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(pushAnimation);
                PermissionListener permissionListener = new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                        if (!locationManager
                                .isProviderEnabled(LocationManager.GPS_PROVIDER))
                            NoGPSOnDialog();
                        else {
                            pendingScreen = liveTrafficScreenKey;
                            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false))
                                ShowInterstitialAd();
                            else LiveTrafficScreen();
                        }
                    }

                    // Denial takes no action, leaving the user on this screen.
                    @Override
                    public void onPermissionDenied(List<String> deniedPermissions) {
                    }
                };

                // Navigation continues only from the grant callback; nothing runs after check() in
                // this handler.
                TedPermission.with(HomeActivity.this)
                        .setPermissionListener(permissionListener)
                        .setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                        .check();
            }
        });
        // Same flow as the traffic card, using routeFinderScreenKey and RouteFinderScreen.
        routeFinderCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(pushAnimation);
                PermissionListener permissionListener = new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                        if (!locationManager
                                .isProviderEnabled(LocationManager.GPS_PROVIDER))
                            NoGPSOnDialog();
                        else {
                            pendingScreen = routeFinderScreenKey;
                            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false))
                                ShowInterstitialAd();
                            else RouteFinderScreen();
                        }
                    }

                    @Override
                    public void onPermissionDenied(List<String> deniedPermissions) {
                    }
                };

                TedPermission.with(HomeActivity.this)
                        .setPermissionListener(permissionListener)
                        .setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                        .check();
            }
        });
        // Same flow as the traffic card, using voiceNavigationScreenKey and VoiceNavigationScreen.
        voiceNavigationCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(pushAnimation);
                PermissionListener permissionListener = new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                        if (!locationManager
                                .isProviderEnabled(LocationManager.GPS_PROVIDER))
                            NoGPSOnDialog();
                        else {
                            pendingScreen = voiceNavigationScreenKey;
                            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false))
                                ShowInterstitialAd();
                            else VoiceNavigationScreen();
                        }
                    }

                    @Override
                    public void onPermissionDenied(List<String> deniedPermissions) {
                    }
                };

                TedPermission.with(HomeActivity.this)
                        .setPermissionListener(permissionListener)
                        .setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                        .check();
            }
        });
        // Same flow as the traffic card, using speedometerScreenKey and SpeedometerScreen.
        speedometerCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(pushAnimation);
                PermissionListener permissionListener = new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                        if (!locationManager
                                .isProviderEnabled(LocationManager.GPS_PROVIDER))
                            NoGPSOnDialog();
                        else {
                            pendingScreen = speedometerScreenKey;
                            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false))
                                ShowInterstitialAd();
                            else SpeedometerScreen();
                        }
                    }

                    @Override
                    public void onPermissionDenied(List<String> deniedPermissions) {
                    }
                };

                TedPermission.with(HomeActivity.this)
                        .setPermissionListener(permissionListener)
                        .setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                        .check();
            }
        });
        // Same flow as the traffic card, using compassScreenKey and CompassScreen.
        compassCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(pushAnimation);
                PermissionListener permissionListener = new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                        if (!locationManager
                                .isProviderEnabled(LocationManager.GPS_PROVIDER))
                            NoGPSOnDialog();
                        else {
                            pendingScreen = compassScreenKey;
                            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false))
                                ShowInterstitialAd();
                            else CompassScreen();
                        }
                    }

                    @Override
                    public void onPermissionDenied(List<String> deniedPermissions) {
                    }
                };

                TedPermission.with(HomeActivity.this)
                        .setPermissionListener(permissionListener)
                        .setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                        .check();
            }
        });
        // Same flow as the traffic card, using streetViewScreenKey and StreetViewScreen.
        streetViewCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(pushAnimation);
                PermissionListener permissionListener = new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                        if (!locationManager
                                .isProviderEnabled(LocationManager.GPS_PROVIDER))
                            NoGPSOnDialog();
                        else {
                            pendingScreen = streetViewScreenKey;
                            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false))
                                ShowInterstitialAd();
                            else StreetViewScreen();
                        }
                    }

                    @Override
                    public void onPermissionDenied(List<String> deniedPermissions) {
                    }
                };

                TedPermission.with(HomeActivity.this)
                        .setPermissionListener(permissionListener)
                        .setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                        .check();
            }
        });
    }

    private void ShowInterstitialAd() {
        // interstitialAd is null until a load has been started, and isLoaded is false while
        // loading or after a failure; both cases navigate at once, so a tap never waits on an ad.
        // When an ad is shown, navigation waits for onAdClosed.
        if (interstitialAd != null && interstitialAd.isLoaded()) interstitialAd.show();
        else NextScreen();
    }

    private void SpeedometerScreen() {
        // Starts the activity and then overrides the transition so it slides in from the right;
        // this activity is not finished, so it stays on the back stack.
        Intent speedometer_screen = new Intent(this, SpeedometerActivity.class);
        startActivity(speedometer_screen);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void StreetViewScreen() {
        // Opens StreetViewActivity with the standard forward slide.
        Intent street_view_screen = new Intent(this, StreetViewActivity.class);
        startActivity(street_view_screen);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void VoiceNavigationScreen() {
        // The voice navigation key maps to VoiceRecognitionActivity.
        Intent voice_navigation_screen = new Intent(this, VoiceRecognitionActivity.class);
        startActivity(voice_navigation_screen);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void setUpActionBar() {
        // Set a Toolbar to replace the ActionBar.
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        // The app name goes into the custom toolbar_title view because the default title is
        // switched off below.
        titleView = findViewById(R.id.toolbar_title);
        titleView.setText(getResources().getString(R.string.app_name));
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        // Shows the up arrow that onOptionsItemSelected routes to onBackPressed.
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the return from the location settings screen opened by NoGPSOnDialog is handled. If
        // GPS is still off the dialog reappears, repeating until the user enables it or cancels;
        // if it is on, the event is only logged and the card has to be tapped again to open its
        // screen.
        if (requestCode == locationRequestCode) {
            try {
                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                if (!locationManager
                        .isProviderEnabled(LocationManager.GPS_PROVIDER))
                    NoGPSOnDialog();
                else Log.e("Location:", "Resume after location on!");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
