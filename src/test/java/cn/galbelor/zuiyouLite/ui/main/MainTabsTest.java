/*
 * Drives the launched main screen as a guest. startTheBackend runs once per class and freshInstall
 * runs before each test, so every test starts from a newly installed app. The test clicks tab
 * views by their index in the TabHost's widget and lets queued work run with AppStart.settle. It
 * then reads either the next activity recorded by Robolectric's application shadow or the texts on
 * screen.
 */
package cn.galbelor.zuiyouLite.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TabHost;

import cn.galbelor.zuiyouLite.AppStart;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.ui.login.LoginActivity;

import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Through the start: for a guest, the messages tab opens the login screen and keeps the home tab; the me tab prompts to log in. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @BeforeClass
    public static void startTheBackend() {
        AppStart.startTheBackend();
    }

    @Before
    public void freshInstall() throws Exception {
        AppStart.freshInstall();
    }

    @Test
    public void aGuestIsAskedToLogInForMessagesAndSeesTheGuestMeTab() throws Exception {
        Activity main = AppStart.launch(null);
        assertTrue(main instanceof MainActivity);
        assertTrue(AppStore.getAccountManager().isGuest());
        TabHost tabs = main.findViewById(android.R.id.tabhost);

        // Index 2 is the messages tab; for a guest the click starts the login screen without
        // switching tabs, so getCurrentTab is still 0 afterwards.
        tabs.getTabWidget().getChildTabViewAt(2).performClick();
        AppStart.settle(500);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, tabs.getCurrentTab());

        // Unlike index 2, index 3 does switch the current tab, and its guest view is recognised by
        // the login prompt string, not by a view id.
        tabs.getTabWidget().getChildTabViewAt(3).performClick();
        AppStart.settle(1500);
        assertEquals(3, tabs.getCurrentTab());
        List<String> shown = AppStart.texts(main);
        assertTrue(shown.toString(), shown.contains(main.getString(R.string.login_to_view_profile)));
    }
}
