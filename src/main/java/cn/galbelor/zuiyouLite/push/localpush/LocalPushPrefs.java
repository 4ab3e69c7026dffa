/*
 * Lazily created single instance that reads and writes local-push values in the app's common
 * preferences: it sets a refresh flag, returns a stored batch id, and reads a consumption count
 * only in order to log it.
 */
package cn.galbelor.zuiyouLite.push.localpush;

import android.util.Log;

import cn.galbelor.zuiyouLite.app.AppController;
import cn.galbelor.zuiyouLite.common.instance.AppStore;

public class LocalPushPrefs {

    private static LocalPushPrefs instance;

    public static LocalPushPrefs getInstance() {
        if (instance == null) {
            instance = new LocalPushPrefs();
        }
        return instance;
    }

    public void setRefreshFlag(boolean flag) {
        AppStore.getCommonPrefs().edit().putBoolean("key_localpush_refresh", flag).apply();
    }

    public String getBatchId() {
        return AppStore.getCommonPrefs().getString("key_localpush_batchid", "");
    }

    public void logConsumption() {
        // Logs only when the app controller marks this as the first launch; otherwise the stored
        // count is never read.
        if (!AppController.instance().mIsFirstLaunch)
            return;

        Log.d("Consumption", "consume: " + getConsumptionNumber());
    }

    private int getConsumptionNumber() {
        return AppStore.getCommonPrefs().getInt("key_consumption_number", 0);
    }

}
