/*
 * Draws one rounded bar whose ends are interpolated between the current and next title at every
 * scroll callback. onDraw only paints the last computed rectangle, so nothing shows until bounds
 * have arrived and a scroll callback has run. Selection and scroll-state callbacks are ignored.
 */
package cn.galbelor.zuiyouLite.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import java.util.List;

/**
 * A line along the bottom that slides from title to title with the pager. Mode 1 spans the
 * title's content; any other mode draws lineWidth centred under the title, or the title's full
 * width while lineWidth is 0.
 */
public class LineIndicatorView extends View implements IndicatorView {

    public static final int MODE_WRAP_CONTENT = 1;

    private int mode;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts as an empty rectangle and is updated only in onPageScrolled.
     */
    private final RectF lineRect = new RectF();
    private List<Rect> titleBounds;
    private List<Rect> contentBounds;

    public LineIndicatorView(Context context) {
        super(context);
        // The default bar height is 3dp, converted to pixels with the screen density.
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setColors(int color) {
        paint.setColor(color);
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Before the first layout there are no bounds, so the bar keeps its last position.
        if (titleBounds == null || titleBounds.isEmpty()) {
            return;
        }
        int last = titleBounds.size() - 1;
        // Clamping keeps both indices in range, so the last page, or any stray position, uses the
        // last title for both ends.
        int current = Math.max(0, Math.min(position, last));
        int next = Math.max(0, Math.min(position + 1, last));
        float[] from = edges(current);
        float[] to = edges(next);
        // Each end moves linearly: going from [0,100] to [100,250] at offset 0.4 gives left 40 and
        // right 160.
        lineRect.left = from[0] + (to[0] - from[0]) * positionOffset;
        lineRect.right = from[1] + (to[1] - from[1]) * positionOffset;
        // The bar sits at the bottom, lineHeight tall, measured from the view's height at the time
        // of the callback.
        lineRect.top = getHeight() - lineHeight;
        lineRect.bottom = getHeight();
        invalidate();
    }

    private float[] edges(int index) {
        Rect rect = mode == MODE_WRAP_CONTENT ? contentBounds.get(index) : titleBounds.get(index);
        // A fixed width is centred under the title: centre 50 and lineWidth 20 give 40 to 60. Mode
        // 1 ignores lineWidth.
        if (mode != MODE_WRAP_CONTENT && lineWidth > 0) {
            float center = rect.exactCenterX();
            return new float[]{center - lineWidth / 2, center + lineWidth / 2};
        }
        return new float[]{rect.left, rect.right};
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<Rect> titleBounds, List<Rect> contentBounds) {
        this.titleBounds = titleBounds;
        this.contentBounds = contentBounds;
    }
}
