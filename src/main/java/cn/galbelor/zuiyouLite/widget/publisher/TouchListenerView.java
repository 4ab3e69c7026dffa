/*
 * Catches every touch that reaches it and turns the start and end of each gesture into onPress and
 * onRelease.
 */
package cn.galbelor.zuiyouLite.widget.publisher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Transparent cover that reports a press and its release, and takes the touch.
 */
public class TouchListenerView extends View {

    private OnTouchPressListener listener;

    public TouchListenerView(Context context) {
        super(context);
    }

    public TouchListenerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPressListener(OnTouchPressListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener != null) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                listener.onPress();
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                    || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                listener.onRelease();
            }
        }
        // Returning true, even without a listener, claims the gesture, so its later events arrive
        // here and the views below get none of them.
        return true;
    }

    public interface OnTouchPressListener {
        void onPress();

        void onRelease();
    }
}
