/*
 * Wraps the support ViewDragHelper so a layout can drag a child view while also measuring how fast
 * the finger moves vertically. Every ViewDragHelper callback is forwarded through one adapter to
 * the simpler Callback, whose defaults pin the view and allow dragging. Touch events enter through
 * shouldInterceptTouchEvent and then processTouchEvent, and both feed the same VelocityTracker
 * before handing the event on. computeDragSpeed turns the tracker's latest vertical speed into a
 * value from 0 to 1, which getDragSpeed returns until the next computation.
 */
package cn.galbelor.zuiyouLite.ui.preview.dragzoom;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;

/**
 * The drag gesture of DragZoomLayout, on top of the support ViewDragHelper. It adds a callback
 * veto (canDrag) and the drag speed: the finger's vertical speed as a share of the max velocity,
 * which the layout uses as friction on the dragged view.
 */
public class DragHelper {

    /**
     * Hooks mirror those of ViewDragHelper.Callback, and only canCaptureView must be written. The
     * clamp defaults return 0, which holds the view's left or top at 0 on that axis, so a subclass
     * overrides the axis it wants the view to move along.
     */
    public abstract static class Callback {
        public abstract boolean canCaptureView(View child, int pointerId);

        public int getHorizontalDragRange(View child) {
            return 0;
        }

        public int getVerticalDragRange(View child) {
            return 0;
        }

        public int clampHorizontal(View child, int left, int dx) {
            return 0;
        }

        public int clampVertical(View child, int top, int dy) {
            return 0;
        }

        public void onDragStateChanged(int state) {
        }

        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        }

        public void onViewReleased(View releasedChild, float xvel, float yvel) {
        }

        /**
         * Returning false makes shouldInterceptTouchEvent refuse the whole gesture before any
         * velocity is tracked.
         */
        public boolean canDrag() {
            return true;
        }
    }

    private final ViewGroup parent;
    private final Callback callback;
    /**
     * Kept as a field so setSensitivity can build a new ViewDragHelper that still reports to the
     * same Callback.
     */
    private final ViewDragHelper.Callback adapter;
    private ViewDragHelper helper;
    private VelocityTracker velocityTracker;
    /**
     * Remembered so it can be applied again when setSensitivity replaces the helper.
     */
    private float minVelocity;
    /**
     * Speed ceiling in pixels per second. It starts at the platform's scaled maximum fling
     * velocity and is the divisor in computeDragSpeed.
     */
    private float maxVelocity;
    private float dragSpeed;

    private DragHelper(ViewGroup parent, Callback callback) {
        this.parent = parent;
        this.callback = callback;
        this.adapter = new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return DragHelper.this.callback.canCaptureView(child, pointerId);
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return DragHelper.this.callback.getHorizontalDragRange(child);
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                return DragHelper.this.callback.getVerticalDragRange(child);
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                return DragHelper.this.callback.clampHorizontal(child, left, dx);
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                return DragHelper.this.callback.clampVertical(child, top, dy);
            }

            @Override
            public void onViewDragStateChanged(int state) {
                DragHelper.this.callback.onDragStateChanged(state);
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                DragHelper.this.callback.onViewPositionChanged(changedView, left, top, dx, dy);
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                DragHelper.this.callback.onViewReleased(releasedChild, xvel, yvel);
            }
        };
        this.helper = ViewDragHelper.create(parent, adapter);
        this.maxVelocity = android.view.ViewConfiguration.get(parent.getContext()).getScaledMaximumFlingVelocity();
    }

    public static DragHelper create(ViewGroup parent, Callback callback) {
        return new DragHelper(parent, callback);
    }

    public void setMinVelocity(float minVelocity) {
        this.minVelocity = minVelocity;
        helper.setMinVelocity(minVelocity);
    }

    public void setMaxVelocity(float maxVelocity) {
        this.maxVelocity = maxVelocity;
    }

    /**
     * A sensitivity below 1 makes the touch slop larger (see ViewDragHelper.create). The helper is
     * rebuilt with it, keeping the min velocity.
     */
    public void setSensitivity(Context context, float sensitivity) {
        // The new helper replaces the old one, so any drag the old one was tracking is dropped.
        helper = ViewDragHelper.create(parent, sensitivity, adapter);
        helper.setMinVelocity(minVelocity);
    }

    public boolean checkTouchSlop(int directions, int pointerId) {
        return helper.checkTouchSlop(directions, pointerId);
    }

    /**
     * canDrag is checked first, so a vetoed gesture adds no samples to the tracker and never
     * reaches ViewDragHelper.
     */
    public boolean shouldInterceptTouchEvent(MotionEvent ev) {
        if (!callback.canDrag()) return false;
        trackVelocity(ev);
        return helper.shouldInterceptTouchEvent(ev);
    }

    /**
     * Unlike the intercept path, this has no canDrag check: every event is tracked and passed on.
     */
    public void processTouchEvent(MotionEvent event) {
        trackVelocity(event);
        helper.processTouchEvent(event);
    }

    /**
     * Reads the current vertical speed: 0 at rest, 1 at the max velocity.
     */
    public void computeDragSpeed() {
        // The speed is 0 before any event has been tracked, and also when the ceiling is not
        // positive, which would otherwise divide by zero or flip the sign.
        if (velocityTracker == null || maxVelocity <= 0) {
            dragSpeed = 0;
            return;
        }
        // Units of 1000 give pixels per second, capped at maxVelocity.
        velocityTracker.computeCurrentVelocity(1000, maxVelocity);
        // abs drops the direction, so dragging up or down counts the same. For example, with
        // maxVelocity 8000 and a Y velocity of -2000 the speed is 0.25.
        dragSpeed = Math.min(1f, Math.abs(velocityTracker.getYVelocity()) / maxVelocity);
    }

    /**
     * Returns the value from the last computeDragSpeed call, not a fresh reading.
     */
    public float getDragSpeed() {
        return dragSpeed;
    }

    private void trackVelocity(MotionEvent ev) {
        int action = ev.getActionMasked();
        // A new gesture clears the previous gesture's samples so their speed is not mixed in.
        if (action == MotionEvent.ACTION_DOWN && velocityTracker != null) {
            velocityTracker.clear();
        }
        // The tracker is obtained on first use and reused for later gestures.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }
}
