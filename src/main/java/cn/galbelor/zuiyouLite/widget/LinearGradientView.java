/*
 * FrameLayout that paints a vertical two-color gradient over its whole area, behind its children.
 * setGradientColors posts the gradient build so the real height is used, then requests a redraw.
 * Until that runs, nothing extra is drawn.
 */
package cn.galbelor.zuiyouLite.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class LinearGradientView extends FrameLayout {

    private Paint paint = new Paint();
    LinearGradient gradient;

    public LinearGradientView(Context context) {
        this(context, null);
    }

    public LinearGradientView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinearGradientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // FrameLayout skips onDraw by default; without this the gradient never paints.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int width = getWidth();
        final int height = getHeight();
        if (gradient != null) {
            paint.setShader(gradient);
            canvas.drawRect(0, 0, width, height, paint);
        }
    }

    public void setGradientColors(int startColor, int endColor) {
        // Posting runs after pending layout, so a call made before the first layout still gets the
        // real height instead of 0.
        this.post(() -> updateGradient(startColor, endColor));
    }

    private void updateGradient(int startColor, int endColor) {
        // Runs from startColor at the top to endColor at the bottom, over the height at this
        // moment; null positions spread the two colors evenly, and CLAMP extends the edge colors.
        gradient = new LinearGradient(0, 0, 0,
                getHeight(),
                new int[]{startColor, endColor},
                null, Shader.TileMode.CLAMP);
        postInvalidate();
    }

}
