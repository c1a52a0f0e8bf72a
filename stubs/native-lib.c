/*
 * Stand-in for the app's native library "native-lib", whose real build holds the app's keys. It
 * returns eight "::"-separated placeholders, never a key: Google's published sample AdMob ad unit ids
 * where the ads SDK needs a well-formed id, and the "YOUR_..." form for the rest.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_talverel_live_traffic_details_FireBaseInitializeApp_StringADMobCode(JNIEnv *env, jobject thiz)
{
    return (*env)->NewStringUTF(env,
        "YOUR_AD_MOB_PUB_ID"
        "::YOUR_AD_MOB_APP_ID"
        "::ca-app-pub-3940256099942544/6300978111"
        "::ca-app-pub-3940256099942544/1033173712"
        "::ca-app-pub-3940256099942544/2247696110"
        "::YOUR_MERCHANT_ID"
        "::YOUR_IN_APP_PUBLIC_KEY"
        "::YOUR_FIRE_BASE_KEY");
}
