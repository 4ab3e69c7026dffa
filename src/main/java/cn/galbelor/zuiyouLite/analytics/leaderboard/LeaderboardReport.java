/*
 * Sends leaderboard show and click events to the analytics library, each with a fixed action, the
 * "leaderboard" target and no extra params.
 */
package cn.galbelor.zuiyouLite.analytics.leaderboard;

import cn.galbelor.base.BaseApplication;

import com.solvevio.analytics.Analytics;

public class LeaderboardReport {

    /**
     * 排行榜显示上报
     *
     * @param page showPage       页面名称
     */
    public static void reportShow(String page) {
        Analytics.track(BaseApplication.getAppContext(), page, "show", "leaderboard", null);
    }

    /**
     * 排行榜点击上报
     *
     * @param page  ui页面来源
     */
    public static void reportClick(String page) {
        Analytics.track(BaseApplication.getAppContext(), page, "click", "leaderboard", null);
    }
}
