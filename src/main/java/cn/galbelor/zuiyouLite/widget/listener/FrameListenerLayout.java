/*
 * A FrameLayout that, once a TouchListener is set, reports touch phases to it and detects
 * horizontal swipes from the raw X distance between down and up. With no listener, dispatch is
 * plain FrameLayout behaviour. The listener can swallow a gesture at its down event and has the
 * final say on every dispatch result.
 */
package cn.galbelor.zuiyouLite.widget.listener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class FrameListenerLayout extends FrameLayout {

    private TouchListener pressListener;
    private float startX;


    public FrameListenerLayout(Context context) {
        super(context);
    }

    public FrameListenerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameListenerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (pressListener == null) {
            return super.dispatchTouchEvent(e);
        }
        boolean defaultDispatch;
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true claims the gesture without passing the down event to the
                // children.
                if (pressListener.isTouchConsumed()) {
                    return true;
                }
                startX = e.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                pressListener.onTouchMove();
                break;
            case MotionEvent.ACTION_UP:
                pressListener.onTouchUp();
                float eDx = e.getRawX();
                // startX is reused to hold the signed distance: a down at 100 and an up at 300
                // give 200, which exceeds 140 and reports a right swipe.
                startX = eDx - startX;
                if (startX > 140F) {
                    pressListener.onSwipeRight();
                }
                if (startX < -140F) {
                    pressListener.onSwipeLeft();
                }
                break;
        }

        // Children see every event except a swallowed down, and the listener may then replace
        // their result.
        defaultDispatch = pressListener.onTouchDispatched(e, super.dispatchTouchEvent(e));

        return defaultDispatch;
    }

    public void setOnPressListener(TouchListenerAdapter pressListener) {
        this.pressListener = pressListener;
    }
}
