/*
 * Singleton that finds the top display cutout from the decor view's root window insets. hasNotch
 * is true when that rect has a positive height. A null window, an Android version before P, a view
 * without insets (not yet attached) or no cutout all give an empty rect.
 */
package com.solvevio.device;

import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.Window;

import java.util.List;

/**
 * Display cutout ("notch") at the top of the screen, from the window's insets (Android P on).
 */
public class NotchHelper {

    private static final NotchHelper INSTANCE = new NotchHelper();

    public static NotchHelper getInstance() {
        return INSTANCE;
    }

    public boolean hasNotch(Window window) {
        return getNotchRect(window).height() > 0;
    }

    /**
     * The top cutout's bounds; an empty rect when there is none.
     */
    public Rect getNotchRect(Window window) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return new Rect();
        }
        View decor = window.getDecorView();
        WindowInsets insets = decor.getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        if (cutout == null) {
            return new Rect();
        }
        List<Rect> rects = cutout.getBoundingRects();
        for (Rect rect : rects) {
            // Only a bounding rect that touches the top edge counts, and the first one found wins.
            // Side or bottom cutouts are skipped.
            if (rect.top == 0) {
                return new Rect(rect);
            }
        }
        return new Rect();
    }
}
