/*
 * Stand-in for a status-bar utility (obfuscated in the app as com.android.b.a.c; no registry serves
 * it): dark or light status-bar icons, and the status bar's height.
 */
package com.android.b.a;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

public class c {

    /** Dark status-bar icons (for a light bar) when darkIcons, light ones otherwise. */
    public static void a(Window window, boolean darkIcons) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(darkIcons ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** The status bar's height in px. */
    public static int a(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            WindowInsets insets = window.getDecorView().getRootWindowInsets();
            if (insets != null) {
                return insets.getSystemWindowInsetTop();
            }
        }
        int id = window.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? window.getContext().getResources().getDimensionPixelSize(id) : 0;
    }

    /** The area the status bar covers at the top of the window. */
    public static Rect b(Window window) {
        return new Rect(0, 0, window.getDecorView().getWidth(), a(window));
    }
}
