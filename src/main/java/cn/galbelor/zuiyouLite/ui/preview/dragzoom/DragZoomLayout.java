/*
 * Adds drag-down-to-dismiss to the zoom layout. Touch events reach a DragHelper only while
 * dragging is enabled, and its callback moves the captured child, shrinking it and fading the
 * background as it moves down. On release, the child either starts the inherited close transform
 * from its dragged pose or animates back to the bounds recorded when it was captured. Layout
 * requests are held back while a drag or its return animation runs and are replayed once the
 * return finishes, and a DragListener is told when a drag starts and ends.
 */
package cn.galbelor.zuiyouLite.ui.preview.dragzoom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * 图片退出时的变形动画
 * 支持向下拖动关闭图片
 */

public class DragZoomLayout extends DragZoomBaseLayout {

    private float upDismissPercent = 0.12f;

    /**
     * Min threshold that the dismiss can be invoked when dragging down.
     */
    private float downDismissPercent = 0.12f;

    /**
     * Off until setDragEnable(true); while it is off, both touch methods pass every event through.
     */
    private boolean dragEnabled = false;
    private boolean interceptBlocked = false;
    float density = 0f;


    private DragHelper dragHelper;

    /**
     * Goes from NORMAL to DRAG on the first drag movement, and from DRAG to PENDING when a layout
     * is requested mid-drag; a dismiss or the end of the return animation puts it back to NORMAL.
     */
    private int layoutState = STATE_NORMAL;

    //标准状态
    private static final int STATE_NORMAL = 0;

    //正在拖动
    private static final int STATE_DRAG = 1;

    //布局请求被推迟，等待动画结束后执行
    private static final int STATE_PENDING = 2;


    public DragZoomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public DragZoomLayout(Context context) {
        this(context, null);
    }

    public DragZoomLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Velocity limits are given in dp per second and converted to pixels with the density; for
     * example, 1000 becomes 3000 px/s at density 3. The layout starts with an opaque black
     * background.
     */
    private void init(Context context) {
        Log.d("DragZoomLayout", "init: ");
        density = getDisplayDensity(context);
        dragHelper = DragHelper.create(this, new DragZoomLayout.DragCallback());
        // This local density from the resources shadows the field set above and is the one used
        // for the velocity limits.
        final float density = getResources().getDisplayMetrics().density;
        dragHelper.setMinVelocity(1000 * density);

        dragHelper.setMaxVelocity(2000 * density);
        dragHelper.setSensitivity(context, 0.3f);
        setBackgroundAlpha(255);

    }

    /**
     * A request made outside STATE_NORMAL is not passed on; it is recorded as STATE_PENDING, and
     * the return animation's end listener replays it.
     */
    @Override
    public void requestLayout() {
        if (layoutState == DragZoomLayout.STATE_NORMAL) {
            super.requestLayout();
        } else {
            layoutState = DragZoomLayout.STATE_PENDING;
        }
    }

    /**
     * Any exception from the helper is swallowed and the event is left to the children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!dragEnabled || interceptBlocked) {
            return false;
        }
        try {
            return dragHelper.shouldInterceptTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * While dragging is enabled, every event goes to the helper and is reported as consumed; an
     * exception from the helper returns false instead.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragEnabled) {
            return false;
        }

        try {
            dragHelper.processTouchEvent(event);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Whether dragging the content view is allowed
     */

    public void setDragEnable(boolean enable) {
        this.dragEnabled = enable;
    }

    /**
     * @param upDismissPercent 上滑退出
     */
    public void setUpDismissPercent(float upDismissPercent) {
        this.upDismissPercent = upDismissPercent;
    }

    /**
     * @param downDismissPercent 下滑退出
     */
    public void setDownDismissPercent(float downDismissPercent) {
        this.downDismissPercent = downDismissPercent;
    }

    public interface DragListener {
        void onDragStart();

        void onDragEnd();
    }

    DragListener listener;

    public void setOnDragListener(DragListener listener) {
        this.listener = listener;
    }

    /**
     * Holds one drag session: the captured child's bounds and X/Y, the current shrink progress,
     * and whether the child has moved since the last release.
     */
    private class DragCallback extends DragHelper.Callback {

        int initialLeft;
        int initialRight;
        int initialTop;
        int initialBottom;
        float initialX;
        float initialY;
        View capturedView;
        float dragProgress;
        boolean dragging;

        DragCallback() {
        }

        @Override
        public boolean canCaptureView(View child, int pointerId) {
            // No capture while an open or close transform is running, and none in landscape.
            if (transformMode != MODE_NORMAL) {
                return false;
            }

            if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                return false;
            }

            // Capture is allowed only when the helper's slop check with 12 returns false. The
            // first captured child's bounds and position are recorded, and since nothing here
            // clears capturedView, later captures keep those values.
            boolean intercept = !(dragHelper.checkTouchSlop(12, pointerId));
            if (intercept && capturedView == null) {

                capturedView = child;
                initialLeft = capturedView.getLeft();
                initialTop = capturedView.getTop();
                initialRight = capturedView.getRight();
                initialBottom = capturedView.getBottom();
                initialX = capturedView.getX();
                initialY = capturedView.getY();
            }

            return intercept;
        }

        @Override
        public int getHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public int getVerticalDragRange(View child) {
            return getHeight();
        }

