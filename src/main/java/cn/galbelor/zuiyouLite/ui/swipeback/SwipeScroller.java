/*
 * Scroller that moves at constant speed through a LinearInterpolator. It forces every scroll to
 * last its own duration, 240 ms unless setDuration changes it.
 */
package cn.galbelor.zuiyouLite.ui.swipeback;

import android.content.Context;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

/**
 * 滑动速度控制
 */
public class SwipeScroller extends Scroller {

    private int duration = 240;

    public SwipeScroller(Context context) {
        super(context, new LinearInterpolator());
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Ignores the caller's duration; for example, startScroll(0, 0, 100, 0, 1000) still takes
        // 240 ms.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    public void setDuration(int duration) {
        // Affects only scrolls started after this call.
        this.duration = duration;
    }
}
