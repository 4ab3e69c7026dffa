/*
 * Sends fixed Adjust event tokens through one guarded helper; every public method picks a token
 * and calls trackAdjustEvent, which sends only when the static enabled flag is true and the token
 * is non-empty.
 */
package com.solvevio.analytics.adjust;

import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import java.util.Calendar;
import java.util.TimeZone;

public class AdjustEvents {
    private static boolean enabled;

    /**
     * Nothing is sent while enabled is false, which is its default.
     */
    private static void trackAdjustEvent(String tag) {
        if (!TextUtils.isEmpty(tag) && enabled) {
            AdjustEvent event = new AdjustEvent(tag);
            Adjust.trackEvent(event);
        }
    }

    public static void trackEvent1() {
        trackAdjustEvent("orp77l");
    }

    public static void trackEvent2() {
        trackAdjustEvent("nf4c9d");
    }

    public static void trackEvent3() {
        trackAdjustEvent("sxo8ns");
    }

    public static void trackEvent4() {
        trackAdjustEvent("82vd18");
    }

    public static void trackEvent5() {
        trackAdjustEvent("1j0lrw");
    }

    public static void trackEvent6() {
        trackAdjustEvent("pv5i0b");
    }

    public static void trackEvent7() {
        trackAdjustEvent("j15knt");
    }

    public static void trackEvent8() {
        trackAdjustEvent("2lekza");
    }

    public static void trackEvent9() {
        trackAdjustEvent("nnoggh");
    }

    public static void trackEvent10() {
        trackAdjustEvent("1aijbl");
    }

    // Tracks an age-bracket event from a birth timestamp given in seconds.
    public static void trackUserAge(long unixts) {
        // Zero means no birth time, and nothing is sent.
        if (unixts != 0) {
            String token = "ntv9og";
            Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
            // The timestamp is in seconds, so it is scaled to milliseconds; the product is long
            // arithmetic because unixts is long, so large values do not overflow int.
            calendar.setTimeInMillis(1000 * unixts);
            // Field 1 is Calendar.YEAR; age is the year difference only, ignoring month and day,
            // so a birthday later this year already counts.
            int birthday = calendar.get(1);
            Calendar now = Calendar.getInstance(TimeZone.getDefault());
            now.setTimeInMillis(System.currentTimeMillis());
            int age = now.get(1) - birthday;
            // Example: a birth year 20 years before the current one gives age 20 and the 18-24
            // token. Ages below 13 keep the initial token, the same one the 13-17 bracket uses.
            if (age >= 13 && age <= 17) {
                token = "ntv9og";
            } else if (age >= 18 && age <= 24) {
                token = "of5jfn";
            } else if (age >= 25 && age <= 30) {
                token = "2kcoye";
            } else if (age >= 31 && age <= 35) {
                token = "sth83c";
            } else if (age >= 36) {
                token = "drs2j4";
            }
            trackAdjustEvent(token);
        }
    }

    public static void trackEvent11() {
        trackAdjustEvent("gal4n1");
    }

    public static void trackEvent12() {
        trackAdjustEvent("817pk0");
    }

    public static void trackEvent13() {
        trackAdjustEvent("jkiruw");
    }
}
