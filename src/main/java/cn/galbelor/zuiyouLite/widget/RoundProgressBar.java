/*
 * Draws a progress ring entirely in onDraw from two fields. Each setter stores its value and calls
 * invalidate, so the next frame redraws with it. The ring fills the view's bounds, so it becomes
 * an ellipse in a view that is not square.
 */
package cn.galbelor.zuiyouLite.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circular progress: a faint ring with an arc for progress out of max.
 */
public class RoundProgressBar extends View {

    private int max = 100;
    private int progress;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // A 3dp stroke, e.g. 9 px at density 3.0.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke straddles the oval's edge, so insetting by half its width keeps the whole
        // ring inside the view.
        float inset = paint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setColor(0x33FFFFFF);
        canvas.drawOval(oval, paint);
        // A max of zero or less draws only the background ring, which avoids a division by zero.
        if (max > 0) {
            paint.setColor(0xFFFFFFFF);
            // Starts at 12 o'clock (-90°) and sweeps clockwise. Progress above max is clamped to a
            // full circle. Example: progress 25 of max 100 sweeps 90°.
            canvas.drawArc(oval, -90, 360f * Math.min(progress, max) / max, false, paint);
        }
    }
}
