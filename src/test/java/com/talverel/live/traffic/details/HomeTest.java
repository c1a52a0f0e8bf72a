package com.talverel.live.traffic.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;


import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Checks the home screen's start-up and ad handling under Robolectric. It covers the key strings
 * and the sideloaded case, the consent dialog for an EEA user, the GPS prompt shown before a card
 * opens its tool, and the interstitial shown on Up. Flags are saved through FastSave before each
 * activity is built.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startReadsTheNativeKeysAndHidesAdsForASideloadedInstall() {
        // The string from StringADMobCode must equal the eight JVRHelper fields joined with "::"
        // in exactly this order.
        assertEquals(new FireBaseInitializeApp().StringADMobCode(), String.join("::", JVRHelper.ad_mob_pub_id, JVRHelper.ad_mob_app_id,
                JVRHelper.ad_mob_banner_id, JVRHelper.ad_mob_interstitial_ad_id, JVRHelper.ad_mob_native_ad_id,
                JVRHelper.MERCHANT_ID, JVRHelper.In_App_Public_Key, JVRHelper.fire_base_key));
        assertEquals("YOUR_FIRE_BASE_KEY", JVRHelper.fire_base_key);
        // With no installer set, the stored Play-store flag reads false even though the default
        // passed here is true, so a false value was saved during start-up; the home banner is then
        // GONE.
        assertFalse(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true));
        assertTrue(JVRClass.isOnline(app));

        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        assertEquals(View.GONE, home.findViewById(R.id.ad_layout).getVisibility());

        // Setting the installer package to this name makes verifyInstallerId return true.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        assertTrue(FireBaseInitializeApp.verifyInstallerId(app));
    }

    @Test
    public void eeaUserWithoutConsentIsAskedAndTheScreenRestarts() {
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true);
        FastSave.getInstance().saveBoolean("EEA_USER", true);
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);

        // The negative button chooses non-personalized ads; idling the main looper runs the work
        // the click posts before the flags are read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false));
        assertTrue(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false));
        assertTrue(home.isFinishing());
        // Once consent is saved, the screen finishes and starts a new HomeActivity.
        assertEquals(HomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cardAsksForGpsThenOpensItsTool() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);

        home.findViewById(R.id.home_card_compass).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // While GPS is off, the card only shows this prompt and starts no tool.
        assertEquals("Your GPS seems to be disabled, do you want to enable it?", shadowOf(dialog).getMessage().toString());
        assertNull(shadowOf(home).getNextStartedActivity());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button opens the location source settings for a result, so the home screen
        // gets a callback when the user returns.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivityForResult().intent.getAction());

        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        home.findViewById(R.id.home_card_compass).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(CompassActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void upShowsALoadedInterstitialAndLeavesWhenItCloses() {
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true);
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        // The listener is read from the real ad before it is replaced, because the mock carries no
        // listener of its own; calling it later plays the ad's close.
        AdListener closed = home.interstitialAd.getAdListener();
        home.interstitialAd = mock(InterstitialAd.class);
        when(home.interstitialAd.isLoaded()).thenReturn(true);

        // With an ad loaded, Up shows it instead of finishing; the screen finishes only once the
        // close callback runs.
        shadowOf(home).clickMenuItem(android.R.id.home);
        verify(home.interstitialAd).show();
        assertFalse(home.isFinishing());
        closed.onAdClosed();
        assertTrue(home.isFinishing());
    }
}
