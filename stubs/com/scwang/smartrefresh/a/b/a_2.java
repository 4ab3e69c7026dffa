/*
 * Stand-in for SmartRefreshHeader's header.material.CircleImageView (obfuscated in the app as
 * com.scwang.smartrefresh.a.b.a, written a_2): an ImageView on a filled circle of the given colour.
 */
package com.scwang.smartrefresh.a.b;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.widget.ImageView;

public class a_2 extends ImageView {

    public a_2(Context context, int color) {
        super(context);
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(color);
        // No shadow or elevation is added, unlike the library's circle view.
        setBackground(circle);
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        setMinimumWidth(size);
        setMinimumHeight(size);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = getSuggestedMinimumWidth();
        setMeasuredDimension(size, size);
    }
}
