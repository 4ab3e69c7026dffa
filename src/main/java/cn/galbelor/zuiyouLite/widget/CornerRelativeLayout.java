/*
 * Clips this RelativeLayout's children to a rounded rectangle, or to a centred circle in circle
 * mode, and can draw a border along the same outline. The constructor reads the corner radii and
 * the stroke settings from styled attributes. onSizeChanged rebuilds the shared path and a
 * matching Region from the padded bounds, so both follow the current size. After the children
 * draw, dispatchDraw uses that path as a mask over an offscreen layer. dispatchTouchEvent uses the
 * Region to refuse touches outside the shape.
 */
package cn.galbelor.zuiyouLite.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import cn.galbelor.zuiyouLite.R;

/**
 * 描述:圆角的RelativeLayout
 */
public class CornerRelativeLayout extends RelativeLayout {

    private Path path;
    /**
     * Eight values in Path.addRoundRect order (x and y radius for top-left, top-right,
     * bottom-right, bottom-left); each corner gets the same x and y radius.
     */
    private float[] radii = new float[8];
    private boolean circleMode = false;
    private int circleOffset = 10;
    /**
     * Touch hit area; it stays empty until onSizeChanged fills it, so touches are refused before
     * the first size change.
     */
    private Region region;
    private Paint paint;
    private int strokeWidth;
    private int strokeColor;

    public CornerRelativeLayout(Context context) {
        this(context,null);
    }

    public CornerRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CornerRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CornerRelativeLayout);
        circleMode = attributes.getBoolean(0,false);
        strokeColor = attributes.getColor(6, Color.WHITE);
        strokeWidth = attributes.getDimensionPixelSize(7, 0);
        // Shared fallback for every corner attribute that is absent; with neither set, the corner
        // is square (0).
        int corner = attributes.getDimensionPixelSize(1, 0);
        // Styleable index 4 fills the top-left pair, 5 top-right, 3 bottom-right and 2
        // bottom-left, matching the radii order.
        radii[0] = radii[1] = attributes.getDimensionPixelSize(4, corner);
        radii[2] = radii[3] = attributes.getDimensionPixelSize(5, corner);
        radii[4] = radii[5] = attributes.getDimensionPixelSize(3, corner);
        radii[6] = radii[7] = attributes.getDimensionPixelSize(2, corner);
        attributes.recycle();
        path = new Path();
        region = new Region();
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The shape is inset by padding, so the padding area is clipped away and does not accept
        // touches.
        RectF rectF = new RectF();
        rectF.left = getPaddingLeft();
        rectF.top = getPaddingTop();
        rectF.right = w - getPaddingRight();
        rectF.bottom = h - getPaddingBottom();
        path.reset();
        if (circleMode) {
            // Radius is half the shorter padded side; for example, a 200x120 content area gives a
            // radius of 60, centred at half the full width and height (integer division).
            float radius = rectF.width() >= rectF.height() ? rectF.height() / 2 : rectF.width() / 2;
            PointF startPoint = new PointF(w / 2, h / 2);
            path.addCircle(startPoint.x, startPoint.y, radius, Path.Direction.CW);
            path.moveTo(-circleOffset, -circleOffset);
            path.moveTo(w + circleOffset, h + circleOffset);
        } else {
            path.addRoundRect(rectF, radii, Path.Direction.CW);
        }
        // The padded box bounds the region, so the hit area never goes beyond it.
        Region wholeRegion = new Region((int)rectF.left,(int) rectF.top,(int) rectF.right,(int) rectF.bottom);
        region.setPath(path,wholeRegion);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The offscreen layer confines the DST_IN mask to the children's pixels; without it the
        // mask would also erase what the parent drew outside the shape.
        canvas.saveLayer(new RectF(0,0,canvas.getWidth(),canvas.getHeight()),null, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        if(strokeWidth > 0){
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            // The stroke is centred on the path and the DST_IN pass later removes its outer half,
            // so doubling leaves a strokeWidth-wide border inside the edge.
            paint.setStrokeWidth(strokeWidth * 2);
            paint.setColor(strokeColor);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path,paint);
        }
        // Keeps layer pixels only where the filled path is opaque, so anything drawn outside the
        // shape becomes transparent; the white just supplies full alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, paint);
        canvas.restore();
    }

    /**
     * The new color shows only when strokeWidth is above 0.
     */
    public void setStrokeColor(int color){
        this.strokeColor = color;
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Event coordinates are local to this view, like the region; returning false lets neither
        // this layout nor its children take the gesture.
        if (!region.contains((int)ev.getX(), (int)ev.getY())) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }
}
