package com.talverel.live.traffic.details;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;

public class JVRClass {

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void ShowInfoToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Plain stand-in for Google's ad consent form, which is not served: it asks whether ads may be
     * personalised, stores the answer and that consent is set, then restarts the screen so that
     * its ad code runs again with the answer.
     */
    public static void DoConsentProcess(final Context context, final Activity activity) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", which != DialogInterface.BUTTON_POSITIVE);
                FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
                activity.finish();
                activity.startActivity(activity.getIntent());
            }
        };
        new AlertDialog.Builder(context)
                .setMessage("May we show you ads that are personalised for you?")
                .setCancelable(false)
                .setPositiveButton("Yes", listener)
                .setNegativeButton("No", listener)
                .show();
    }
}
