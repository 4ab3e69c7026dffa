/*
 * Animates a content view between a thumbnail rectangle and its full-size pose inside this layout,
 * fading a black background in step. startEnterTransform and startExitTransform only set the mode
 * and ask for a redraw. The first dispatchDraw in MODE_OPEN or MODE_CLOSE builds the start and end
 * states, once the layout has a size, and then launches a ValueAnimator. Each frame writes six
 * values into currentState and invalidates, and dispatchDraw draws the content by hand through a
 * translate, a clip and a scale matrix taken from that state. Subclasses can start a close from a
 * dragged pose through startTransform, and a TransformListener is told the mode of each transform
 * that finishes.
 */
package cn.galbelor.zuiyouLite.ui.preview.dragzoom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import cn.galbelor.zuiyouLite.R;

public class DragZoomBaseLayout extends FrameLayout {

    /**
     * 变形动画执行时间
     */
    private static int enterDuration = 300;

    /**
     * Only enterDuration has a setter, so a close always runs for 200 ms; both fields are static
     * and apply to every instance at once.
     */
    private static int exitDuration = 200;

    /**
     * Sets the enter transform's duration in ms for every preview page (GPreviewActivity passes
     * its "duration" extra).
     */
    public static void setDuration(int duration) {
        enterDuration = duration;
    }

    /**
     * 当前模式
     */
    protected int transformMode = MODE_NORMAL;

    /**
     * 标准状态
     */
    public static final int MODE_NORMAL = 0;

    /**
     * 从缩略图状态放大至标准状态
     */
    public static final int MODE_OPEN = 1;

    /**
     * 从标准状态缩小至缩略图状态
     */
    public static final int MODE_CLOSE = 2;

    /**
     * 内容View
     */
    public View contentView;

    /**
     * 屏幕宽度
     */
    private int viewWidth;

    /**
     * 屏幕高度减去布局顶部偏移
     */
    private int viewHeight;

    /**
     * 布局在屏幕上的顶部偏移
     */
    private int statusBarHeight;

    /**
     * 初始状态
     */
    private TransformState startState;

    /**
     * 终止状态
     */
    private TransformState endState;

    /**
     * 当前状态
     */
    private TransformState currentState;

    /**
     * 图片初始Rect
     */
    private Rect thumbRect;

    /**
     * 图片宽高比
     */
    private float widthHeightRatio;

    /**
     * 绘制变换矩阵
     */
    private Matrix matrix = new Matrix();

    /**
     * 是否需要启动动画
     */
    private boolean needsAnimation;

    /**
     * 是否正在执行动画
     */
    private boolean transitioning;

    /**
     * 动画
     */
    ValueAnimator animator;

    /**
     * Told of each finished transform; when it is null, a finished close neither hides the layout
     * nor ends anything.
     */
    private TransformListener transformListener;
    /**
     * Holds the full-layout pose saved by initStates. startTransform copies it, so a drag-close
     * starts from the layout's resting geometry even after endState has been replaced.
     */
    private TransformState initialState;

    public DragZoomBaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DragZoomBaseLayout(Context context) {
        this(context, null);
    }

    public DragZoomBaseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    @Override
    @SuppressWarnings("all")
    protected void dispatchDraw(Canvas canvas) {
        if (transformMode == MODE_CLOSE || transformMode == MODE_OPEN) {
            // States are built on the first transform draw; initStates returns without building
            // anything while the width or height is still zero.
            if (startState == null || endState == null || currentState == null) {
                initStates();
            }

            // If the layout had no size, this frame draws normally and needsAnimation stays set,
            // so the animator starts on a later transform draw once states exist.
            if (currentState == null) {
                super.dispatchDraw(canvas);
                return;
            }

            setBackgroundAlpha(currentState.alpha);

            // restoreToCount below undoes the translate, clip and matrix together.
            int sc = canvas.getSaveCount();

            matrix.setScale(currentState.scale, currentState.scale);
            // The content is drawn at full-screen size, scaled by currentState.scale and shifted
            // so its centre lines up with the centre of the clip box. With viewWidth 1080, scale
            // 0.5 and width 300, the scaled content is 540 wide and matrixTx is -(540 - 300) / 2 =
            // -120, which crops 120 px on each side.
            float matrixTx = -(viewWidth * currentState.scale - currentState.width) / 2;
            float matrixTy = -(viewHeight * currentState.scale - currentState.height) / 2;
            matrix.postTranslate(matrixTx, matrixTy);

            // translationX/Y place the top-left corner of the visible box in layout coordinates,
            // and the clip limits drawing to a width by height window there; this window is the
            // thumbnail crop during open and close.
            canvas.translate(currentState.translationX, currentState.translationY);

            canvas.clipRect(0, 0, currentState.width, currentState.height);

            canvas.concat(matrix);
            // Only contentView is drawn while a transform mode is set, because super.dispatchDraw
            // is skipped and the other children are not drawn.
            if (contentView != null) {
                contentView.draw(canvas);
            }

            canvas.restoreToCount(sc);

            // The animator starts from the draw pass so that it runs only after the states exist.
            // startAnimator clears needsAnimation, so it starts once per transform.
            if (needsAnimation) {
                startAnimator();
            }
        } else {
            super.dispatchDraw(canvas);
        }
    }

