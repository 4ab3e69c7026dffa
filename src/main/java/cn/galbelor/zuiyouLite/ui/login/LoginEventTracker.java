/*
 * A single process-wide tracker keeps the source page that init reads, and every funnel method
 * sends one analytics event tagged with that page. init must therefore run with the login screen's
 * intent before its events are reported.
 */
package cn.galbelor.zuiyouLite.ui.login;

import android.content.Intent;

import cn.galbelor.base.BaseApplication;

import com.solvevio.analytics.Analytics;

/**
 * Login funnel events (code sent, switch between password and code login), reported under the
 * page that opened the login screen (the launching intent's "from", when there is one).
 */
public class LoginEventTracker {

    private static final LoginEventTracker INSTANCE = new LoginEventTracker();

    private String from;

    private LoginEventTracker() {
    }

    public static LoginEventTracker getInstance() {
        return INSTANCE;
    }

    public void init(Intent intent) {
        // A null intent or a missing extra leaves from null, and events then go out without a
        // source page; each call replaces whatever an earlier login screen stored.
        from = intent == null ? null : intent.getStringExtra("from");
    }

    public void onSendVerifyCode() {
        track("send_code");
    }

    public void onSwitchToPassword() {
        track("switch_password");
    }

    public void onSwitchToVerifyCode() {
        track("switch_code");
    }

    private void track(String action) {
        Analytics.track(BaseApplication.getAppContext(), action, "login", from, null);
    }
}
