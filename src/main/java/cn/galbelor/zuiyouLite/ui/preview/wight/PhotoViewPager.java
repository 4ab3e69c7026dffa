/*
 * A ViewPager whose paging can be switched off. While canScroll is false it neither intercepts nor
 * handles touches, leaving them to the page's own view.
 */
package cn.galbelor.zuiyouLite.ui.preview.wight;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pager of the full-screen preview. A zoomed photo that is being moved turns paging off
 * (SmoothScaleImageView calls setCanScroll), so its pan is not taken for a page swipe.
 */
public class PhotoViewPager extends ViewPager {

    private boolean canScroll = true;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here lets the child keep the gesture instead of the pager taking it for
        // a swipe.
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false reports the event as not consumed.
        return canScroll && super.onTouchEvent(ev);
    }
}
