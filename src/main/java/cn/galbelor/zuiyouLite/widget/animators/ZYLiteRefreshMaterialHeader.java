/*
 * Pull-to-refresh header subclass whose two constructors both finish by calling initHeader, so
 * this setup runs after the superclass constructor has set its fields. The one-argument
 * constructor passes null attributes to the superclass.
 */
package cn.galbelor.zuiyouLite.widget.animators;

import android.content.Context;
import android.util.AttributeSet;

import cn.galbelor.zuiyouLite.R;

import skin.support.c_2;

/**
 * 该类的作用：修改头部刷新进度条的颜色
 */
public class ZYLiteRefreshMaterialHeader extends com.scwang.smartrefresh.a.a_2 {

    public ZYLiteRefreshMaterialHeader(Context context) {
        super(context,null);
        initHeader(context);
    }

    public ZYLiteRefreshMaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader(context);

    }

    private void initHeader(Context context) {

        // Both branches below pass the same three CO_T1 color resources to b, and both end with
        // b(false). Only the first branch also creates a new c, built with the black_70 color,
        // sets d as its drawable and adds it as a child.
        if (d != null) {
            d.b(0);
        }

        if (d != null && c_2.b().d()) {
            c = new com.scwang.smartrefresh.a.b.a_2(context, context.getResources().getColor(R.color.black_70));
            c.setImageDrawable(d);
            addView(c);
            b(new int[]{
                    R.color.CO_T1,
                    R.color.CO_T1,
                    R.color.CO_T1
            });
        } else {
            b(new int[]{
                    R.color.CO_T1,
                    R.color.CO_T1,
                    R.color.CO_T1
            });
        }
        b(false);

    }

}
