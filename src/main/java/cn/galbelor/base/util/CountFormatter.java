/*
 * Turns a count into short display text: format picks the unit by range and passes the scaled
 * value to shorten.
 */
package cn.galbelor.base.util;

import java.util.Locale;

/**
 * Short count text: 999, 1.2K, 12K, 1.5M (one decimal below 100 of the unit, none from there on,
 * a trailing ".0" dropped).
 */
public class CountFormatter {

    public static String format(int count) {
        // Negative counts also take this branch and print in full.
        if (count < 1000) {
            return String.valueOf(count);
        }
        if (count < 1000000) {
            return shorten(count / 1000.0, "K");
        }
        if (count < 1000000000) {
            return shorten(count / 1000000.0, "M");
        }
        return shorten(count / 1000000000.0, "B");
    }

    private static String shorten(double value, String unit) {
        // From 100 units up the decimal is dropped by truncation; for example, 123,456 gives 123K.
        if (value >= 100) {
            return ((long) value) + unit;
        }
        // Truncated, not rounded, so 999,999 never shows as 1000K.
        double truncated = Math.floor(value * 10) / 10;
        // Locale.US keeps a dot as the separator, so the ".0" check works in every locale. For
        // example, 1,050 gives 1.0 and then "1K".
        String text = String.format(Locale.US, "%.1f", truncated);
        if (text.endsWith(".0")) {
            text = text.substring(0, text.length() - 2);
        }
        return text + unit;
    }
}
