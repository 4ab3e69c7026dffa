/*
 * Tells whether the current inner list sits at its top. The container can be swapped at any time,
 * its view is fetched anew on each check, and a null container or a null view counts as top.
 */
package cn.galbelor.zuiyouLite.widget.headscroll;

import android.view.View;

/**
 * Knows the inner list a HeaderScrollView hands scrolling to, and whether that list is at its top.
 */
public class ScrollableHelper {

    private ScrollableContainer container;

    public void setCurrentScrollableContainer(ScrollableContainer container) {
        this.container = container;
    }

    /**
     * True when there is no inner list or it cannot scroll further up.
     */
    public boolean isTop() {
        View view = container == null ? null : container.getScrollableView();
        return view == null || !view.canScrollVertically(-1);
    }

    public interface ScrollableContainer {
        View getScrollableView();
    }
}
