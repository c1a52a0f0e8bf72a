package com.talverel.live.traffic.details;

/**
 * The app's keys, filled at startup by FireBaseInitializeApp from the native library's
 * "::"-separated string, in this order.
 */
public class JVRHelper {
    public static String ad_mob_pub_id = "";
    public static String ad_mob_app_id = "";
    public static String ad_mob_banner_id = "";
    public static String ad_mob_interstitial_ad_id = "";
    public static String ad_mob_native_ad_id = "";
    public static String MERCHANT_ID = "";
    public static String In_App_Public_Key = "";
    public static String fire_base_key = "";

    /**
     * The directions web service (Google's Directions JSON API) that DirectionsService asks.
     * Runs and tests may point it at the stand-in in stubs/server.
     */
    public static String directions_url = "https://maps.googleapis.com/maps/api/directions/json";
}
