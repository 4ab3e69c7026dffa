/*
 * Moves its content by scrolling itself: a positive offset is stored as a negative scroll, so the
 * children shift right or down. onInterceptTouchEvent claims a drag that starts near the leading
 * edge and heads forwards. onTouchEvent then follows the finger through setOffset and, on release,
 * picks the end point for settleTo. settleTo starts SwipeScroller, and computeScroll steps it each
 * frame, reporting to the listener only when it finishes. dispatchDraw paints the scrim over the
 * uncovered strip before drawing the children.
 */
package cn.galbelor.zuiyouLite.ui.swipeback;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds the activity's content and lets the user drag it away: to the right (orientation 0) or
 * downwards (orientation 1). Released past half the size (or flung), the content slides out with
 * SwipeScroller and the listener sees progress 1; otherwise it slides back. The area the content
 * uncovers is dimmed with the scrim colour, fading as the content leaves.
 */
public class SwipeLayout extends FrameLayout {

    public interface OnSwipeListener {
        void onSwipe(float progress, float scrollPercent);
    }

    public static final int ORIENTATION_HORIZONTAL = 0;
    public static final int ORIENTATION_VERTICAL = 1;

    private final SwipeScroller scroller;
    private final int touchSlop;
    /**
     * A fling must beat eight times the platform minimum to slide the content out on its own.
     */
    private final int minFlingVelocity;
    private OnSwipeListener listener;
    private VelocityTracker velocityTracker;

    private boolean swipeEnable = true;
    private boolean gestureEnable = true;
    /** Share of the width/height, from the leading edge, in which a drag may start. */
    private float sensitivity = 0.3f;
    private int orientation = ORIENTATION_HORIZONTAL;
    private int scrimColor = 0x99000000;

    private float downX;
    private float downY;
    private boolean dragging;
    /**
     * True while or after the content slides out; canSwipe refuses new drags while it is set.
     */
    private boolean closing;

    public SwipeLayout(Context context) {
        super(context);
        scroller = new SwipeScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 8;
        setWillNotDraw(false);
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        this.listener = listener;
    }

    public void setSwipeEnable(boolean enable) {
        this.swipeEnable = enable;
    }

    public void setSwipeGestureEnable(boolean enable) {
        this.gestureEnable = enable;
    }

    public void setSwipeSensitivity(float sensitivity) {
        this.sensitivity = sensitivity;
    }

    public void setSwipeOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setSwipeScrimColor(int color) {
        this.scrimColor = color;
        invalidate();
    }

    /**
     * Slides the content out; the listener then sees progress 1.
     */
    public void close() {
        // Set before the scroll starts so that, when it finishes, computeScroll reports the real
        // progress (1) rather than 0.
        closing = true;
        settleTo(size());
    }

    private int size() {
        return orientation == ORIENTATION_HORIZONTAL ? getWidth() : getHeight();
    }

    /** How far the content has moved, 0 (in place) to size(). */
    private int offset() {
        return orientation == ORIENTATION_HORIZONTAL ? -getScrollX() : -getScrollY();
    }

    private void setOffset(int offset) {
        // Clamped to 0..size, so the content can be pushed neither back past its start nor beyond
        // the edge.
        offset = Math.max(0, Math.min(offset, size()));
        if (orientation == ORIENTATION_HORIZONTAL) {
            scrollTo(-offset, 0);
        } else {
            scrollTo(0, -offset);
        }
        dispatchSwipe();
    }

    private void dispatchSwipe() {
        int size = size();
        if (listener != null && size > 0) {
            // Both values are the same share of the size: 300 px moved on a 1000 px width gives
            // 0.3.
            float percent = offset() / (float) size;
            listener.onSwipe(percent, percent);
        }
    }

