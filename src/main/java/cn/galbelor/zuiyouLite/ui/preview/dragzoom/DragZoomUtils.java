/*
 * Small static helpers that replace a colour's alpha and read the display size in pixels from the
 * context's resources.
 */
package cn.galbelor.zuiyouLite.ui.preview.dragzoom;

import android.content.Context;

/**
 * Screen size and colour helpers for the drag-zoom layouts.
 */
public class DragZoomUtils {

    /**
     * The colour with its alpha byte replaced: alpha 128 on 0xFF000000 gives 0x80000000.
     */
    public static int colorWithAlpha(int alpha, int color) {
        // Only the low 8 bits of alpha are kept, so alpha 300 becomes 0x2C and -1 becomes 0xFF.
        // The colour's own alpha is always dropped.
        return (color & 0x00FFFFFF) | ((alpha & 0xFF) << 24);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
