/*
 * A do-nothing TouchListener base: it never swallows a down, returns the children's dispatch
 * result unchanged and ignores swipes, moves and ups, so subclasses override only the callbacks
 * they need.
 */
package cn.galbelor.zuiyouLite.widget.listener;

import android.view.MotionEvent;

public abstract class TouchListenerAdapter implements TouchListener {
    @Override
    public boolean isTouchConsumed() {
        return false;
    }

    @Override
    public boolean onTouchDispatched(MotionEvent ev, boolean defaultDispatch) {
        return defaultDispatch;
    }

    @Override
    public void onSwipeRight() {
    }

    @Override
    public void onSwipeLeft() {
    }

    @Override
    public void onTouchMove() {
    }

    @Override
    public void onTouchUp() {
    }
}
