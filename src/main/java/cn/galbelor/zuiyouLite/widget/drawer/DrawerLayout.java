/*
 * Subclasses the support DrawerLayout only to add findOpenDrawer; the constructors pass straight
 * through.
 */
package cn.galbelor.zuiyouLite.widget.drawer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

/**
 * The support DrawerLayout, plus a public lookup of the drawer that is open.
 */
public class DrawerLayout extends android.support.v4.widget.DrawerLayout {

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The first drawer child that is open, or null when all are closed.
     */
    public View findOpenDrawer() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The cast is to the support DrawerLayout's LayoutParams, inherited by this class,
            // which the children of a DrawerLayout carry.
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // NO_GRAVITY marks the content view, so only drawers are asked isDrawerOpen; when two
            // drawers are open, the one added first is returned.
            if (lp.gravity != Gravity.NO_GRAVITY && isDrawerOpen(child)) {
                return child;
            }
        }
        return null;
    }
}
