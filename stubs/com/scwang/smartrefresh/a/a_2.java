/*
 * Stand-in for SmartRefreshHeader's header.MaterialHeader (obfuscated in the app as
 * com.scwang.smartrefresh.a.a, written a_2): the refresh header with a spinning arc in a circle.
 * SmartRefreshLayout drives it through onPulling/onRefreshStart/onRefreshStop.
 */
package com.scwang.smartrefresh.a;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.a.b.MaterialProgressDrawable;

public class a_2 extends ViewGroup {

    /** The circle view (mCircleView); subclasses may put another one in. */
    protected com.scwang.smartrefresh.a.b.a_2 c;
    /** The progress arc shown in the circle (mProgress). */
    protected MaterialProgressDrawable d;
    private boolean showWave = true;

    public a_2(Context context) {
        this(context, null);
    }

    public a_2(Context context, AttributeSet attrs) {
        super(context, attrs);
        d = new MaterialProgressDrawable();
        c = new com.scwang.smartrefresh.a.b.a_2(context, 0xFFFAFAFA);
        c.setImageDrawable(d);
        addView(c);
        setMinimumHeight((int) (80 * context.getResources().getDisplayMetrics().density));
    }

    /** setColorSchemeResources: the arc cycles through these colours while spinning. */
    public void b(int... colorIds) {
        int[] colors = new int[colorIds.length];
        for (int k = 0; k < colorIds.length; k++) {
            colors[k] = getResources().getColor(colorIds[k]);
        }
        d.setColorSchemeColors(colors);
    }

    /** setShowBezierWave: this stand-in draws no wave, it only keeps the flag. */
    public void b(boolean show) {
        showWave = show;
    }

    /** Pull progress: offset px of headerHeight px pulled so far. */
    public void onPulling(int offset, int headerHeight) {
        if (!d.isRunning()) {
            d.setProgress(headerHeight <= 0 ? 1f : offset / (float) headerHeight);
        }
        float scale = headerHeight <= 0 ? 1f : Math.min(1f, offset / (float) headerHeight);
        for (int k = 0; k < getChildCount(); k++) {
            getChildAt(k).setScaleX(scale);
            getChildAt(k).setScaleY(scale);
        }
    }

    public void onRefreshStart() {
        d.start();
    }

    public void onRefreshStop() {
        d.stop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int k = 0; k < getChildCount(); k++) {
            getChildAt(k).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int k = 0; k < getChildCount(); k++) {
            View child = getChildAt(k);
            int left = (width - child.getMeasuredWidth()) / 2;
            int top = (height - child.getMeasuredHeight()) / 2;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
