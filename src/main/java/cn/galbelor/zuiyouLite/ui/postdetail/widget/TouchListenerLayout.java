/*
 * dispatchTouchEvent reports each down, move and up to the listener and then passes the event on
 * unchanged. On up it compares the raw x with the x saved at down to decide whether there was a
 * swipe. Nothing is reported while no listener is set.
 */
package cn.galbelor.zuiyouLite.ui.postdetail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Frame that reports the touches passing through it (used to hide the keyboard on a press) and a
 * horizontal swipe of more than 140 raw pixels as scroll left or right. Touches still reach the
 * children as usual.
 */
public class TouchListenerLayout extends FrameLayout {

    private TouchListener pressListener;
    /**
     * Raw screen x of the latest down, read again on the following up.
     */
    private float startX;

    public TouchListenerLayout(Context context) {
        super(context);
    }

    public TouchListenerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchListenerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (pressListener != null) {
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates, unaffected by where this layout sits on the screen.
                    startX = e.getRawX();
                    pressListener.onPressDown();
                    break;
                case MotionEvent.ACTION_MOVE:
                    pressListener.onPressMove();
                    break;
                // Cancel and pointer actions match no case, so a cancelled gesture reports neither
                // an up nor a swipe.
                case MotionEvent.ACTION_UP:
                    pressListener.onPressUp();
                    float dx = e.getRawX() - startX;
                    // Example: down at 100 and up at 260 gives dx 160, a right swipe; up at 200
                    // gives 100, no swipe. A distance of exactly 140 either way counts as neither.
                    if (dx > 140F) {
                        pressListener.onScrollRight();
                    }
                    if (dx < -140F) {
                        pressListener.onScrollLeft();
                    }
                    break;
            }
        }
        return super.dispatchTouchEvent(e);
    }

    public void setOnPressListener(TouchListener pressListener) {
        this.pressListener = pressListener;
    }

    public interface TouchListener {
        void onScrollLeft();

        void onScrollRight();

        void onPressDown();

        void onPressMove();

        void onPressUp();
    }
}
