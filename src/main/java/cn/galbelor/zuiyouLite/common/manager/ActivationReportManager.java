/*
 * Tracks the "activate" event with the package channel the first time mayReport runs on an
 * install. It then stores a preference flag, so later calls return early.
 */
package cn.galbelor.zuiyouLite.common.manager;

import cn.galbelor.base.BaseApplication;
import cn.galbelor.zuiyouLite.app.AppController;
import cn.galbelor.zuiyouLite.common.instance.AppStore;

import com.solvevio.analytics.Analytics;

import java.util.HashMap;

/**
 * Sends the activation event once per install, after the first start of the main process.
 */
public enum ActivationReportManager {
    INSTANCE;

    private static final String KEY_REPORTED = "pref_activation_reported";

    public void mayReport() {
        if (AppStore.getCommonPrefs().getBoolean(KEY_REPORTED, false)) {
            return;
        }
        HashMap<String, Object> data = new HashMap<>();
        data.put("channel", AppController.instance().packageChannel());
        Analytics.track(BaseApplication.getAppContext(), "activate", "app", null, data);
        // The flag is written only after track returns, so a failure before this line leaves the
        // flag unset and the event is sent again on a later call.
        AppStore.getCommonPrefs().edit().putBoolean(KEY_REPORTED, true).apply();
    }
}
