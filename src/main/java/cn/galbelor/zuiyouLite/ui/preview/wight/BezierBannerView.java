/*
 * Draws a row of evenly spaced dots centred in the view, with one filled dot on top whose position
 * follows ViewPager scroll callbacks. attachToViewPager reads the page count and current page once
 * and registers for scrolls. onPageScrolled then moves the filled dot continuously between pages.
 */
package cn.galbelor.zuiyouLite.ui.preview.wight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dot indicator under the preview pager (IndicatorType.Dot): one dot per page, and a filled dot
 * that follows the pager's scroll between two pages.
 */
public class BezierBannerView extends View implements ViewPager.OnPageChangeListener {

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;

    private int count;
    private int position;
    private float offset;

    public BezierBannerView(Context context) {
        this(context, null);
    }

    public BezierBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // A 3 dp radius and 12 dp between dot centres, converted to pixels with the screen
        // density.
        radius = 3 * density;
        spacing = 12 * density;
        dotPaint.setColor(0x80FFFFFF);
        selectedPaint.setColor(0xFFFFFFFF);
    }

    public void attachToViewPager(ViewPager viewPager) {
        // The page count is read only here. A pager without an adapter gives 0, and then nothing
        // is drawn.
        count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        position = viewPager.getCurrentItem();
        offset = 0;
        viewPager.addOnPageChangeListener(this);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count <= 0) return;
        // The dots are centred. With 5 dots 24 px apart the row spans 96 px, so in a 300 px view
        // the first dot sits at x 102 and the last at x 198.
        float width = (count - 1) * spacing;
        float startX = (getWidth() - width) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(startX + i * spacing, y, radius, dotPaint);
        }
        // Halfway from page 1 to page 2 (offset 0.5), the filled dot is drawn at 102 + 1.5 * 24 =
        // 138, between the two dots.
        canvas.drawCircle(startX + (position + offset) * spacing, y, radius, selectedPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
