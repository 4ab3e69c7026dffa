/*
 * Static view helpers: setUp and configure forward to setup, toPx forwards to dpToPx, and
 * setMaxLength swaps out the whole filter array of an EditText.
 */
package cn.galbelor.base.util;

import android.content.res.Resources;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;

/**
 * Setup of scrolling views and dp conversion with given Resources.
 * setup, setUp and configure are one operation: no over-scroll glow on the scrolling view.
 */
public class RecyclerViewUtils {

    public static void setup(View scrollingView) {
        scrollingView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public static void setUp(View scrollingView) {
        setup(scrollingView);
    }

    public static void configure(View scrollingView) {
        setup(scrollingView);
    }

    /**
     * Limits the text to maxLength characters; replaces any earlier filters.
     */
    public static void setMaxLength(EditText editText, int maxLength) {
        // The new one-element array holds only a LengthFilter, which keeps at most maxLength
        // characters in the text.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public static float dpToPx(Resources resources, float dp) {
        // Multiplies dp by the display density of the given resources, so at density 2.0 an input
        // of 16 dp gives 32 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    public static float toPx(Resources resources, float dp) {
        return dpToPx(resources, dp);
    }
}