        /**
         * Sets only an upper bound: left may not exceed the child's width, and there is no lower
         * limit.
         */
        @Override
        public int clampHorizontal(View child, int left, int dx) {
            return Math.min(child.getWidth(), left);
        }

        /**
         * Sets only an upper bound: top may not exceed the child's height, so upward moves are not
         * limited here.
         */
        @Override
        public int clampVertical(View child, int top, int dy) {
            return Math.min(child.getHeight(), top);
        }

        @Override
        public void onDragStateChanged(int state) {
            super.onDragStateChanged(state);
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // onDragStart is called on every position change, not only on the first.
            dragging = true;

            if (layoutState == STATE_NORMAL) {
                layoutState = STATE_DRAG;
            }
            if (layoutState != STATE_NORMAL) {
                if (listener != null) {
                    listener.onDragStart();
                }
            }

            // Progress is the downward distance over the layout height, capped at 0.6, and
            // positions at or above zero give 0. In a 2000 px layout, Y 400 gives 0.2, so alpha
            // 204 and scale 0.8; Y 1500 caps at 0.6, which gives alpha 102 and scale 0.4.
            if (changedView.getY() > 0) {
                dragProgress = Math.abs(changedView.getY()) / getHeight();
                if (dragProgress > 0.6f) {
                    dragProgress = 0.6f;
                }
            } else {
                dragProgress = 0;
            }
            int alpha = (int) ((1 - dragProgress) * 255);
            setBackgroundAlpha(alpha);
            changedView.setScaleX(1 - dragProgress);
            changedView.setScaleY(1 - dragProgress);
            // The step dy is multiplied by the helper's drag speed and truncated to int, and that
            // amount is taken off the child's translationY.
            dragHelper.computeDragSpeed();
            float tempSpeed = dragHelper.getDragSpeed();
            int targetTop = (int) (dy * tempSpeed);

            changedView.setTranslationY(changedView.getTranslationY() - targetTop);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);

            // A release with no movement since the last release does nothing.
            if (!dragging) {
                return;
            }

            dragging = false;

            boolean settleToEnd = false;
            float threshold;

            threshold = downDismissPercent;
            // A dismiss is possible only when the child ended below its captured Y. It needs
            // progress above downDismissPercent, or any vertical velocity with progress above
            // 0.12. With the default of 0.12, dragging to Y 300 in a 2000 px layout gives 0.15,
            // which closes.
            if (releasedChild.getY() > initialY) {
                settleToEnd = dragProgress > threshold;
                if (Math.abs(yvel) > 0 && (dragProgress > 0.12f)) {
                    settleToEnd = true;
                }
            }

            if (settleToEnd) {
                // The close starts from the child's current X/Y, with the same alpha and scale it
                // was being shown with.
                startTransform(releasedChild.getX(), releasedChild.getY(),
                        releasedChild.getLeft(), releasedChild.getTop(), (int) ((1 - dragProgress) * 255), 1 - dragProgress);
                layoutState = STATE_NORMAL;
            } else {
                // Otherwise position, bounds, scale and background alpha animate back to their
                // captured and full values over 300 ms.
                AnimatorSet set = new AnimatorSet();
                ObjectAnimator animationX = ObjectAnimator.ofFloat(releasedChild, "X", releasedChild.getX(), initialX);
                ObjectAnimator animationY = ObjectAnimator.ofFloat(releasedChild, "Y", releasedChild.getY(), initialY);
                ObjectAnimator animationLeft = ObjectAnimator.ofInt(releasedChild, "left", releasedChild.getLeft(), initialLeft);
                ObjectAnimator animationRight = ObjectAnimator.ofInt(releasedChild, "right", releasedChild.getRight(), initialRight);
                ObjectAnimator animationTop = ObjectAnimator.ofInt(releasedChild, "top", releasedChild.getTop(), initialTop);
                ObjectAnimator animationBottom = ObjectAnimator.ofInt(releasedChild, "bottom", releasedChild.getBottom(), initialBottom);
                int alpha = (int) ((1 - dragProgress) * 255);
                ObjectAnimator backgroundAlpha = ObjectAnimator.ofInt(DragZoomLayout.this, "backgroundAlpha", alpha, 255);
                ObjectAnimator animationScaleX = ObjectAnimator.ofFloat(releasedChild, "ScaleX", 1 - dragProgress, 1);
                ObjectAnimator animationScaleY = ObjectAnimator.ofFloat(releasedChild, "ScaleY", 1 - dragProgress, 1);
                set.playTogether(animationX, animationY, animationLeft, animationRight, animationTop,
                        animationBottom, backgroundAlpha, animationScaleX, animationScaleY);
                set.setDuration(300L);
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // A layout request held back during the drag or this animation is replayed
                        // here. The state is reset first, because requestLayout would otherwise
                        // hold it back again.
                        boolean pending = layoutState == STATE_PENDING;
                        layoutState = STATE_NORMAL;
                        if (pending) {
                            DragZoomLayout.this.requestLayout();
                        }

                        if (listener != null) {
                            listener.onDragEnd();
                        }
                    }
                });

                set.start();
            }
        }

        @Override
        public boolean canDrag() {
            return true;
        }
    }

    /**
     * Getting screen density to calculate dragging friction
     */
    public static float getDisplayDensity(Context context) {
        // Reads the density from the default display's metrics through WindowManager.
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        return metrics.density;
    }
}
