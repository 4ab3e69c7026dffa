/*
 * Hands a frame's touches to a FrameTouchListener when one is set: down and up go to the listener,
 * a move inside the frame's on-screen bounds is dispatched normally and a move outside them is
 * reported as an up. With no listener the frame behaves like a plain FrameLayout. The bounds are
 * taken from the frame's screen position and size on the first touch and cached.
 */
package cn.galbelor.zuiyouLite.widget.publisher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class FrameTouchLayout extends FrameLayout {

    private int[] touchBounds;
    private FrameTouchListener touchListener;

    public FrameTouchLayout(Context context) {
        this(context, null);
    }

    public FrameTouchLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameTouchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchListener == null) {
            return super.dispatchTouchEvent(ev);
        }
        updateScreenBounds();

        final float rawX = ev.getRawX();
        final float rawY = ev.getRawY();

        // Raw screen coordinates are tested against the cached screen bounds; the test is strict,
        // so a point on an edge counts as outside.
        final boolean rawIn = (rawX > touchBounds[0] && rawX < touchBounds[1] &&
                rawY > touchBounds[2] && rawY < touchBounds[3]);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Down and up are returned straight from the listener and are not dispatched to
                // child views.
                return touchListener.onTouchDown();
            case MotionEvent.ACTION_UP:
                return touchListener.onTouchUp();
            case MotionEvent.ACTION_MOVE:
                if (rawIn) {
                    return super.dispatchTouchEvent(ev);
                } else {
                    return touchListener.onTouchUp();
                }
            default:
                return super.dispatchTouchEvent(ev);
        }
    }

    private void updateScreenBounds() {
        // Computed once and never refreshed, so the bounds keep the position and size from the
        // first touch that reaches this method.
        if (touchBounds != null) {
            return;
        }

        final int[] location = new int[2];
        touchBounds = new int[4];

        getLocationOnScreen(location);

        touchBounds[0] = location[0];                       // left
        touchBounds[1] = location[0] + getWidth();          // right
        touchBounds[2] = location[1];                       // top
        touchBounds[3] = location[1] + getHeight();         // bottom
    }

    public void setOnFrameTouchListener(FrameTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public interface FrameTouchListener {
        boolean onTouchDown();

        boolean onTouchUp();
    }
}
