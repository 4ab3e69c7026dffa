/*
 * Layout holder for one CommonNavigator. It forwards the three pager callbacks and does nothing
 * while no navigator is set; setCurrentIndex replays a selection without a scroll.
 */
package cn.galbelor.zuiyouLite.widget.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holder of a CommonNavigator in a layout; the page's ViewPager listener forwards its callbacks
 * here.
 */
public class MagicIndicator extends FrameLayout {

    private CommonNavigator navigator;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNavigator(CommonNavigator navigator) {
        if (this.navigator == navigator) {
            return;
        }
        // The previous navigator is removed before the new one is added, and a null navigator
        // leaves the holder empty.
        removeAllViews();
        this.navigator = navigator;
        if (navigator != null) {
            addView(navigator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (navigator != null) {
            navigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        if (navigator != null) {
            navigator.onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (navigator != null) {
            navigator.onPageScrollStateChanged(state);
        }
    }

    /**
     * Selects a title without a pager scroll, e.g. after setCurrentItem(index, false).
     */
    public void setCurrentIndex(int index) {
        // Selecting first and then scrolling with offset 0 lets the indicator and the row jump
        // straight to index.
        onPageSelected(index);
        onPageScrolled(index, 0f, 0);
    }
}
