/*
 * Receives the root's height before each measure and compares it with the last accepted height. On
 * a keyboard-sized change it finds the panel in the root's view tree and tells it to give way or
 * to come back.
 */
package cn.galbelor.zuiyouLite.widget.kpswitch.delegate;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.util.StatusBarHeightUtil;
import cn.galbelor.zuiyouLite.widget.kpswitch.PanelLayoutCallback;

/**
 * The root's side of the keyboard/panel switch. A height change of at least a keyboard's height
 * means the keyboard came or went: when the root shrank the panel gives way, and when it grew
 * back while the keyboard was on and the panel wanted to show, the panel shows again. A change by
 * exactly the status bar's height is ignored.
 */
public class RootMeasureDelegate {

    private final View root;
    private final int statusBarHeight;
    private final boolean translucentStatus;
    /**
     * Stays -1 until the first non-negative height arrives, which only sets the baseline.
     */
    private int oldHeight = -1;

    public RootMeasureDelegate(View root) {
        this.root = root;
        Context context = root.getContext();
        statusBarHeight = StatusBarHeightUtil.getStatusBarHeight(context);
        translucentStatus = context instanceof Activity
                && (((Activity) context).getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
    }

    public void handleBeforeMeasure(int width, int height) {
        // With a translucent status bar on a root that fits system windows, the height comes from
        // the window's visible display frame instead; getFitsSystemWindows needs API 16.
        if (translucentStatus && Build.VERSION.SDK_INT >= 16 && root.getFitsSystemWindows()) {
            Rect rect = new Rect();
            root.getWindowVisibleDisplayFrame(rect);
            height = rect.bottom - rect.top;
        }
        if (height < 0) {
            return;
        }
        if (oldHeight < 0) {
            oldHeight = height;
            return;
        }
        // A positive offset means the root shrank. A change of exactly the status bar's height
        // leaves the baseline untouched, so 1800 to 1740 with a 60px status bar is ignored
        // entirely.
        int offset = oldHeight - height;
        if (offset == 0 || Math.abs(offset) == statusBarHeight) {
            return;
        }
        // The baseline moves before the panel and keyboard-size checks, so small changes still
        // become the new reference.
        oldHeight = height;
        PanelLayoutCallback panel = findPanel(root);
        if (panel == null || Math.abs(offset) < KeyboardUtil.getMinKeyboardHeight(root.getContext())) {
            return;
        }
        // For example, 1800 to 1000 is an offset of 800, at least a keyboard, so the panel gives
        // way. Going from 1000 back to 1800 shows it again only if both checks hold.
        if (offset > 0) {
            panel.refreshPanel();
        } else if (panel.isKeyboardShowing() && panel.isPanelShowing()) {
            panel.showPanel();
        }
    }

    private static PanelLayoutCallback findPanel(View view) {
        // Searches depth-first in child order, checking the view itself first; the first match
        // wins.
        if (view instanceof PanelLayoutCallback) {
            return (PanelLayoutCallback) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                PanelLayoutCallback panel = findPanel(group.getChildAt(i));
                if (panel != null) {
                    return panel;
                }
            }
        }
        return null;
    }
}
