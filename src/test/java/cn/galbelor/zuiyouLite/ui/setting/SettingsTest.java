/*
 * Runs the settings screens through the real UI under Robolectric, with native graphics and a
 * fixed 360x640 dp screen, against the backend started once per class. Each test launches the app,
 * logs a member in with AppStart.logIn and reaches SettingActivity through openSettings, which
 * every later step depends on. Results are checked on the views, on a file in the cache, on
 * AppStore state, or on what BackendServer received. No install reset runs between tests; each
 * test logs in as a different member.
 */
package cn.galbelor.zuiyouLite.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.SwitchCompat;
import android.widget.TabHost;
import android.view.ViewGroup;
import android.webkit.WebView;

import android.widget.EditText;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import cn.galbelor.zuiyouLite.AppStart;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.common.instance.CacheCleaner;
import cn.galbelor.zuiyouLite.widget.StarRatingBar;
import cn.galbelor.zuiyouLite.ui.webview.WebActivity;
import cn.galbelor.zuiyouLite.ui.webview.WebBridgeTest;
import server.BackendServer;

/**
 * Jobs 34 and 38: settings open from the me tab; the cache size shown drops after clearing; a push switch goes to the
 * server and comes back from it; log out returns the app to a guest.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsTest {

    @BeforeClass
    public static void start() {
        AppStart.startTheBackend();
    }

    /**
     * Clicks the tab at index 3 of the main TabHost and settles 500 ms, then taps the toolbar's
     * setting button on the same activity; AppStart.next returns the SettingActivity that this
     * click started.
     */
    static SettingActivity openSettings(Activity main) throws Exception {
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(3).performClick();
        AppStart.settle(500);
        main.findViewById(R.id.me_tab_toolbar_setting).performClick();
        return AppStart.next(SettingActivity.class);
    }

    @Test
    public void clearingTheCacheEmptiesItAndLogOutLeavesAGuest() throws Exception {
        Activity main = AppStart.launch(null);
        AppStart.logIn(main, "5550102", "tomas-pass-2");
        // The file goes into the first path CacheCleaner reports, so clearing the cache has to
        // reach it; mkdirs creates that path if it is not there yet.
        File cached = new File(CacheCleaner.getCachePaths().get(0), "clip.mp4");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 300 × 1024 bytes is 300 kB, which makes the shown size a kilobyte figure; the next
            // assertion looks for a text ending in kB or KB.
            out.write(new byte[300 * 1024]);
        }

        SettingActivity settings = openSettings(main);
        // The failure message lists every text on the screen, so a wrong size shows what was
        // displayed instead.
        assertTrue(AppStart.texts(settings).toString(), AppStart.texts(settings).stream().anyMatch(t -> t.endsWith("kB") || t.endsWith("KB")));
        settings.findViewById(R.id.clear_cache).performClick();
        AppStart.settle(1500);
        // After 1.5 s the written file must be gone and CacheCleaner must report a size of exactly
        // 0.
        assertFalse(cached.exists());
        assertEquals(0, CacheCleaner.getCacheSize());

        settings.findViewById(R.id.log_out).performClick();
        // The log-out tap shows a confirmation dialog; the latest dialog is taken and the button
        // showing common_str_1065 is clicked inside its decor view.
        Dialog confirm = ShadowDialog.getLatestDialog();
        AppStart.clickText(confirm.getWindow().getDecorView(), settings.getString(R.string.common_str_1065));
        AppStart.settle(2000);
        // Confirming closes the settings screen and leaves the account manager in guest state.
        assertTrue(settings.isFinishing());
        assertTrue(AppStore.getAccountManager().isGuest());
    }

    @Test
    public void aPushSwitchIsSentToTheServerAndReadBack() throws Exception {
        Activity main = AppStart.launch(null);
        AppStart.logIn(main, "5550103", "juno-pass-3");
        SettingActivity settings = openSettings(main);
        settings.findViewById(R.id.setting_push).performClick();
        SettingPushActivity push = AppStart.next(SettingPushActivity.class);
        SwitchCompat review = ((SwitchSettingItem) push.findViewById(R.id.review)).getSwitch();
        // The review switch starts on and a single click turns it off; the one-second settle gives
        // the change time to reach the server.
        assertTrue(review.isChecked());
        review.performClick();
        AppStart.settle(1000);
        assertFalse(review.isChecked());

        // a new install knows nothing locally; the screen shows what the server keeps
        AppStore.getCommonPrefs().edit().clear().commit();
        // With the local prefs wiped, the screen is closed and opened anew, so whatever state the
        // switches show now can only have come from the server.
        push.finish();
        settings.findViewById(R.id.setting_push).performClick();
        SettingPushActivity again = AppStart.next(SettingPushActivity.class);
        assertFalse(((SwitchSettingItem) again.findViewById(R.id.review)).getSwitch().isChecked());
        // The review switch reads off, as sent, while the message switch, which was never touched,
        // is still on.
        assertTrue(((SwitchSettingItem) again.findViewById(R.id.message)).getSwitch().isChecked());
    }

    /** Job 34 (about): the privacy page opens in the app's web screen, on the API host. */
    @Test
    public void aboutOpensThePrivacyPageOnTheApiHost() throws Exception {
        Activity main = AppStart.launch(null);
        AppStart.logIn(main, "5550101", "mira-pass-1");
        SettingActivity settings = openSettings(main);
        settings.findViewById(R.id.about).performClick();
        SettingAboutActivity about = AppStart.next(SettingAboutActivity.class);
        about.findViewById(R.id.privicy_policy).performClick();
        WebActivity page = AppStart.next(WebActivity.class);
        assertTrue(AppStart.texts(page).contains(page.getString(R.string.privacy_policy)));
        WebView web = WebBridgeTest.find((ViewGroup) page.findViewById(R.id.webContainer));
        String url = shadowOf(web).getLastLoadedUrl();
        // The loaded URL must start with the host in the debug.api.host system property, the
        // help/privacy path and a deviceinfo query; the deviceinfo value itself is not checked.
        assertTrue(url, url.startsWith("http://" + System.getProperty("debug.api.host") + "/help/privacy?deviceinfo="));
    }

    /** Job 36: from settings, a rating below five stars sends the written reason as store feedback. */
    @Test
    public void aLowRatingSendsItsReasonAsFeedback() throws Exception {
        Activity main = AppStart.launch(null);
        AppStart.logIn(main, "5550104", "oskar-pass-4");
        SettingActivity settings = openSettings(main);
        settings.findViewById(R.id.rate).performClick();
        AppStart.settle(300);
        Dialog rating = ShadowDialog.getLatestDialog();
        ((StarRatingBar) rating.findViewById(R.id.rating)).setRate(2);
        ((EditText) rating.findViewById(R.id.reason)).setText("Videos stop loading");
        // Two stars and a reason are set straight on the dialog's views before confirm; the dialog
        // must then be closed and the backend must hold exactly one body at the appstore feedback
        // path, containing the reason text.
        rating.findViewById(R.id.confirm).performClick();
        AppStart.settle(1500);
        assertFalse(rating.isShowing());
        List<JsonObject> feedback = BackendServer.received("/feedback/feedback/appstore");
        assertEquals(1, feedback.size());
        assertTrue(feedback.get(0).toString(), feedback.get(0).toString().contains("Videos stop loading"));
    }
}
