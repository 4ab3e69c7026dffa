/*
 * Binds five views of a FragmentSearchPost from its layout into the fragment's fields and clears
 * them again on unbind. The constructor does every lookup at once, and unbind works only once,
 * because it nulls the stored target and a second call then throws.
 */
package cn.galbelor.zuiyouLite.ui.follow.search.post;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;
import cn.galbelor.zuiyouLite.widget.CustomLoadingView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class FragmentSearchPost_ViewBinding implements Unbinder {
    /**
     * Held only so unbind can reach the fragment; it is null once unbinding has run.
     */
    private FragmentSearchPost target;

    public FragmentSearchPost_ViewBinding(FragmentSearchPost target, View source) {
        this.target = target;

        // Each required lookup throws if the id is missing from source or the view has another
        // type, so the layout must contain all four typed views.
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.search_fragment_refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.search_fragment_recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.loadingView = Utils.findRequiredViewAsType(source, R.id.search_fragment_loading_view, "field 'loadingView'", CustomLoadingView.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.search_fragment_empty_view, "field 'emptyView'", CustomEmptyView.class);
        // Untyped lookup, so nothingView is kept as a plain View.
        target.nothingView = Utils.findRequiredView(source, R.id.search_fragment_noting, "field 'nothingView'");
    }

    @Override
    public void unbind() {
        FragmentSearchPost target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refreshLayout = null;
        target.recyclerView = null;
        target.loadingView = null;
        target.emptyView = null;
        target.nothingView = null;
    }
}
