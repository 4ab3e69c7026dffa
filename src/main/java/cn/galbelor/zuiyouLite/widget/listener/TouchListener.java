/*
 * Callbacks FrameListenerLayout invokes while dispatching touches, letting a listener observe,
 * swallow or override touch handling.
 */
package cn.galbelor.zuiyouLite.widget.listener;

import android.view.MotionEvent;

public interface TouchListener {
    boolean isTouchConsumed();

    boolean onTouchDispatched(MotionEvent e, boolean defaultDispatch);

    void onSwipeLeft();

    void onSwipeRight();

    void onTouchMove();

    void onTouchUp();
}
