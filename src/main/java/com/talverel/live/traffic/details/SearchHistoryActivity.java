/*
 * Shows the user's saved voice-search and route-search history, read from a local SQLite store, in
 * two lists that the user switches between with two tab-like buttons. A voice entry is geocoded
 * and opens place navigation, and a route entry opens the route list with its saved source,
 * destination and alternatives flag. The delete menu item clears whichever history is on screen
 * and rebuilds the screen as a new instance. On every resume, stored flags and the network state
 * decide whether the consent flow runs, whether banner and interstitial ads load, or whether the
 * ad area is hidden. Back navigation goes through an interstitial when one has loaded, and closing
 * the ad finishes the screen. The mode flags, the static lists and selectedRoutePosition are
 * shared by the click handlers, the dialog and the clear logic.
 */
package com.talverel.live.traffic.details;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.maps.model.LatLng;
import com.talverel.live.traffic.details.adapters.RouteHistoryListAdapter;
import com.talverel.live.traffic.details.adapters.VoiceHistoryListAdapter;
import com.talverel.live.traffic.details.classes.RouteFinderHistory;
import com.talverel.live.traffic.details.classes.VoiceHistoryData;
import com.talverel.live.traffic.details.sqlite.SqliteSearchHistory;

import java.util.ArrayList;

public class SearchHistoryActivity extends AppCompatActivity {

    ActionBar actionBar;
    TextView toolbarTitle;
    Typeface typeface;
    Animation viewPushAnimation;
    SqliteSearchHistory searchHistoryDb;
    /**
     * Both lists are replaced with fresh database reads each time setview runs, and the adapters
     * are given these same lists. The click handlers index into them by list position, so their
     * order must match what the adapters show.
     */
    public static ArrayList<VoiceHistoryData> array_voice_history = new ArrayList<>();
    public static ArrayList<RouteFinderHistory> array_route_history = new ArrayList<>();
    /**
     * Written by the route list click handler and read by RouteListScreen, which takes no
     * argument.
     */
    int selectedRoutePosition;
    ListView list_voice_history, list_route_history;
    VoiceHistoryListAdapter voice_history_adapter;
    RouteHistoryListAdapter route_history_adapter;
    RelativeLayout rel_voice_history, rel_route_history;
    TextView lbl_voice_history, lbl_route_history;
    TextView txt_no_data;
    /**
     * The tab methods always set isVoiceMode and isRouteMode as opposites, and these two flags
     * decide which history the dialog names and ClearAllHistory deletes. isBackNavigation makes
     * NextScreen finish the screen instead of opening the route list.
     */
    boolean isBackNavigation = false, isVoiceMode = true, isRouteMode = false;
    /**
     * Holds the latest instance so RefreshScreen can finish it before starting a new one, until
     * that instance is destroyed.
     */
    public static Activity search_history_activity;
    Dialog removeDialog;
    Button yesButton, noButton;
    TextView dialogHeader, dialogMessage;
    String dialogHeaderText, dialogMessageText;

    /* AdMob */
    RelativeLayout adLayout;
    AdRequest interstitialAdRequest, bannerAdRequest;
    InterstitialAd interstitialAd;

