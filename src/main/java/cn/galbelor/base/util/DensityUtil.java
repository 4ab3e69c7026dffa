/*
 * Reads display metrics from the application's resources on each call, so BaseApplication must be
 * attached, and converts dp to pixels with that density. It also formats durations and forwards
 * getActivity to ActivityUtil.
 */
package cn.galbelor.base.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import java.util.Locale;

import cn.galbelor.base.BaseApplication;

/**
 * Screen metrics and dp conversion. dpToPx, dp2px, dp and dipToPx are one conversion (rounded with
 * +0.5f).
 */
public class DensityUtil {

    private static DisplayMetrics metrics() {
        return BaseApplication.getAppContext().getResources().getDisplayMetrics();
    }

    public static float getDensity() {
        return metrics().density;
    }

    public static int dpToPx(float dp) {
        // For example, 10dp at density 2.75 is 27.5, plus 0.5 is 28. Negative results are
        // truncated toward zero after adding 0.5.
        return (int) (dp * getDensity() + 0.5f);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int dp(float dp) {
        return dpToPx(dp);
    }

    public static int dipToPx(float dp) {
        return dpToPx(dp);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /**
     * Duration in ms as m:ss, or h:mm:ss from one hour up.
     */
    public static String formatDuration(long ms) {
        // Partial seconds are dropped. For example, 3,725,000 ms gives 1:02:05 and 65,000 ms gives
        // 01:05.
        long totalSeconds = ms / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds / 60) % 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    public static Activity getActivity(Context context) {
        return ActivityUtil.getActivity(context);
    }
}
