/*
 * Reads and changes the status bar's icon colour through the decor view's system-UI flags, and
 * measures the bar from the window's visible display frame. Every setter first checks isSupported,
 * so a null window or a device before M makes it a silent no-op. The geometry methods run on any
 * version, but getStatusBarRect needs a non-null window.
 */
package com.solvevio.util;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status-bar appearance and geometry. Dark mode means dark icons and text on a light bar
 * (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR), which Android offers from M on.
 */
public class StatusBarHelper {

    private static final StatusBarHelper INSTANCE = new StatusBarHelper();

    public static StatusBarHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Whether the icon colour of the status bar can be set.
     */
    public boolean isSupported(Window window) {
        return window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Dark icons on the status bar; false when that is not supported.
     */
    public boolean applyDarkStatusBar(Window window) {
        if (!isSupported(window)) {
            return false;
        }
        setDarkMode(window, true);
        return true;
    }

    /**
     * Passes its flag through unchanged: light = true sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, the
     * same as setDarkMode(window, true).
     */
    public void setLightStatusBar(Window window, boolean light) {
        setDarkMode(window, light);
    }

    /**
     * Dark (true) or light (false) status-bar icons.
     */
    public void setDarkMode(Window window, boolean dark) {
        if (!isSupported(window)) {
            return;
        }
        View decor = window.getDecorView();
        // Read-modify-write keeps all other system-UI flags, such as layout or fullscreen flags,
        // as they were and changes only the one bit.
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /**
     * Whether the window shows a status bar (not full screen, and the bar has a height).
     */
    public boolean hasStatusBar(Window window) {
        if (window == null) {
            return false;
        }
        // FLAG_FULLSCREEN in the window attributes counts as no bar, even if the frame leaves a
        // strip at the top.
        if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
            return false;
        }
        return getStatusBarRect(window).height() > 0;
    }

    /**
     * The status bar's area in window coordinates: the top strip the window's content leaves
     * free, or the system status-bar height when the window has not been laid out yet.
     */
    public Rect getStatusBarRect(Window window) {
        View decor = window.getDecorView();
        Rect visible = new Rect();
        decor.getWindowVisibleDisplayFrame(visible);
        // The visible frame's top equals the height the bar covers, for example 48 px for a 24 dp
        // bar at xhdpi.
        int height = visible.top;
        // A top of 0 occurs before layout, or when the window draws under the bar; then the
        // framework's status_bar_height dimen is used.
        if (height <= 0) {
            int id = decor.getResources().getIdentifier("status_bar_height", "dimen", "android");
            // getIdentifier returns 0 when the dimen is missing, which gives a zero-height rect,
            // so hasStatusBar answers false.
            height = id > 0 ? decor.getResources().getDimensionPixelSize(id) : 0;
        }
        // Spans the whole display width rather than the window's width.
        return new Rect(0, 0, decor.getResources().getDisplayMetrics().widthPixels, height);
    }
}
