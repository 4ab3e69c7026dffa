/*
 * Formats playback times for the players' time labels and progress preview.
 */
package cn.jzvd;

import java.util.Locale;

/**
 * Player utilities.
 */
public class n {
    /**
     * Formats milliseconds as mm:ss, or h:mm:ss from one hour on; values outside 0 to 24 hours give
     * 00:00.
     */
    public static String a(long timeMs) {
        if (timeMs <= 0 || timeMs >= 24 * 60 * 60 * 1000) {
            return "00:00";
        }
        // Example: 3725000 ms is 3725 s, which is 1 h, 2 min and 5 s, giving 1:02:05; 65000 ms
        // gives 01:05.
        long totalSeconds = timeMs / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            // Locale.US keeps the digits ASCII whatever the device locale.
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
