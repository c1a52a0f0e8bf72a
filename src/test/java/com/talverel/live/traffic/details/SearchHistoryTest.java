package com.talverel.live.traffic.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.maps.model.LatLng;
import com.talverel.live.traffic.details.sqlite.SqliteSearchHistory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Exercises the search history screen over a database seeded before each test with two voice
 * keywords and two route searches. Helpers read the visible rows of a tab's list and the
 * empty-state text, and confirm the yes button of the latest dialog. They also follow the restart
 * a delete causes by checking the activity is finishing and building the next
 * SearchHistoryActivity from the intent it started. Static AppHelper flags are reset first, and
 * after each restart the voice flag matches the tab the screen reopens on.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {
    private SqliteSearchHistory db;

    @Before
    public void twoEntriesInEachTable() {
        // Static flags survive between tests, so both are reset here.
        AppHelper.is_voice_history_delete = true;
        AppHelper.is_come_from_history = false;
        ShadowNamedGeocoder.places.clear();
        db = new SqliteSearchHistory(RuntimeEnvironment.getApplication());
        // Later inserts get higher ids and are listed first: Rome before Paris, and Lyon–Nice
        // before Berlin–Munich.
        db.addVoiceHistory("Paris");
        db.addVoiceHistory("Rome");
        db.addRouteHistory("Berlin", "Munich", true);
        db.addRouteHistory("Lyon", "Nice", false);
    }

    private static SearchHistoryActivity open(Intent intent) {
        return Robolectric.buildActivity(SearchHistoryActivity.class, intent).setup().get();
    }

    /** The texts of the rows a list shows, or null when the list is hidden. */
    private static List<String> rows(Activity activity, int listId) {
        ListView list = activity.findViewById(listId);
        if (list.getVisibility() != View.VISIBLE) return null;
        List<String> texts = new ArrayList<>();
        // Each row is built fresh from the adapter with no recycled view, so rows off screen count
        // too.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
            // Only direct TextView children are collected, in layout order, so a route row gives
            // its source and then its destination.
            for (int j = 0; j < row.getChildCount(); j++) {
                if (row.getChildAt(j) instanceof TextView) texts.add(((TextView) row.getChildAt(j)).getText().toString());
            }
        }
        return texts;
    }

    private static String noData(Activity activity) {
        TextView text = activity.findViewById(R.id.txt_no_data);
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : "";
    }

    private static void answerDialog() {
        // Confirms the latest dialog through its yes button; each delete in these tests, per row
        // or from the menu, asks first.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes).performClick();
    }

    private static View row(Activity activity, int listId, int position) {
        ListView list = activity.findViewById(listId);
        return list.getAdapter().getView(position, null, list);
    }

    private static SearchHistoryActivity reopened(Activity activity) {
        // A delete finishes this screen and starts a new one, which is built from that intent so
        // it opens with whatever the intent carries.
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchHistoryActivity.class.getName(), next.getComponent().getClassName());
        return open(next);
    }

    @Test
    public void tabsListBothTables() {
        SearchHistoryActivity activity = open(null);
        // The voice tab shows first with the route list hidden, and there is no empty-state text
        // since both tables have rows.
        assertEquals(List.of("Rome", "Paris"), rows(activity, R.id.history_list_voice_search));
        assertNull(rows(activity, R.id.history_list_routes));
        assertEquals("", noData(activity));

        activity.findViewById(R.id.history_rel_route).performClick();
        assertEquals(List.of("Lyon", "Nice", "Berlin", "Munich"), rows(activity, R.id.history_list_routes));
        assertNull(rows(activity, R.id.history_list_voice_search));

        activity.findViewById(R.id.history_rel_voice).performClick();
        assertEquals(List.of("Rome", "Paris"), rows(activity, R.id.history_list_voice_search));
    }

    @Test
    public void rowDeleteRemovesThatEntryAndReopensOnItsTab() {
        SearchHistoryActivity activity = open(null);
        // Deleting row 0 removes Rome, the newest keyword.
        row(activity, R.id.history_list_voice_search, 0).findViewById(R.id.voice_history_row_img_delete).performClick();
        answerDialog();
        activity = reopened(activity);
        assertTrue(AppHelper.is_voice_history_delete);
        assertEquals(List.of("Paris"), rows(activity, R.id.history_list_voice_search));

        activity.findViewById(R.id.history_rel_route).performClick();
        // Row 1 on the route tab is Berlin–Munich, the older search, so Lyon–Nice remains and the
        // voice table is untouched.
        row(activity, R.id.history_list_routes, 1).findViewById(R.id.route_history_row_img_delete).performClick();
        answerDialog();
        activity = reopened(activity);
        // The screen reopens on the route tab here, with the voice flag false.
        assertFalse(AppHelper.is_voice_history_delete);
        assertEquals(List.of("Lyon", "Nice"), rows(activity, R.id.history_list_routes));
        assertEquals(1, db.getVoiceHistoryDataList().size());
    }

    @Test
    public void menuDeleteClearsTheCurrentTabThenToastsWhenEmpty() {
        SearchHistoryActivity activity = open(null);
        shadowOf(activity).clickMenuItem(R.id.history_menu_delete);
        answerDialog();
        activity = reopened(activity);
        // Menu delete clears only the tab in view; the route table still has both rows.
        assertEquals("No Voice Search History", noData(activity));
        assertEquals(2, db.getRouteHistory().size());

        shadowOf(activity).clickMenuItem(R.id.history_menu_delete);
        answerDialog();
        // On an empty tab, confirming only shows a toast and nothing restarts.
        assertEquals("No voice search history to delete!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.history_rel_route).performClick();
        assertEquals("", noData(activity));
        shadowOf(activity).clickMenuItem(R.id.history_menu_delete);
        answerDialog();
        // After this restart, the test selects the route tab again before checking its empty text.
        activity = reopened(activity);
        activity.findViewById(R.id.history_rel_route).performClick();
        assertEquals("No Route Search History", noData(activity));
        shadowOf(activity).clickMenuItem(R.id.history_menu_delete);
        answerDialog();
        assertEquals("No route search history to delete!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(shadows = ShadowNamedGeocoder.class)
    public void rowsOpenTheirSearch() {
        // Only Rome is known to the geocoder, so tapping Paris (row 1) starts nothing, while Rome
        // (row 0) opens the place route screen with its point.
        ShadowNamedGeocoder.places.put("Rome", new double[]{41.9, 12.5});
        SearchHistoryActivity activity = open(null);
        ListView voice = activity.findViewById(R.id.history_list_voice_search);
        voice.performItemClick(row(activity, R.id.history_list_voice_search, 1), 1, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        voice.performItemClick(row(activity, R.id.history_list_voice_search, 0), 0, 0);
        Intent nav = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlaceRouteNavigationActivity.class.getName(), nav.getComponent().getClassName());
        assertEquals(new LatLng(41.9, 12.5), nav.getParcelableExtra("DescLatlng"));
        assertEquals("Rome", nav.getStringExtra("Descplace"));

        activity.findViewById(R.id.history_rel_route).performClick();
        ListView routes = activity.findViewById(R.id.history_list_routes);
        // Route row 1 is Berlin–Munich, saved with alternatives true; tapping it opens the route
        // list with those extras and marks the search as coming from history.
        routes.performItemClick(row(activity, R.id.history_list_routes, 1), 1, 0);
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(RouteListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("Berlin", list.getStringExtra("Source"));
        assertEquals("Munich", list.getStringExtra("Destination"));
        assertTrue(list.getBooleanExtra("Alternatives", false));
        assertTrue(AppHelper.is_come_from_history);
    }

    @Test
    public void oneBannerAcrossResumesAndBackShowsALoadedInterstitialFirst() {
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true);
        ActivityController<SearchHistoryActivity> controller = Robolectric.buildActivity(SearchHistoryActivity.class).setup();
        // The extra pause and resume must not add a second banner.
        SearchHistoryActivity activity = controller.pause().resume().get();
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.ad_layout)).getChildCount());

        // The close listener is taken from the real ad before the swap. Back shows the loaded ad,
        // and finishing waits for that callback.
        AdListener closed = activity.interstitialAd.getAdListener();
        activity.interstitialAd = mock(InterstitialAd.class);
        when(activity.interstitialAd.isLoaded()).thenReturn(true);
        activity.onBackPressed();
        verify(activity.interstitialAd).show();
        assertFalse(activity.isFinishing());
        closed.onAdClosed();
        assertTrue(activity.isFinishing());
    }
}
