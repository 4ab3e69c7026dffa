/*
 * Records the rating dialog being shown and closed, and falls back to the "index" page when the
 * page name is null or empty.
 */
package cn.galbelor.zuiyouLite.track.rate;

import android.text.TextUtils;

import cn.galbelor.base.BaseApplication;

import com.solvevio.analytics.Analytics;

import java.util.HashMap;

public class RateTracker {
    public static void trackRatePop(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            pageName = "index";
        }
        Analytics.track(BaseApplication.getAppContext(), "pop", "rate", pageName, null);
    }

    /**
     * Submit and cancel send the same "close"/"rate" event with the star count. Only close_type
     * differs, 1 for submit and 0 for cancel, so that field is what tells the two apart.
     */
    public static void trackRateSubmit(String pageName, int starCount) {
        if (TextUtils.isEmpty(pageName)) {
            pageName = "index";
        }

        HashMap<String, Object> eventMap = new HashMap<>();
        eventMap.put("rate", starCount);
        eventMap.put("close_type", 1);

        Analytics.track(BaseApplication.getAppContext(), "close", "rate", pageName, eventMap);
    }

    public static void trackRateCancel(String pageName, int starCount) {
        if (TextUtils.isEmpty(pageName)) {
            pageName = "index";
        }

        HashMap<String, Object> eventMap = new HashMap<>();
        eventMap.put("rate", starCount);
        eventMap.put("close_type", 0);
        Analytics.track(BaseApplication.getAppContext(), "close", "rate", pageName, eventMap);
    }
}
