/*
 * A View that draws a progress ring: an optional full background circle plus an arc whose sweep
 * comes from a percentage or a fraction. XML attributes supply the start angle, initial sweep,
 * stroke width and both colors. onDraw recomputes the arc bounds from the current size on every
 * draw, inset by half the stroke so the ring stays inside the view. The setters update a paint or
 * the sweep and call invalidate to redraw.
 */
package cn.galbelor.zuiyouLite.widget.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.galbelor.zuiyouLite.R;

public class CirclePercentProgress extends View{

    private int startAngle;
    private int sweepAngle;
    private float ringWidth;

    private Paint progressPaint;
    private Paint backgroundPaint;

    private RectF arcBounds;
    private int backgroundColor;
    private int ringColor;


    public CirclePercentProgress(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public CirclePercentProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public CirclePercentProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CirclePercentProgress);

        // Styleable entries are read by index; the defaults are a start of -90 degrees, which is
        // the top since Canvas angles start at three o'clock and run clockwise, no sweep and zero
        // width.
        startAngle = a.getInteger(4, -90);
        sweepAngle = a.getInteger(0, 0);
        ringWidth = a.getDimension(3, 0);
        ringColor = a.getColor(2, 0x44242424);
        backgroundColor = a.getColor(1, 0x00000000);

        // These starting bounds are replaced by updateArcBounds before every draw.
        arcBounds = new RectF(1f * 4, 1f * 4, 31f * 4, 31f * 4);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(ringWidth);
        progressPaint.setColor(ringColor);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(ringWidth);
        backgroundPaint.setColor(backgroundColor);


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        updateArcBounds();
        // A zero color, the fully transparent default, skips the background circle.
        if(backgroundColor != 0) {
            canvas.drawArc(arcBounds, 0, 360, false, backgroundPaint);
        }
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, progressPaint);
    }

    private void updateArcBounds() {
        float height = getHeight();
        float width = getWidth();


        // A stroke is centered on its path, so half the width is inset on each side; a 100x100
        // view with ring width 8 gives bounds 4,4 to 96,96.
        float initLeft = ringWidth / 2;
        float initTop = ringWidth / 2;
        float initRight = width - ringWidth / 2;
        float initBottom = height - ringWidth / 2;

        arcBounds.set(initLeft, initTop, initRight, initBottom);
    }

    public void setRingColor(int ringColor) {
        this.ringColor = ringColor;
        progressPaint.setColor(ringColor);
        invalidate();
    }

    public void setRingWidth(float ringWidth) {
        progressPaint.setStrokeWidth(ringWidth);
        this.ringWidth = ringWidth;
        invalidate();
    }

    public void setProgress(int progress) {
        // progress is a percentage: 25 gives 25 * 360 / 100 = 90 degrees, a quarter ring,
        // truncated to int.
        this.sweepAngle = (int)(1f * progress * 360 / 100);
        invalidate();
    }

    public void setProgress(float progress) {
        // progress is a fraction of the full ring: 0.5 gives 180 degrees.
        this.sweepAngle = (int) (progress * 360);
        invalidate();
    }
}