    /**
     * Ignored while a transform is running. The thumbnail rect is first moved into layout
     * coordinates for initStates, and drawing and animation begin on the next dispatchDraw.
     */
    public void startEnterTransform() {
        if (transitioning) return;

        adjustThumbRect();

        transitioning = true;
        needsAnimation = true;
        transformMode = MODE_OPEN;
        invalidate();
    }

    public void startExitTransform() {
        if (transitioning) return;

        transitioning = true;

        // Resets any scale set on this layout itself, so the hand-drawn close starts from unscaled
        // geometry.
        if (getScaleX() != 1) {
            setScaleX(1);
            setScaleY(1);
        }

        needsAnimation = true;
        transformMode = MODE_CLOSE;
        invalidate();
    }

    /**
     * A tap on the content starts the close transform. The view must be non-null, since the
     * listener is set on it directly.
     */
    public void setContentView(View contentView) {
        this.contentView = contentView;
        this.contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startExitTransform();
            }
        });
    }

    /**
     * dispatchDraw feeds this setter with currentState.alpha (0..255) on each frame, and
     * DragZoomLayout's "backgroundAlpha" ObjectAnimator reaches it by name; the base colour is
     * opaque black.
     */
    public void setBackgroundAlpha(int alpha) {
        setBackgroundColor(DragZoomUtils.colorWithAlpha(alpha, 0xFF000000));
    }

    /**
     * The Rect is kept by reference and adjustThumbRect shifts its top and bottom in place, so the
     * caller's object changes too. It is expected in screen coordinates, and an all-zero Rect
     * makes startAnimator skip the animation.
     */
    public void setThumbRect(Rect thumbRect) {
        this.thumbRect = thumbRect;
    }

    /**
     * The image's width over its height; initStates compares it with the thumbnail's own ratio to
     * size the start scale.
     */
    public void setWidthAndHeightRatio(float ratio) {
        this.widthHeightRatio = ratio;
    }

    public void setOnTransformListener(TransformListener transformListener) {
        this.transformListener = transformListener;
    }

    /**
     * Builds the close transform from the full-layout end state, but with the dragged position,
     * alpha and scale. The close runs from this pose back to the thumbnail start state.
     */
    protected void startTransform(float x, float y, int left, int top, int alpha, float scale) {

        // initStates is needed here when no enter transform has run; after an enter, initialState
        // already holds the full-layout pose.
        if (initialState == null) {
            initStates();
        }

        currentState = initialState.copy();
        currentState.translationX = x;
        currentState.translationY = y;
        currentState.alpha = alpha;
        currentState.scale = scale;

        // A close interpolates from endState to startState, so copying the dragged pose into
        // endState makes the animation begin where the finger left the view, while currentState is
        // changed on each frame.
        endState = currentState.copy();

        // All three states now exist, so the next dispatchDraw skips initStates and animates from
        // the dragged pose straight to the thumbnail rectangle.
        startExitTransform();
    }

    private void startAnimator() {

        // Cleared first, so the redraw caused by each animation frame does not start another
        // animator.
        needsAnimation = false;

        if (currentState == null) {
            transitioning = false;
            return;
        }

        // An all-zero thumbnail rect, which includes the empty Rect that initStates makes when
        // none was set, leaves nowhere to animate from or to. The listener, if any, is told of the
        // end at once, and an open gets an opaque background (only when a listener is set) and
        // returns to MODE_NORMAL. A close is not hidden on this path.
        if (thumbRect.left == 0 && thumbRect.top == 0 && thumbRect.right == 0
                && thumbRect.bottom == 0) {
            if (transformListener != null) {
                transformListener.onTransformEnd(transformMode);
                if (transformMode == MODE_OPEN) {
                    setBackgroundAlpha(0xFF);
                }
            }
            if (transformMode == MODE_OPEN) {
                transformMode = MODE_NORMAL;
            }

            transitioning = false;

            return;
        }

        animator = new ValueAnimator();
        animator.setInterpolator(new AccelerateDecelerateInterpolator());

        // An open runs the six values from start to end, that is from thumbnail to full pose; a
        // close runs them from end to start. Only the direction and the duration differ.
        if (transformMode == MODE_OPEN) {
            PropertyValuesHolder animScale = PropertyValuesHolder.ofFloat(
                    "animScale", startState.scale, endState.scale);
            PropertyValuesHolder animAlpha = PropertyValuesHolder.ofInt(
                    "animAlpha", startState.alpha, endState.alpha);
            PropertyValuesHolder animLeft = PropertyValuesHolder.ofFloat(
                    "animLeft", startState.translationX, endState.translationX);
            PropertyValuesHolder animTop = PropertyValuesHolder.ofFloat(
                    "animTop", startState.translationY, endState.translationY);
            PropertyValuesHolder animWidth = PropertyValuesHolder.ofFloat(
                    "animWidth", startState.width, endState.width);
            PropertyValuesHolder animHeight = PropertyValuesHolder.ofFloat(
                    "animHeight", startState.height, endState.height);

            animator.setDuration(enterDuration);
            animator.setValues(animScale, animAlpha, animLeft, animTop,
                    animWidth, animHeight);
        } else if (transformMode == MODE_CLOSE) {
            PropertyValuesHolder animScale = PropertyValuesHolder.ofFloat(
                    "animScale", endState.scale, startState.scale);
            PropertyValuesHolder animAlpha = PropertyValuesHolder.ofInt(
                    "animAlpha", endState.alpha, startState.alpha);
            PropertyValuesHolder animLeft = PropertyValuesHolder.ofFloat(
                    "animLeft", endState.translationX, startState.translationX);
            PropertyValuesHolder animTop = PropertyValuesHolder.ofFloat(
                    "animTop", endState.translationY, startState.translationY);
            PropertyValuesHolder animWidth = PropertyValuesHolder.ofFloat(
                    "animWidth", endState.width, startState.width);
            PropertyValuesHolder animHeight = PropertyValuesHolder.ofFloat(
                    "animHeight", endState.height, startState.height);

            animator.setDuration(exitDuration);
            animator.setValues(animScale, animAlpha, animLeft, animTop,
                    animWidth, animHeight);
        }

        // Each frame copies the six animated values into currentState and invalidates, so
        // dispatchDraw redraws with them. The names read here must match the PropertyValuesHolder
        // names above.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentState.alpha = (Integer) animation.getAnimatedValue("animAlpha");
                currentState.scale = (Float) animation.getAnimatedValue("animScale");
                currentState.translationX = (Float) animation.getAnimatedValue("animLeft");
                currentState.translationY = (Float) animation.getAnimatedValue("animTop");
                currentState.width = (Float) animation.getAnimatedValue("animWidth");
                currentState.height = (Float) animation.getAnimatedValue("animHeight");

                invalidate();
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // When the layout carries an item_image_key tag, the tag and any long-click
                // listener are cleared as the animation starts.
                if (getTag(R.id.item_image_key) != null) {
                    setTag(R.id.item_image_key, null);
                    setOnLongClickListener(null);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener sees the mode before it is reset, that is MODE_OPEN or MODE_CLOSE.
                // A close hides the layout only when a listener is set.
                if (transformListener != null) {
                    transformListener.onTransformEnd(transformMode);

                    if (transformMode == MODE_CLOSE) {
                        setVisibility(View.GONE);
                    }
                }

                // After a close the mode stays MODE_CLOSE, so dispatchDraw keeps drawing the
                // thumbnail-sized pose over a transparent background.
                if (transformMode == MODE_OPEN) {
                    transformMode = MODE_NORMAL;
                    setBackgroundAlpha(0xFF);
                } else if (transformMode == MODE_CLOSE) {
                    setBackgroundAlpha(0);
                }

                // Cleared last, so that startEnterTransform or startExitTransform can run again.
                transitioning = false;
            }
        });
        animator.start();
    }

    /**
     * The layout's on-screen top becomes statusBarHeight and is taken off the thumbnail's top and
     * bottom, turning screen coordinates into layout coordinates. For example, a layout at y 72
     * and a thumbnail top of 500 give 428. Each call shifts the same Rect again.
     */
    private void adjustThumbRect() {
        int[] windowLocation = new int[2];
        getLocationOnScreen(windowLocation);
        statusBarHeight = windowLocation[1];

        if (thumbRect != null) {
            thumbRect.top -= statusBarHeight;
            thumbRect.bottom -= statusBarHeight;
        }
    }

    private void initStates() {
        if (startState != null && endState != null && currentState != null) {
            return;
        }

        if (getWidth() == 0 || getHeight() == 0) return;

        viewWidth = DragZoomUtils.getScreenWidth(getContext());
        // viewHeight excludes the layout's screen top, which only adjustThumbRect measures, so an
        // exit without an earlier enter uses the full screen height.
        viewHeight = DragZoomUtils.getScreenHeight(getContext()) - statusBarHeight;

        startState = new TransformState();
        startState.alpha = 0;

        if (thumbRect == null) {
            thumbRect = new Rect();
        }

        startState.translationX = thumbRect.left;
        startState.translationY = thumbRect.top;
        startState.width = thumbRect.width();
        startState.height = thumbRect.height();

        float scaledWidth;
        float scaledHeight;

        // The image's aspect ratio is fitted to the thumbnail box. When the thumbnail is
        // relatively wider, the image takes its width and grows taller, except that images with a
        // ratio of 0.4 or less keep the thumbnail height; otherwise the image takes the thumbnail
        // height. The larger ratio to the view size wins: a 300x300 thumbnail with ratio 0.75
        // gives 300x400, and on a 1080x1800 view 300/1080 = 0.278 beats 400/1800 = 0.222.
        float thumbRatio = thumbRect.width() / (float) thumbRect.height();
        if (thumbRatio >= widthHeightRatio) {
            scaledWidth = thumbRect.width();
            if (widthHeightRatio > 0.4f) {
                scaledHeight = thumbRect.width() / widthHeightRatio;
            } else {
                scaledHeight = thumbRect.height();
            }
        } else {
            scaledWidth = thumbRect.height() * widthHeightRatio;
            scaledHeight = thumbRect.height();
        }

        float ratioWidth = scaledWidth / (float) viewWidth;
        float ratioHeight = scaledHeight / (float) viewHeight;

        startState.scale = ratioWidth > ratioHeight ? ratioWidth : ratioHeight;


        // The end pose fits the screen-sized content inside this layout's own size and centres it.
        // A 1080x1800 layout against a 1080x1800 view gives scale 1, translation 0 and the full
        // size.
        float endWidthRate = (float) getWidth() / (float) viewWidth;
        float endHeightRate = (float) getHeight() / (float) viewHeight;
        endState = new TransformState();
        endState.scale = endWidthRate < endHeightRate ? endWidthRate : endHeightRate;
        endState.alpha = 0xff;

        int endWidth = (int) (endState.scale * viewWidth);
        int endHeight = (int) (endState.scale * viewHeight);
        endState.translationX = (getWidth() - endWidth) / 2;
        endState.translationY = (getHeight() - endHeight) / 2;
        endState.width = endWidth;
        endState.height = endHeight;

        // currentState begins where the animation starts: at the thumbnail for an open and at the
        // full pose for a close.
        if (transformMode == MODE_OPEN) {
            currentState = startState.copy();
        } else if (transformMode == MODE_CLOSE) {
            currentState = endState.copy();
        }

        // initialState shares the endState object; startTransform later replaces endState but
        // keeps this one.
        initialState = endState;
    }


    /**
     * One animation pose: the top-left position in layout coordinates, the clip size, an alpha
     * from 0 to 255 and the content scale. All fields are primitives and the class is Cloneable,
     * so copy gives an independent duplicate through super.clone.
     */
    public static class TransformState implements Cloneable {

        public float translationX;
        public float translationY;
        public float width;
        public float height;
        public int alpha;
        public float scale;

        @Override
        public Object clone() throws CloneNotSupportedException {
            return copy();
        }

        public TransformState copy() {
            TransformState state = null;
            try {
                state = (TransformState) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return state;
        }
    }

    /**
     * Called for each finished transform with MODE_OPEN (1) or MODE_CLOSE (2).
     */
    public interface TransformListener {
        void onTransformEnd(int mode);
    }

}
