/*
 * Creates a solid colour drawable for a placeholder, picking a random entry from NIGHT_COLORS when
 * c_2.b().d() is true and from DAY_COLORS otherwise.
 */
package cn.galbelor.zuiyouLite.ui.postlist.widget;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import java.util.Random;

import skin.support.c_2;

public class PlaceholderDrawables {

    public static final int[] NIGHT_COLORS = {0xffdddddd, 0xffdddddd, 0xffdddddd};
    public static final int[] DAY_COLORS = {0xffdddddd, 0xffdddddd, 0xffdddddd};

    public static Drawable createPlaceholder() {
        return new ColorDrawable(
                c_2.b().d() ? NIGHT_COLORS[new Random().nextInt(NIGHT_COLORS.length)] : DAY_COLORS[new Random().nextInt(DAY_COLORS.length)]);
    }
}
