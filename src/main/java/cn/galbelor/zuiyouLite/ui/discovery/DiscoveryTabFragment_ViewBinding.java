/*
 * Assigns the fragment's four view fields from a root view and clears them on unbind. Each lookup
 * is required, so a layout missing one of these ids fails when binding, and the search container
 * is kept as a plain View. unbind works once: target is nulled first, so a second call throws
 * IllegalStateException. Unlike the dialog binding, no listeners are set here, so unbind only
 * clears the fields.
 */
package cn.galbelor.zuiyouLite.ui.discovery;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class DiscoveryTabFragment_ViewBinding implements Unbinder {
    private DiscoveryTabFragment target;

    public DiscoveryTabFragment_ViewBinding(DiscoveryTabFragment target, View source) {
        this.target = target;

        target.refreshLayoutView = Utils.findRequiredViewAsType(source, R.id.hot_topic_refresh_layout, "field 'refreshLayoutView'", SmartRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.hot_topic_recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.hot_topic_empty_view, "field 'emptyView'", CustomEmptyView.class);
        target.searchView = Utils.findRequiredView(source, R.id.search_container, "field 'searchView'");
    }

    @Override
    public void unbind() {
        DiscoveryTabFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refreshLayoutView = null;
        target.recyclerView = null;
        target.emptyView = null;
        target.searchView = null;
    }
}
