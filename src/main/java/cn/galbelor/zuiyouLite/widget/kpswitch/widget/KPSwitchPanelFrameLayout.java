/*
 * A FrameLayout panel that hands its visibility changes, measuring and panel-state queries to a
 * PanelDelegate built from this view and its XML attributes. setVisibility lets the delegate veto
 * a change before it reaches the framework, while showPanel calls the framework directly and so is
 * never vetoed. onMeasure lets the delegate rewrite both measure specs before the normal
 * FrameLayout pass runs. Every constructor must call initDelegate, because the overrides use
 * panelDelegate without a null check.
 */
package cn.galbelor.zuiyouLite.widget.kpswitch.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cn.galbelor.zuiyouLite.widget.kpswitch.PanelLayoutCallback;
import cn.galbelor.zuiyouLite.widget.kpswitch.PanelStateCallback;
import cn.galbelor.zuiyouLite.widget.kpswitch.delegate.PanelDelegate;

public class KPSwitchPanelFrameLayout extends FrameLayout implements PanelStateCallback, PanelLayoutCallback {
    private PanelDelegate panelDelegate;

    public KPSwitchPanelFrameLayout(Context context) {
        super(context);
        initDelegate(null);
    }

    public KPSwitchPanelFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDelegate(attrs);
    }

    public KPSwitchPanelFrameLayout(Context context, AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDelegate(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public KPSwitchPanelFrameLayout(Context context, AttributeSet attrs,
                                    int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initDelegate(attrs);
    }

    private void initDelegate(AttributeSet attrs) {
        panelDelegate = new PanelDelegate(this,attrs);
    }

    @Override
    public void setVisibility(int visibility) {
        // When the delegate returns true the request is dropped and the view keeps its current
        // visibility.
        if(panelDelegate.filterSetVisibility(visibility)){
            return;
        }
        super.setVisibility(visibility);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The delegate returns an array whose index 0 is the width spec and index 1 the height
        // spec; these replace the incoming specs for the FrameLayout pass.
        int[] spec = panelDelegate.processOnMeasure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(spec[0], spec[1]);
    }

    @Override
    public boolean isPanelShowing() {
        return panelDelegate.isPanelShowing();
    }

    @Override
    public boolean isKeyboardShowing() {
        return panelDelegate.isKeyboardShowing();
    }

    @Override
    public void showPanel() {
        // Goes straight to super so the delegate's filter in setVisibility is skipped and the
        // panel becomes visible unconditionally.
        super.setVisibility(VISIBLE);
    }

    @Override
    public void refreshPanel() {
        panelDelegate.refreshPanel();
    }

    public void setIgnoreRecommendHeight(boolean ignoreRecommendHeight) {
       panelDelegate.setIgnoreRecommendHeight(ignoreRecommendHeight);
    }

    @Override
    public void setPanelHeight(int height) {
        panelDelegate.setPanelHeight(height);
    }


    @Override
    public void setInputVisible(boolean visible) {
        panelDelegate.setInputVisible(visible);
    }
}
