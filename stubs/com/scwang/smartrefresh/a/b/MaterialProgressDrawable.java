/*
 * Stand-in for SmartRefreshHeader's header.material.MaterialProgressDrawable: the arc the material
 * header draws in its circle; it grows with the pull and spins while refreshing.
 */
package com.scwang.smartrefresh.a.b;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

public class MaterialProgressDrawable extends Drawable implements Animatable {

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private int[] colors = {0xFF0099CC};
    private int colorIndex;
    private float sweep;
    private float rotation;
    private ValueAnimator spinner;

    public MaterialProgressDrawable() {
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        backPaint.setColor(0);
    }

    /** The colour of the circle behind the arc (0: none). */
    public void b(int color) {
        backPaint.setColor(color);
        invalidateSelf();
    }

    public void setColorSchemeColors(int... colors) {
        if (colors != null && colors.length > 0) {
            this.colors = colors;
            colorIndex = 0;
            invalidateSelf();
        }
    }

    /** Arc length as a fraction of the full circle, from the pull distance. */
    public void setProgress(float fraction) {
        sweep = Math.max(0f, Math.min(fraction, 0.8f)) * 360f;
        rotation = fraction * 180f;
        invalidateSelf();
    }

    @Override
    public void start() {
        if (isRunning()) {
            return;
        }
        // While spinning, the arc keeps a fixed 270-degree length and the next colour replaces the
        // last at once on each repeat; the library's drawable grows and shrinks the arc and blends
        // between colours.
        sweep = 270f;
        spinner = ValueAnimator.ofFloat(0f, 360f);
        spinner.setDuration(1000);
        spinner.setRepeatCount(ValueAnimator.INFINITE);
        spinner.setInterpolator(new LinearInterpolator());
        spinner.addUpdateListener(animation -> {
            rotation = (Float) animation.getAnimatedValue();
            invalidateSelf();
        });
        spinner.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(android.animation.Animator animation) {
                colorIndex = (colorIndex + 1) % colors.length;
            }
        });
        spinner.start();
    }

    @Override
    public void stop() {
        if (spinner != null) {
            spinner.cancel();
            spinner = null;
        }
        colorIndex = 0;
        setProgress(0f);
    }

    @Override
    public boolean isRunning() {
        return spinner != null && spinner.isRunning();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float size = Math.min(bounds.width(), bounds.height());
        if (backPaint.getColor() != 0) {
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), size / 2f, backPaint);
        }
        float stroke = size / 14f;
        float inset = size / 4f;
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setColor(colors[colorIndex % colors.length]);
        arcBounds.set(bounds.exactCenterX() - size / 2f + inset, bounds.exactCenterY() - size / 2f + inset,
                bounds.exactCenterX() + size / 2f - inset, bounds.exactCenterY() + size / 2f - inset);
        // No arrow head is drawn at the end of the arc, unlike the library's drawable.
        canvas.drawArc(arcBounds, rotation - 90f, sweep, false, arcPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        // Reports no intrinsic width, whereas the library's drawable reports its set width.
        return -1;
    }

    @Override
    public void setAlpha(int alpha) {
        arcPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        arcPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
