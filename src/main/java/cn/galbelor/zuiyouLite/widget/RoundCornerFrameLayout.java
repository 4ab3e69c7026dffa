/*
 * Clips its children to a rounded rectangle the size of the view, with a separate radius for each
 * corner. The path is rebuilt in onSizeChanged and applied in dispatchDraw, so it must have been
 * built before the first draw.
 */
package cn.galbelor.zuiyouLite.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RoundCornerFrameLayout extends FrameLayout {

    private
    int topLeftRadius,topRightRadius,bottomRightRadius,bottomLeftRadius;

    private Path path;

    public RoundCornerFrameLayout(Context context) {
        super(context);
        initLayer(context);
    }

    public RoundCornerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayer(context);
    }

    public RoundCornerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayer(context);
    }

    private void initLayer(Context context) {
        // Renders the view in a software layer, where the clip path below is applied.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updatePath();
    }

    private void updatePath(){
        // Eight values, an x and a y radius per corner, clockwise from top-left as addRoundRect
        // expects.
        float[] radius = new float[]{topLeftRadius,topLeftRadius,
                topRightRadius,topRightRadius,
                bottomRightRadius,bottomRightRadius,
                bottomLeftRadius,bottomLeftRadius};
        RectF rectF = new RectF(0,0,getWidth(),getHeight());

        path = new Path();
        path.addRoundRect(rectF,radius,Path.Direction.CW);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Clipping before super.dispatchDraw keeps every child drawn inside the rounded outline.
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
    }
}
