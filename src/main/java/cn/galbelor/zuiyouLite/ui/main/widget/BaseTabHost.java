/*
 * setCurrentTab notes the index that was current before each switch, and getLastTabIndex returns
 * it afterwards. The index-taking addTab ignores its index, so callers must add tabs in position
 * order.
 */
package cn.galbelor.zuiyouLite.ui.main.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;
import android.widget.TabHost;

/**
 * Fragment tab host that remembers the tab shown before the current one, so a subclass can go back
 * to it from onTabChanged (which runs after the switch).
 */
public class BaseTabHost extends FragmentTabHost {

    /**
     * Holds 0 until the first setCurrentTab call.
     */
    private int lastTabIndex;

    public BaseTabHost(Context context) {
        super(context);
    }

    public BaseTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds the tab at the given position; tabs are added in order, so it is appended.
     */
    public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args, int index) {
        addTab(tabSpec, clss, args);
    }

    @Override
    public void setCurrentTab(int index) {
        // Read before the super call, because afterwards getCurrentTab already returns the new
        // index; reselecting the shown tab makes last and current equal.
        lastTabIndex = getCurrentTab();
        super.setCurrentTab(index);
    }

    public int getLastTabIndex() {
        return lastTabIndex;
    }
}
