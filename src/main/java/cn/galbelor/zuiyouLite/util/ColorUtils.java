/*
 * Mixes two packed ARGB ints channel by channel.
 */
package cn.galbelor.zuiyouLite.util;

import android.graphics.Color;

/**
 * Colour arithmetic.
 */
public class ColorUtils {

    /**
     * ARGB interpolation: ratio 0 gives from, 1 gives to.
     */
    public static int blend(int from, int to, float ratio) {
        float inverse = 1f - ratio;
        // Each channel is truncated, not rounded: 0 and 255 at ratio 0.5 give 127. Nothing is
        // clamped, so ratio must stay within 0 to 1.
        int a = (int) (Color.alpha(from) * inverse + Color.alpha(to) * ratio);
        int r = (int) (Color.red(from) * inverse + Color.red(to) * ratio);
        int g = (int) (Color.green(from) * inverse + Color.green(to) * ratio);
        int b = (int) (Color.blue(from) * inverse + Color.blue(to) * ratio);
        return Color.argb(a, r, g, b);
    }
}
