/*
 * Sets up the app process: multidex, the ad SDK, FastSave, the Places SDK, identifiers read from a
 * native library, and an installer check. onCreate records the instance for getInstance, fills the
 * JVRHelper fields, and stores the check result under GOOGLE_PLAY_STORE_USER_ONLY, which
 * CompassActivity reads before showing a banner.
 */
package com.talverel.live.traffic.details;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.MobileAds;
import com.google.android.libraries.places.api.Places;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FireBaseInitializeApp extends MultiDexApplication {

    public native String StringADMobCode();

    static {
        // Loaded in the static initializer, so the native method is available before onCreate
        // calls it.
        System.loadLibrary("native-lib");
    }

    private static FireBaseInitializeApp fire_base_app;

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized FireBaseInitializeApp getInstance() {
        return fire_base_app;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        fire_base_app = this;

        // Initialize the AdMob app
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.ad_mob_app_id));

        // Must come before the saveBoolean call at the end of onCreate.
        FastSave.init(getApplicationContext());

        // Initialize the Places SDK
        Places.initializeWithNewPlacesApiEnabled(getApplicationContext(), "YOUR_PLACES_API_KEY");

        // Native code returns all keys joined by "::"
        String all_keys = StringADMobCode();
        // Needs at least eight parts separated by "::"; fewer parts make the indexing below throw,
        // and extra parts are ignored.
        String key_array[] = all_keys.split("::");
        JVRHelper.ad_mob_pub_id = key_array[0];
        JVRHelper.ad_mob_app_id = key_array[1];
        JVRHelper.ad_mob_banner_id = key_array[2];
        JVRHelper.ad_mob_interstitial_ad_id = key_array[3];
        JVRHelper.ad_mob_native_ad_id = key_array[4];
        JVRHelper.MERCHANT_ID = key_array[5];
        JVRHelper.In_App_Public_Key = key_array[6];
        JVRHelper.fire_base_key = key_array[7];

        boolean is_playstore_user = verifyInstallerId(getApplicationContext());

        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", is_playstore_user);
    }

    /**
     * Returns false when the installer name is null or is not one of the two listed packages.
     */
    public static boolean verifyInstallerId(Context context) {
        // A list with valid installers package name
        List<String> validInstallers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));

        // The package name of the app that has installed your app
        final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());

        // true if your app has been downloaded from Play Store
        return installer != null && validInstallers.contains(installer);
    }
}