    private void settleTo(int target) {
        // startScroll moves from the current scroll by from - target and ends at scroll -target,
        // which is offset target. Going from offset 600 to 1000, the scroll goes from -600 to
        // -1000.
        int from = offset();
        if (orientation == ORIENTATION_HORIZONTAL) {
            scroller.startScroll(getScrollX(), 0, from - target, 0);
        } else {
            scroller.startScroll(0, getScrollY(), 0, from - target);
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Uses scrollTo rather than setOffset, so frames in the middle of a settle are not
            // reported to the listener.
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            if (scroller.isFinished()) {
                // the last frame reports the end position exactly (1 when slid out)
                int size = size();
                if (listener != null && size > 0) {
                    float percent = offset() / (float) size;
                    // Sliding back reports progress 0 whatever offset remains. Sliding out reports
                    // the real share, which is 1 when the content reached the edge.
                    listener.onSwipe(closing ? percent : 0f, percent);
                }
            }
            invalidate();
        }
    }

    private boolean canSwipe() {
        // No new drag is allowed while swiping is disabled, while closing, or while a settle is
        // still running.
        return swipeEnable && gestureEnable && !closing && scroller.isFinished();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canSwipe()) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down point is kept so later moves can be measured against it.
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float lead = orientation == ORIENTATION_HORIZONTAL ? downX : downY;
                // Only drags that start within the sensitivity share of the leading edge count.
                // With 0.3 on a 1080 px width, the down point must be at x 324 or less.
                if (lead > size() * sensitivity) {
                    break;
                }
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                float along = orientation == ORIENTATION_HORIZONTAL ? dx : dy;
                float across = orientation == ORIENTATION_HORIZONTAL ? dy : dx;
                // Only forward motion counts (right or down), and it must pass the touch slop and
                // be more than twice the sideways motion. With a slop of 16, dx 30 and dy 10 claim
                // the drag, while dx 30 and dy 20 do not.
                if (along > touchSlop && along > Math.abs(across) * 2) {
                    dragging = true;
                    // Restarting from here makes the first drag move measure from the claim point,
                    // so the content does not jump by the slop distance.
                    downX = ev.getX();
                    downY = ev.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a claimed drag, the events go to FrameLayout as usual.
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                // downX and downY hold the previous event, so delta is the step since then, added
                // to the current offset.
                float delta = orientation == ORIENTATION_HORIZONTAL ? ev.getX() - downX : ev.getY() - downY;
                downX = ev.getX();
                downY = ev.getY();
                setOffset(offset() + (int) delta);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = orientation == ORIENTATION_HORIZONTAL ? velocityTracker.getXVelocity() : velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                // A cancel always slides back. A release slides out past half the size, or on a
                // forward fling faster than minFlingVelocity; a backward fling is negative, so it
                // never counts.
                boolean out = ev.getActionMasked() == MotionEvent.ACTION_UP
                        && (offset() > size() / 2 || velocity > minFlingVelocity);
                closing = out;
                settleTo(out ? size() : 0);
                break;
            }
            default:
                break;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int offset = offset();
        int size = size();
        if (offset > 0 && size > 0) {
            float percent = offset / (float) size;
            // The scrim fades as the content leaves: a scrim alpha of 0x99 (153) becomes 76
            // halfway.
            int alpha = (int) (Color.alpha(scrimColor) * (1f - percent));
            int color = (alpha << 24) | (scrimColor & 0x00FFFFFF);
            canvas.save();
            // the uncovered strip lies before the content, in scrolled coordinates
            if (orientation == ORIENTATION_HORIZONTAL) {
                // The scroll X is negative here, so the rect from getScrollX() to 0 is exactly the
                // strip left of the moved content.
                canvas.clipRect(getScrollX(), 0, 0, getHeight());
            } else {
                canvas.clipRect(0, getScrollY(), getWidth(), 0);
            }
            canvas.drawColor(color);
            canvas.restore();
        }
        // The children are drawn after the scrim, so it never covers them.
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Recycles a tracker left over when the view leaves the window in the middle of a drag.
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
