/*
 * Wraps the kpswitch conflict util so that callers describe panels as KPSwitchPanelBinding pairs
 * and hear about switches through KPSwitchCallback. attach turns the bindings into the library's
 * panel-and-trigger pairs and registers them, while the other static methods pass the panel root
 * straight to the library.
 */
package cn.galbelor.zuiyouLite.widget.kpswitch.util;

import android.view.View;
import android.widget.EditText;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;

/**
 * Switching between the keyboard and a panel, through the kpswitch library's conflict util.
 */
public class KPSwitchUtil {

    /**
     * Each binding's trigger toggles between its panel and the keyboard; the callback hears
     * whether the panel (true) or the keyboard (false) was switched to. host is the view that
     * holds the panel and the input.
     */
    public static void attach(View panelRoot, EditText focusView, View host, final KPSwitchCallback callback,
                              KPSwitchPanelBinding... bindings) {
        // One library pair is made per binding, in the same order; with no bindings the array is
        // empty and no trigger is wired.
        KPSwitchConflictUtil.SubPanelAndTrigger[] subPanels = new KPSwitchConflictUtil.SubPanelAndTrigger[bindings.length];
        for (int i = 0; i < bindings.length; i++) {
            subPanels[i] = new KPSwitchConflictUtil.SubPanelAndTrigger(bindings[i].panel, bindings[i].trigger);
        }
        // host is not passed on to the library, and the lambda drops the view argument and hands
        // on only the switch direction; a null callback makes switches silent.
        KPSwitchConflictUtil.attach(panelRoot, focusView, (view, switchToPanel) -> {
            if (callback != null) {
                callback.onSwitch(switchToPanel);
            }
        }, subPanels);
    }

    public static void showPanel(View panelRoot) {
        KPSwitchConflictUtil.showPanel(panelRoot);
    }

    public static void showKeyboard(View panelRoot, EditText focusView) {
        KPSwitchConflictUtil.showKeyboard(panelRoot, focusView);
    }

    public static void hidePanelAndKeyboard(View panelRoot) {
        KPSwitchConflictUtil.hidePanelAndKeyboard(panelRoot);
    }

    public interface KPSwitchCallback {
        void onSwitch(boolean visible);
    }

    /**
     * A panel inside the panel root and the view that switches to it.
     */
    public static class KPSwitchPanelBinding {
        final View panel;
        final View trigger;

        public KPSwitchPanelBinding(View panel, View trigger) {
            this.panel = panel;
            this.trigger = trigger;
        }
    }
}
