/*
 * Wraps one kpswitch panel handler per panel view and forwards each call to it, keeping no state
 * of its own. The names map onto the handler's; for example, isPanelShowing calls isVisible and
 * refreshPanel calls handleHide.
 */
package cn.galbelor.zuiyouLite.widget.kpswitch.delegate;

import android.util.AttributeSet;
import android.view.View;

import cn.dreamtobe.kpswitch.handler.KPSwitchPanelLayoutHandler;

/**
 * The panel's side of the keyboard/panel switch, done by the kpswitch library's panel handler:
 * it keeps the panel from showing over the keyboard and collapses it once it has given way.
 */
public class PanelDelegate {

    private final KPSwitchPanelLayoutHandler handler;

    public PanelDelegate(View panel, AttributeSet attrs) {
        // The handler is built from the panel view and its XML attributes.
        handler = new KPSwitchPanelLayoutHandler(panel, attrs);
    }

    /**
     * True when the visibility change must be dropped (no change, or VISIBLE while the keyboard
     * shows).
     */
    public boolean filterSetVisibility(int visibility) {
        return handler.filterSetVisibility(visibility);
    }

    /**
     * The measure specs to use: both become 0 exactly while the panel is hidden.
     */
    public int[] processOnMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The returned array holds the width spec and then the height spec, in the order they were
        // passed.
        return handler.processOnMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public boolean isKeyboardShowing() {
        return handler.isKeyboardShowing();
    }

    public boolean isPanelShowing() {
        return handler.isVisible();
    }

    public void refreshPanel() {
        handler.handleHide();
    }

    public void setIgnoreRecommendHeight(boolean ignoreRecommendHeight) {
        handler.setIgnoreRecommendHeight(ignoreRecommendHeight);
    }

    public void setInputVisible(boolean visible) {
        // Sets the keyboard flag that isKeyboardShowing reads back from the handler.
        handler.setIsKeyboardShowing(visible);
    }

    /**
     * Gives the panel the keyboard's height, unless recommended heights are ignored.
     */
    public void setPanelHeight(int height) {
        handler.resetToRecommendPanelHeight(height);
    }
}
