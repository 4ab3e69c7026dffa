/*
 * Binds BaseSearchFragment's recycler, refresh layout and empty view: the constructor assigns each
 * required view found in the root to its field, and unbind clears them.
 */
package cn.galbelor.zuiyouLite.ui.follow.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class BaseSearchFragment_ViewBinding implements Unbinder {

    private BaseSearchFragment fragment;

    public BaseSearchFragment_ViewBinding(BaseSearchFragment fragment, View source) {
        this.fragment = fragment;
        // findRequiredViewAsType throws, naming the quoted field, if the id is missing or the view
        // has another type.
        fragment.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecycler'", RecyclerView.class);
        fragment.mRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefresh'", SmartRefreshLayout.class);
        fragment.mEmpty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'mEmpty'", CustomEmptyView.class);
    }

    @Override
    public void unbind() {
        BaseSearchFragment fragment = this.fragment;
        // Throws on a second unbind because the fragment reference was already cleared.
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The fragment reference is dropped before the fields are cleared, so any later unbind
        // call fails the check above.
        this.fragment = null;

        fragment.mRecycler = null;
        fragment.mRefresh = null;
        fragment.mEmpty = null;
    }

}
