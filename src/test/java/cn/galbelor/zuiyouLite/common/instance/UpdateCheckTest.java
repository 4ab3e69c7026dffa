/*
 * Checks the update prompt by raising the release the backend advertises before launch,
 * registering a store activity so the answer's market intent resolves, and clicking the dialog
 * button by its text. The persisted version in prefs is what lets a second launch skip the same
 * release. After each test, the release and ConfigManager's cached config are reset, so other
 * tests start with neither.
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
import android.net.Uri;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import cn.galbelor.zuiyouLite.AppStart;
import cn.galbelor.zuiyouLite.R;
import server.BackendServer;

/**
 * Job 37: when the server's config names a release newer than the app's, the home screen asks once to update, and the
 * answer opens the store's page of the app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UpdateCheckTest {

    @BeforeClass
    public static void start() {
        AppStart.startTheBackend();
    }

    @After
    public void withdraw() {
        // Puts the advertised release back and drops the cached config; otherwise later tests in
        // the same process would launch with 1.2.0 or a stale config.
        BackendServer.release("1.0.0");
        ConfigManager.getInstance().appConfig = null;
    }

    @Test
    public void aNewerReleaseIsOfferedOnceAndOpensTheStore() throws Exception {
        // Set before launch so the start's config fetch already names the newer release.
        BackendServer.release("1.2.0");
        Application app = RuntimeEnvironment.getApplication();
        Uri page = Uri.parse("market://details?id=" + app.getPackageName());
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        // Without a resolver for the market URI and package, the store intent would have no
        // target, and getNextStartedActivity would find nothing.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, page).setPackage("com.android.vending"), store);

        Activity main = AppStart.launch(null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertNotNull("no update dialog", update);
        assertTrue(update.isShowing());
        // Finds and clicks the button whose text is the string common_str_1065.
        AppStart.clickText(update.getWindow().getDecorView(), main.getString(R.string.common_str_1065));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(page, opened.getData());
        // The answered release is saved under update_version_code_dialog; the second launch
        // compares against this value.
        assertEquals("1.2.0", AppStore.getCommonPrefs().getString("update_version_code_dialog", ""));

        // once answered, the same release is not offered again
        ShadowDialog.reset();
        AppStart.launch(null);
        Dialog again = ShadowDialog.getLatestDialog();
        // Passes when no dialog was recorded at all, or when the latest one is not showing.
        assertFalse(again != null && again.isShowing());
    }
}