    /**
     * setContentView must come before any findViewById. The typeface is loaded before
     * setUpActionBar because that method applies it to the toolbar title. The static instance is
     * set here so that RefreshScreen can finish this instance later.
     */
    private void setview() {
        setContentView(R.layout.activity_search_history);
        search_history_activity = this;
        typeface = Typeface.createFromAsset(getAssets(), AppHelper.roboto_font_path);

        setUpActionBar();
        viewPushAnimation = AnimationUtils.loadAnimation(this, R.anim.view_push);
        isVoiceMode = true;
        isRouteMode = false;
        list_voice_history = findViewById(R.id.history_list_voice_search);
        list_route_history = findViewById(R.id.history_list_routes);

        list_voice_history.setVisibility(View.VISIBLE);
        list_route_history.setVisibility(View.GONE);

        txt_no_data = findViewById(R.id.txt_no_data);
        txt_no_data.setTypeface(typeface);
        txt_no_data.setVisibility(View.GONE);

        rel_voice_history = findViewById(R.id.history_rel_voice);
        rel_route_history = findViewById(R.id.history_rel_route);
        lbl_voice_history = findViewById(R.id.history_lbl_voice_history);
        lbl_route_history = findViewById(R.id.history_lbl_route_history);
        lbl_voice_history.setTypeface(typeface);
        lbl_route_history.setTypeface(typeface);

        searchHistoryDb = new SqliteSearchHistory(this);
        // The cast is needed because the declared return type is not ArrayList<VoiceHistoryData>.
        // If the returned object is not an ArrayList, a ClassCastException is thrown, which
        // onCreate catches.
        array_voice_history = (ArrayList<VoiceHistoryData>) searchHistoryDb.getVoiceHistoryDataList();
        array_route_history = searchHistoryDb.getRouteHistory();

        // An adapter is attached only when its list has rows, so an empty history leaves its
        // ListView without an adapter and the empty message stands in for it.
        if (array_voice_history.size() > 0) {
            voice_history_adapter = new VoiceHistoryListAdapter(this, array_voice_history);
            list_voice_history.setAdapter(voice_history_adapter);
        }

        if (array_route_history.size() > 0) {
            route_history_adapter = new RouteHistoryListAdapter(this, array_route_history);
            list_route_history.setAdapter(route_history_adapter);
        }

        // When both lists are empty, the inner check always passes, so the label ends as the voice
        // message. When only route rows exist, neither branch runs and the label stays hidden from
        // the earlier setup. The tab method called next sets the label again for whichever tab it
        // opens.
        if (array_voice_history.size() == 0 && array_route_history.size() == 0) {
            txt_no_data.setVisibility(View.VISIBLE);
            txt_no_data.setText("No Search History");

            if (array_voice_history.size() == 0) {
                txt_no_data.setText("No Voice Search History");
            }

        } else if (array_voice_history.size() > 0) {
            txt_no_data.setVisibility(View.GONE);
        }

        // The static AppHelper flag picks the starting tab: true opens voice, false opens route.
        // onBackPressed sets it to true, so leaving by back makes the next visit start on voice.
        if (AppHelper.is_voice_history_delete) {
            VoiceHistoryProcess();
        } else {
            RouteHistoryProcess();
        }

        list_voice_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The keyword is trimmed and then geocoded. If the lookup returns null, the tap
                // does nothing and no screen is started.
                String destinationString = array_voice_history.get(position).voice_keyword.trim();
                LatLng destLatLng = AppClass.getLatLongPlace(SearchHistoryActivity.this, destinationString);
                if (destLatLng != null) {
                    Intent navIntent = new Intent(SearchHistoryActivity.this, PlaceRouteNavigationActivity.class);
                    navIntent.putExtra("DescLatlng", destLatLng);
                    navIntent.putExtra("Descplace", destinationString);
                    startActivity(navIntent);
                }
            }
        });

        list_route_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tap opens the route list directly, without any interstitial.
                selectedRoutePosition = position;
                RouteListScreen();
            }
        });

        rel_voice_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VoiceHistoryProcess();
            }
        });

        rel_route_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RouteHistoryProcess();
            }
        });
    }

    /****************** Action bar setup Code *******************/
    private void setUpActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(typeface);
        toolbarTitle.setText("Search History");
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Reads source, destination and the alternatives flag of the selected entry, and marks
     * AppHelper.is_come_from_history as true before starting RouteListActivity. Both steps depend
     * on selectedRoutePosition still indexing a row of array_route_history.
     */
    private void RouteListScreen() {
        String sourceAddress = array_route_history.get(selectedRoutePosition).getSource();
        String targetAddress = array_route_history.get(selectedRoutePosition).getDestination();
        boolean alternatives = array_route_history.get(selectedRoutePosition).getAlt();

        AppHelper.is_come_from_history = true;
        Intent page = new Intent(this, RouteListActivity.class);
        page.putExtra("Source", sourceAddress);
        page.putExtra("Destination", targetAddress);
        page.putExtra("Alternatives", alternatives);
        startActivity(page);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Switches to the voice tab: sets the mode flags, swaps the highlighted background and label
     * colours, shows only the voice list, and sets the empty message from the list size.
     */
    private void VoiceHistoryProcess() {
        isVoiceMode = true;
        isRouteMode = false;
        rel_voice_history.setBackgroundResource(R.drawable.selected_rounded_bg);
        rel_route_history.setBackgroundResource(R.drawable.normal_rounded_bg);
        lbl_voice_history.setTextColor(getResources().getColor(R.color.white));
        lbl_route_history.setTextColor(getResources().getColor(R.color.black));
        list_voice_history.setVisibility(View.VISIBLE);
        list_route_history.setVisibility(View.GONE);

        if (array_voice_history.size() == 0) {
            txt_no_data.setVisibility(View.VISIBLE);
            txt_no_data.setText("No Voice Search History");
        } else if (array_voice_history.size() > 0) {
            txt_no_data.setVisibility(View.GONE);
        }
    }

    /**
     * Mirror of VoiceHistoryProcess for the route tab, and it leaves isRouteMode as the only mode
     * set.
     */
    private void RouteHistoryProcess() {
        isVoiceMode = false;
        isRouteMode = true;
        rel_voice_history.setBackgroundResource(R.drawable.normal_rounded_bg);
        rel_route_history.setBackgroundResource(R.drawable.selected_rounded_bg);
        lbl_voice_history.setTextColor(getResources().getColor(R.color.black));
        lbl_route_history.setTextColor(getResources().getColor(R.color.white));
        list_voice_history.setVisibility(View.GONE);
        list_route_history.setVisibility(View.VISIBLE);

        if (array_route_history.size() == 0) {
            txt_no_data.setVisibility(View.VISIBLE);
            txt_no_data.setText("No Route Search History");
        } else if (array_route_history.size() > 0) {
            txt_no_data.setVisibility(View.GONE);
        }
    }

    /**
     * Each mode flag is checked on its own, but the tab methods set exactly one, so one history is
     * processed. An empty history gives a toast. Otherwise every row of that kind is deleted from
     * the database, and the screen is rebuilt because the static lists and adapters still hold the
     * old rows.
     */
    private void ClearAllHistory() {

        if (isVoiceMode) {
            if (array_voice_history.size() == 0) {
                JVRClass.ShowInfoToast(SearchHistoryActivity.this, "No voice search history to delete!");
            } else if (array_voice_history.size() > 0) {
                searchHistoryDb.deleteAllVoiceHistory();
                RefreshScreen();
            }
        }

        if (isRouteMode) {
            if (array_route_history.size() == 0) {
                JVRClass.ShowInfoToast(SearchHistoryActivity.this, "No route search history to delete!");
            } else if (array_route_history.size() > 0) {
                searchHistoryDb.deleteAllRouteHistory();
                RefreshScreen();
            }
        }
    }

    /**
     * A new Dialog is built on each call using the dialog_rate layout with its confirm ids.
     * Pressing yes clears the history first and then dismisses, and pressing cancel only
     * dismisses.
     */
    public void ConformRemoveDialog() {
        removeDialog = new Dialog(this, R.style.TransparentBackground);
        removeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        removeDialog.setContentView(R.layout.dialog_rate);

        yesButton = removeDialog.findViewById(R.id.dialog_conform_btn_yes);
        noButton = removeDialog.findViewById(R.id.dialog_conform_btn_no);
        dialogHeader = removeDialog.findViewById(R.id.dialog_conform_txt_header);
        dialogMessage = removeDialog.findViewById(R.id.dialog_conform_txt_message);

        Typeface typeface = Typeface.createFromAsset(getAssets(), AppHelper.roboto_font_path);
        yesButton.setTypeface(typeface);
        noButton.setTypeface(typeface);
        dialogHeader.setTypeface(typeface);
        dialogMessage.setTypeface(typeface);

        yesButton.setText("Clear all");
        noButton.setText("Cancel");

        dialogHeaderText = "Clear All History";

        // If neither mode flag were set, dialogMessageText would keep its last value, which is
        // null on the first call. setview always runs one of the tab methods, so a flag is set by
        // the time the menu can be used.
        if (isVoiceMode) {
            dialogMessageText = "Are you sure you want to clear all Voice History?";
        } else if (isRouteMode) {
            dialogMessageText = "Are you sure you want to clear all Route History?";
        }

        dialogHeader.setText(dialogHeaderText);
        dialogMessage.setText(dialogMessageText);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClearAllHistory();
                removeDialog.dismiss();
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeDialog.dismiss();
            }
        });
        removeDialog.show();
    }

    /**
     * Finishes the instance held in the static field, normally this one, and starts a new one
     * whose setview reads the database again. The new instance opens the tab chosen by
     * AppHelper.is_voice_history_delete, not necessarily the tab that was just cleared.
     */
    private void RefreshScreen() {
        if (search_history_activity != null) {
            search_history_activity.finish();
        }
        startActivity(new Intent(SearchHistoryActivity.this, SearchHistoryActivity.class));
    }

    /* AdMob */
    private void AdMobConsent() {
        // Ads are skipped and the ad area hidden when REMOVE_ADS is stored as true or the device
        // is offline. An EEA user with no stored consent goes to the consent process, and anyone
        // else goes to AdsProcess.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false) && JVRClass.isOnline(SearchHistoryActivity.this)) {
            if (FastSave.getInstance().getBoolean("EEA_USER", false) && !FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                // Call Consent Code
                JVRClass.DoConsentProcess(SearchHistoryActivity.this, search_history_activity);
            } else {
                // Call App Code
                AdsProcess();
            }
        } else {
            HideViews();
        }
    }

    private void AdsProcess() {
        // Both ads load only when GOOGLE_PLAY_STORE_USER_ONLY is stored as true. Otherwise the ad
        // area is hidden and interstitialAd stays null.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();
        } else {
            HideViews();
        }
    }

    private void HideViews() {
        adLayout = findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.GONE);
    }

    /* AdMob codes */
    private AdSize getAdSize() {
        // Converts the screen width from pixels to density-independent units for the adaptive
        // banner. For example, 1080 pixels at density 3.0 gives an adWidth of 360, and the banner
        // is sized for the current orientation at that width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void LoadAdMobBannerAd() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        // The "npa" extra, which asks AdMob for non-personalized ads, is attached only when
        // SHOW_NON_PERSONALIZE_ADS is stored as true. Otherwise a plain request is built.
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            bannerAdRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            bannerAdRequest = new AdRequest.Builder().build();
        }
        adLayout = findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.VISIBLE);
        // A new AdView is created on every call from onResume, and replaces the one before it.
        AdView mAdView = new AdView(SearchHistoryActivity.this);
        mAdView.setAdSize(getAdSize());
        mAdView.setAdUnitId(JVRHelper.ad_mob_banner_id);
        mAdView.loadAd(bannerAdRequest);
        // Clearing the layout before adding the new banner keeps exactly one AdView in the ad
        // area.
        adLayout.removeAllViews();
        adLayout.addView(mAdView);
    }

    /**************************************
     * AdMob Interstitial Ads Code
     **************************************/
    private void LoadAdMobInterstitialAd() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            interstitialAdRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            interstitialAdRequest = new AdRequest.Builder().build();
        }
        // A new interstitial is created and loaded on each resume that reaches AdsProcess. Load
        // failures are ignored, so isLoaded stays false and ShowInterstitialAd goes straight to
        // NextScreen. Closing a shown ad also calls NextScreen.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(JVRHelper.ad_mob_interstitial_ad_id);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                NextScreen();
            }
        });
        interstitialAd.loadAd(interstitialAdRequest);
    }

    private void ShowInterstitialAd() {
        // interstitialAd is null when no ads were loaded, for example with ads removed, while
        // offline, or for a user without the Play Store flag. In that case, or while the ad is
        // still loading, navigation continues without an ad.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            NextScreen();
        }
    }

    private void NextScreen() {
        // isBackNavigation is true means finish this screen. Otherwise the route list opens for
        // selectedRoutePosition.
        if (isBackNavigation) {
            BackScreen();
        } else {
            RouteListScreen();
        }
    }

    private void BackScreen() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /* Back navigation */
    @Override
    public void onBackPressed() {
        // Makes the next visit to this screen start on the voice tab, as setview reads this flag.
        AppHelper.is_voice_history_delete = true;
        isBackNavigation = true;

        // AdMob Interstitial Ads
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            ShowInterstitialAd();
        } else {
            BackScreen();
        }
    }

    /* Action bar icon work */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The delete item opens the confirmation dialog. Home sets isBackNavigation and hands off
        // to onBackPressed, which sets it again and leaves the screen. The call to super still
        // runs for both items.
        switch (item.getItemId()) {
            case R.id.history_menu_delete: {
                ConformRemoveDialog();
                break;
            }
            case android.R.id.home:// Respond to the action bar's Up/Home button
                isBackNavigation = true;
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflating the menu and adding it to the bar
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.search_history_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception from super.onCreate or setview is caught here and not rethrown, so the
        // activity stays open with whatever setup had finished before the failure.
        try {
            super.onCreate(savedInstanceState);
            setview();
        } catch (Exception e) {
            e.toString();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is cleared only if it still points to this instance. After RefreshScreen the
        // new instance may already have stored itself before this one is destroyed, and that newer
        // reference must be kept.
        if (search_history_activity == this) search_history_activity = null;
    }

    @Override
    public void onResume() {
        // Exceptions from the ad setup in AdMobConsent are caught here, so a failure there does
        // not stop the screen from resuming.
        try {
            super.onResume();
            AdMobConsent();
        } catch (Exception e) {
            e.toString();
        }
    }
}
