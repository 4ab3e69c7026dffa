/*
 * Checks the rating prompt by controlling three inputs: a server experiment switched on before any
 * app start, a seeded count of today's read feed pages in prefs, and a faked network type. Tab
 * changes are made through the tab widget. ratingShown looks only at the latest dialog Robolectric
 * recorded. network() swaps the active network and broadcasts the change so the app sees it at
 * once. A store activity is registered with the package manager so the five-star answer has
 * something to open.
 */
package cn.galbelor.zuiyouLite.common.instance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import cn.galbelor.zuiyouLite.AppStart;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.ui.dialog.RatingDialog;
import cn.galbelor.zuiyouLite.ui.recommend.FeedJobsTest;
import cn.galbelor.zuiyouLite.util.TimeUtil;
import server.BackendServer;

/**
 * Job 36, the automatic rating prompt (RatingGuideDialogManager): while the server's experiment enable_rating_guide
 * is on, a tab change after ten feed pages of one day brings up the rating dialog, on Wi-Fi only, and once only.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RatingGuideTest {

    @BeforeClass
    public static void start() {
        AppStart.startTheBackend();
        // before the app starts: the server turns the experiment on, the app reads it from /config/abtest at start
        JsonObject on = new JsonObject();
        on.addProperty("enable", true);
        BackendServer.experiment("enable_rating_guide", on);
    }

    @Test
    public void tenFeedPagesOfADayBringThePromptOnceOnWifi() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // earlier launches of today read seven feed pages
        String today = TimeUtil.formatDate(System.currentTimeMillis() / 1000L);
        AppStore.getCommonPrefs().edit().putString("pref_string_read_posts", "{\"" + today + "\":7}").commit();
        // The test starts on Wi-Fi, so only the page count holds the first prompt back.
        network(ConnectivityManager.TYPE_WIFI, 0);
        Uri page = Uri.parse("market://details?id=" + app.getPackageName());
        // Registers a resolver for the market URI with package com.android.vending; without one,
        // the view intent would have no target, and getNextStartedActivity could not capture it.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, page).setPackage("com.android.vending"), store);

        // the start's feed page is the eighth: a tab change asks nothing yet
        Activity main = AppStart.launch(null);
        TabWidget tabs = ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget();
        tabs.getChildTabViewAt(3).performClick();
        AppStart.settle(300);
        assertFalse(ratingShown());

        // pulling the feed reads the ninth; on a mobile network a tab change still asks nothing
        tabs.getChildTabViewAt(0).performClick();
        AppStart.settle(300);
        FeedJobsTest.pull(FeedJobsTest.feed(main));
        // Polls for up to 20 s until today's count reads 9, so the pull is known to be counted
        // before the network changes.
        FeedJobsTest.until(() -> AppStore.getCommonPrefs().getString("pref_string_read_posts", "")
                .equals("{\"" + today + "\":9}"), 20000);
        // Switches to an LTE mobile network with the page count unchanged, so the network check
        // alone keeps the prompt away.
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        tabs.getChildTabViewAt(3).performClick();
        AppStart.settle(300);
        assertFalse(ratingShown());

        // back on Wi-Fi the next tab change asks; five stars open the store's page of the app
        network(ConnectivityManager.TYPE_WIFI, 0);
        tabs.getChildTabViewAt(0).performClick();
        AppStart.settle(300);
        // The count is the same as on the mobile tab change; only the network differs, so Wi-Fi is
        // what lets the prompt through.
        assertTrue(ratingShown());
        Dialog rating = ShadowDialog.getLatestDialog();
        rating.findViewById(R.id.confirm).performClick();
        AppStart.settle(300);
        assertFalse(rating.isShowing());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("the store was not opened", opened);
        // The store's page must be the market URI built above, with the app's own package name.
        assertEquals(page, opened.getData());

        // asked once: no later tab change asks again
        assertTrue(AppStore.getCommonPrefs().getBoolean("pref_bool_rating_guide_showed", false));
        // Clears the recorded dialogs so ratingShown cannot see the prompt that was already
        // answered.
        ShadowDialog.reset();
        tabs.getChildTabViewAt(3).performClick();
        AppStart.settle(300);
        assertFalse(ratingShown());
    }

    private static boolean ratingShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // True only when the latest dialog is a RatingDialog that is still showing; any other
        // dialog on top reads as false.
        return dialog instanceof RatingDialog && dialog.isShowing();
    }

    /** The phone's network becomes this one, and the system tells the apps so. */
    private static void network(int type, int subtype) {
        // Sets the active network, broadcasts CONNECTIVITY_ACTION, then idles the main looper, so
        // the receivers have run before this returns. Wi-Fi is passed with subtype 0.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
