/*
 * Turns timestamps into display text; the two methods take different units, milliseconds for
 * formatTime and seconds for formatDate.
 */
package cn.galbelor.zuiyouLite.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.galbelor.zuiyouLite.ui.message.holder.TimeHolder;

/**
 * Time and date texts.
 */
public class TimeUtil {

    /**
     * Time of a timestamp in ms, relative to today (the rules of TimeHolder.formatTime: time
     * today, "yesterday" and time, month-day and time, or the full date for earlier years).
     */
    public static String formatTime(long ms) {
        return TimeHolder.formatTime(ms);
    }

    /**
     * The date (yyyy-MM-dd, local time) of a timestamp in seconds, as the server sends them.
     */
    public static String formatDate(long seconds) {
        // Seconds are scaled to ms with a long multiply, e.g. 1700000000 s becomes 1700000000000
        // ms. Locale.US keeps the digits ASCII whatever the device locale, and a new formatter per
        // call avoids sharing a SimpleDateFormat, which is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(seconds * 1000L));
    }
}
