/*
 * Animates a highlight across its children. startShimmerAnimation creates a repeating 0-to-1
 * animator that stores its value in progress and triggers a redraw. dispatchDraw paints the
 * children into an offscreen layer, then paints a gradient band over them at a position set by
 * progress. Detaching cancels and drops the animator, so the children then draw plainly until
 * startShimmerAnimation is called again. Colour and angle changes take effect on the next draw.
 */
package cn.galbelor.zuiyouLite.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Placeholder frame over whose children a light band sweeps while the animation runs. The band
 * is drawn only where the children drew, tilted by the shimmer angle in degrees.
 */
public class ShimmerLayout extends FrameLayout {

    private int shimmerColor = 0x66FFFFFF;
    private int shimmerAngle;
    private int duration = 1500;
    private float progress;
    private ValueAnimator animator;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ShimmerLayout(Context context) {
        this(context, null);
    }

    public ShimmerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // SRC_ATOP keeps the band's pixels only where the layer already holds children's pixels
        // and blends the band over them.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    }

    public void setShimmerColor(int shimmerColor) {
        this.shimmerColor = shimmerColor;
    }

    public void setShimmerAngle(int shimmerAngle) {
        this.shimmerAngle = shimmerAngle;
    }

    public void setShimmerAnimationDuration(int duration) {
        this.duration = duration;
        if (animator != null) {
            // A running animator picks up the new duration at once; otherwise the duration is
            // applied when the animator is created.
            animator.setDuration(duration);
        }
    }

    public void startShimmerAnimation() {
        if (animator != null) {
            // A second call while running is ignored, so only one animator ever drives progress.
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // With no animator or no size, the children are drawn plainly and the offscreen layer is
        // skipped.
        if (animator == null || width == 0 || height == 0) {
            super.dispatchDraw(canvas);
            return;
        }
        // The offscreen layer makes SRC_ATOP compose against the children alone, not against
        // whatever lies behind this view.
        int layer = canvas.saveLayer(0, 0, width, height, null);
        super.dispatchDraw(canvas);
        float band = width / 3f;
        // The band is a third of the width and travels from fully left of the view to fully right.
        // Example: width 300 gives a band of 100, and x is -100 at progress 0, 100 at 0.5 and 300
        // at 1.
        float x = -band + (width + band) * progress;
        paint.setShader(new LinearGradient(x, 0, x + band, 0,
                new int[]{0x00FFFFFF & shimmerColor, shimmerColor, 0x00FFFFFF & shimmerColor}, null, Shader.TileMode.CLAMP));
        // The rotation is applied after the gradient is set, so it tilts the band about the view's
        // centre.
        canvas.rotate(shimmerAngle, width / 2f, height / 2f);
        // The rect spans three times the view in each direction so that, once rotated, it still
        // covers the whole layer; CLAMP extends the transparent ends beyond the band.
        canvas.drawRect(-width, -height, 2 * width, 2 * height, paint);
        // Restoring to the layer undoes the rotation and composites the layer onto the canvas.
        canvas.restoreToCount(layer);
    }
}
