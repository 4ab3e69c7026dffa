/*
 * Handles touches in dispatchTouchEvent. Once a vertical drag passes the touch slop, each move is
 * offered to moveHeader. moveHeader scrolls this view itself, with currentY running from 0 to
 * maxY, and cancels the move for the children; moves it refuses fall through to the children. On
 * release, a header fling is started with Scroller and advanced in computeScroll. ScrollableHelper
 * reports whether the inner list is at its top, and the scroll listener hears every change of
 * currentY.
 */
package cn.galbelor.zuiyouLite.widget.headscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * Vertical layout whose first child is a header that scrolls away before the inner list (named by
 * the current ScrollableContainer) scrolls: dragging up first collapses the header, and dragging
 * down first scrolls the list to its top, then expands the header. The content below the header
 * is measured to the full height so it fills the view once the header is gone.
 */
public class HeaderScrollView extends LinearLayout {

    /**
     * Tracks the current inner list and answers isTop for it.
     */
    private final ScrollableHelper helper = new ScrollableHelper();
    private final Scroller scroller;
    private final int touchSlop;
    private final int maxVelocity;
    private VelocityTracker velocityTracker;
    private OnScrollListener onScrollListener;
    private boolean scrollEnabled = true;
    /**
     * maxY is the header's measured height, set in onMeasure; currentY is the header's offset, and
     * scrollTo keeps it equal to getScrollY.
     */
    private int maxY;
    private int currentY;
    private float downX;
    /**
     * downX and downY mark where the gesture began and feed the slop test; lastY is the previous
     * event's y and feeds the per-move delta.
     */
    private float downY;
    private float lastY;
    /**
     * True once a gesture is judged a vertical drag; reset on every ACTION_DOWN.
     */
    private boolean dragging;

    public HeaderScrollView(Context context) {
        this(context, null);
    }

    public HeaderScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        maxVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setCurrentScrollableContainer(ScrollableHelper.ScrollableContainer container) {
        helper.setCurrentScrollableContainer(container);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    public void setScrollEnabled(boolean enabled) {
        // When disabled, touches pass straight to the children, and no header scroll or fling
        // starts.
        scrollEnabled = enabled;
    }

    /**
     * The header is fully scrolled away.
     */
    public boolean isSticky() {
        return currentY >= maxY;
    }

    public boolean isHeaderCollapsed() {
        return isSticky();
    }

    /**
     * Pull-to-refresh may start: the header is fully shown and the inner list is at its top.
     */
    public boolean canRefresh() {
        return currentY <= 0 && helper.isTop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View header = getChildAt(0);
        if (header != null) {
            // The header is measured with unlimited height, so maxY is its natural height.
            measureChildWithMargins(header, widthMeasureSpec, 0, MeasureSpec.UNSPECIFIED, 0);
            maxY = header.getMeasuredHeight();
            // This view is made taller than its space by the header's height. Example: 1920
            // available and a 600 header give 2520, so after scrolling 600 the content below the
            // header still fills 1920.
            int height = MeasureSpec.getSize(heightMeasureSpec) + maxY;
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            maxY = 0;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!scrollEnabled) {
            return super.dispatchTouchEvent(ev);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops a running fling so the finger takes over.
                scroller.forceFinished(true);
                downX = x;
                downY = y;
                lastY = y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive dy means the finger moved up, which scrolls the header away.
                float dy = lastY - y;
                lastY = y;
                // A vertical drag needs travel beyond the touch slop and more vertical than
                // horizontal travel, so horizontal swipes stay with the children.
                if (!dragging && Math.abs(y - downY) > touchSlop && Math.abs(y - downY) > Math.abs(x - downX)) {
                    dragging = true;
                }
                // Moves before the slop is crossed are left to the children; the move that crosses
                // it is already offered to the header.
                if (dragging && moveHeader((int) dy)) {
                    // The header took the move: the inner views must not scroll with it.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    // A copy of the event sent as CANCEL tells the children to drop their own
                    // gesture; returning true keeps the real move from them.
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // A unit of 1000 gives pixels per second, capped at the system's maximum fling
                    // velocity.
                    velocityTracker.computeCurrentVelocity(1000, maxVelocity);
                    // Negated so that a positive value means an upward fling, matching the sign of
                    // dy.
                    int velocity = (int) -velocityTracker.getYVelocity();
                    // Uses the same conditions as moveHeader: a fling up while the header can
                    // still collapse, or a fling down while it is partly shown and the list is at
                    // its top.
                    if ((velocity > 0 && !isSticky()) || (velocity < 0 && currentY > 0 && helper.isTop())) {
                        // The fling is bounded to 0..maxY, so it stops when the header is fully
                        // hidden or fully shown.
                        scroller.fling(0, currentY, 0, velocity, 0, 0, 0, maxY);
                        postInvalidateOnAnimation();
                    }
                }
                // The tracker is released at the end of each gesture and obtained again on the
                // next event.
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            default:
                break;
        }
        // Events the header did not take reach the children as usual.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Moves the header by dy when it may move; false leaves the move to the inner views.
     */
    private boolean moveHeader(int dy) {
        // Example: header 600, currentY 550, dy 80. scrollBy clamps to 600, and the whole move is
        // reported as taken although only 50 was used.
        if (dy > 0 && !isSticky()) {
            scrollBy(0, dy);
            return true;
        }
        // A downward drag expands the header only once the inner list can scroll no further up.
        if (dy < 0 && currentY > 0 && helper.isTop()) {
            scrollBy(0, dy);
            return true;
        }
        return false;
    }

    @Override
    public void scrollBy(int x, int y) {
        // x is ignored; the scroll is vertical only and relative to currentY.
        scrollTo(0, currentY + y);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Clamped to 0..maxY; e.g. y = -30 gives 0, and y = 700 with maxY 600 gives 600.
        int target = Math.max(0, Math.min(y, maxY));
        // When nothing changes there is no scroll and no listener call; the getScrollY test still
        // resyncs the two if they ever differ.
        if (target == currentY && getScrollY() == target) {
            return;
        }
        currentY = target;
        super.scrollTo(0, target);
        if (onScrollListener != null) {
            onScrollListener.onScroll(currentY, maxY);
        }
    }

    @Override
    public void computeScroll() {
        // Runs each frame while a fling is active; every step goes through scrollTo, so clamping
        // and the listener apply.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    public interface OnScrollListener {
        void onScroll(int currentY, int maxY);
    }
}
