/*
 * Looks up SearchActivity's edit field, clear icon, indicator, pager, search view and history view
 * by id and stores them in its fields. Clicks on the clear and cancel views are routed to the
 * activity's onClick. Both clicked views are kept here so that unbind can detach their listeners
 * as well as null the activity's fields. Unbind clears the target first, so a second call throws
 * IllegalStateException.
 */
package cn.galbelor.zuiyouLite.ui.follow.search;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.ui.follow.search.widget.SearchHistoryView;
import cn.galbelor.zuiyouLite.widget.indicator.MagicIndicator;

public class SearchActivity_ViewBinding implements Unbinder {
    private SearchActivity target;

    private View clearView;
    private View cancelView;

    public SearchActivity_ViewBinding(SearchActivity target, View source) {
        this.target = target;

        target.mEdit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'mEdit'", EditText.class);
        View clearAndFound;
        // The clear view is both a field and a click target, so one untyped lookup is cast for the
        // field and reused for the listener.
        clearAndFound = Utils.findRequiredView(source, R.id.clear, "field 'mClear' and method 'onClick'");
        target.mClear = Utils.castView(clearAndFound, R.id.clear, "field 'mClear'", ImageView.class);
        clearView = clearAndFound;
        // DebouncingOnClickListener drops clicks that arrive right after a previous one, so rapid
        // taps reach onClick once.
        clearAndFound.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", MagicIndicator.class);
        target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);
        target.mSearch = Utils.findRequiredView(source, R.id.search, "field 'mSearch'");
        target.mHistory = Utils.findRequiredViewAsType(source, R.id.history, "field 'mHistory'", SearchHistoryView.class);

        // Cancel is only a click target with no activity field, so the same local variable is
        // reused for its lookup.
        clearAndFound = Utils.findRequiredView(source, R.id.cancel, "method 'onClick'");
        cancelView = clearAndFound;
        clearAndFound.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        SearchActivity target = this.target;
        if (target == null){
			throw new IllegalStateException("Bindings already cleared.");
		}
        this.target = null;

        target.mEdit = null;
        target.mClear = null;
        target.mIndicator = null;
        target.mPager = null;
        target.mSearch = null;
        target.mHistory = null;

        // Detaching the listeners drops the anonymous instances that still reference the activity.
        clearView.setOnClickListener(null);
        clearView = null;

        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
