/*
 * Fills the left part of the view with a flat bar in proportion to a percentage. setProgress
 * stores the value as a fraction and redraws, and onDraw scales it by the current width. The bar
 * color is picked once at construction from two fixed colors, according to a skin-library check.
 */
package cn.galbelor.zuiyouLite.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class HorizontalProgressView extends View {
    private Paint paint;
    private float progress = 0;

    public HorizontalProgressView(Context context) {
        this(context, null);
    }

    public HorizontalProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        if (skin.support.c_2.b().e()) {
            paint.setColor(Color.parseColor("#77A2F8"));
        } else {
            paint.setColor(Color.parseColor("#3F5277"));
        }
    }

    public void setProgress(int progress) {
        // Percent becomes a fraction, so 45 gives 0.45; values above 100 are not clamped.
        this.progress = progress / 100f;
        invalidate();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress > 0f) {
            // With width 300 and progress 45, the bar spans 0 to 135px; zero or negative progress
            // draws nothing.
            canvas.drawRect(0, 0, Math.round(progress * getWidth()), getHeight(), paint);
        }
    }
}
