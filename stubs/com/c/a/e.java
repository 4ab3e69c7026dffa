/*
 * Stand-in for the swipe-back helper's page (obfuscated in the app as com.c.a.e): wraps the
 * activity's window content in a layout that follows a finger dragged from the left edge and
 * finishes the activity when it is dragged (or flung) far enough.
 */
package com.c.a;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class e {

    private final Activity activity;
    private final SwipeLayout layout;
    private float edgePercent = 0.1f;
    private float sensitivity = 0.5f;
    private boolean enabled = true;
    private boolean disallowIntercept;

    e(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        layout = new SwipeLayout(activity);
        decor.removeView(content);
        layout.addView(content);
        decor.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** setSwipeEdgePercent: the share of the width, from the left, where a swipe may start. */
    public e a(float percent) {
        edgePercent = percent;
        return this;
    }

    /** setSwipeSensitivity: 0..1, higher lets a slower fling finish the activity. */
    public e b(float value) {
        sensitivity = value;
        return this;
    }

    /** setSwipeRelateEnable: no effect, the previous activity is not moved along. */
    public e a(boolean enable) {
        return this;
    }

    /** setSwipeBackEnable */
    public e b(boolean enable) {
        enabled = enable;
        return this;
    }

    /** setDisallowInterceptTouchEvent: while true the page leaves all touches to the content. */
    public e c(boolean disallow) {
        disallowIntercept = disallow;
        return this;
    }

    private class SwipeLayout extends FrameLayout {
        private final int touchSlop;
        private final float minFlingVelocity;
        private float downX;
        private float downY;
        private boolean dragging;
        private VelocityTracker velocity;

        SwipeLayout(Activity context) {
            super(context);
            ViewConfiguration config = ViewConfiguration.get(context);
            touchSlop = config.getScaledTouchSlop();
            minFlingVelocity = config.getScaledMinimumFlingVelocity() * 8f;
        }

        private View content() {
            return getChildAt(0);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (!enabled || disallowIntercept || content() == null) {
                return false;
            }
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = ev.getX() - downX;
                    float dy = ev.getY() - downY;
                    if (downX <= getWidth() * edgePercent && dx > touchSlop && dx > Math.abs(dy)) {
                        dragging = true;
                        velocity = VelocityTracker.obtain();
                    }
                    break;
                default:
                    break;
            }
            return dragging;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (!dragging) {
                // a touch that no child takes: one from the edge stays with the page, which may drag it
                return onInterceptTouchEvent(ev) || ev.getActionMasked() == MotionEvent.ACTION_DOWN
                        && enabled && !disallowIntercept && downX <= getWidth() * edgePercent;
            }
            velocity.addMovement(ev);
            float dx = Math.max(0f, ev.getX() - downX);
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    content().setTranslationX(dx);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    velocity.computeCurrentVelocity(1000);
                    float vx = velocity.getXVelocity();
                    velocity.recycle();
                    velocity = null;
                    dragging = false;
                    boolean fling = vx > minFlingVelocity * (1f - sensitivity);
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && (dx > getWidth() * 0.3f || fling)) {
                        content().animate().translationX(getWidth()).setDuration(200).withEndAction(() -> {
                            activity.finish();
                            activity.overridePendingTransition(0, 0);
                        });
                    } else {
                        content().animate().translationX(0f).setDuration(200);
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    }
}
