/*
 * Connects a KPSwitchPanelFrameLayout to the kpswitch library's keyboard watcher through an
 * adapter that forwards the library's height and showing reports to the panel. attach returns the
 * layout listener that the library registers, and detach needs that same listener, with the same
 * activity, to remove it.
 */
package cn.galbelor.zuiyouLite.widget.kpswitch.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

import cn.dreamtobe.kpswitch.IPanelHeightTarget;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.galbelor.zuiyouLite.widget.kpswitch.widget.KPSwitchPanelFrameLayout;

/**
 * Keyboard watching through the kpswitch library: the panel learns the keyboard's height and
 * whether it shows.
 */
public class KPSwitchListenerUtil {

    /**
     * Starts watching; pass the returned listener to detach when done.
     */
    public static ViewTreeObserver.OnGlobalLayoutListener attach(Activity activity, final KPSwitchPanelFrameLayout panel) {
        // The anonymous target routes each callback to panel: the panel's own height answers
        // getHeight, and each new keyboard height resizes the panel.
        return KeyboardUtil.attach(activity, new IPanelHeightTarget() {
            @Override
            public void refreshHeight(int panelHeight) {
                panel.setPanelHeight(panelHeight);
            }

            @Override
            public int getHeight() {
                return panel.getHeight();
            }

            @Override
            public void onKeyboardShowing(boolean showing) {
                panel.setInputVisible(showing);
            }
        });
    }

    public static void detach(Activity activity, ViewTreeObserver.OnGlobalLayoutListener listener) {
        KeyboardUtil.detach(activity, listener);
    }

    public static void hideKeyboard(View view) {
        KeyboardUtil.hideKeyboard(view);
    }
}
