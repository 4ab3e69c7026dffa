/*
 * Binds FragmentHotTopic's three view fields by id from the inflated layout and clears them again
 * on unbind.
 */
package cn.galbelor.zuiyouLite.ui.follow.hottopic;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class FragmentHotTopic_ViewBinding implements Unbinder {
    private FragmentHotTopic target;

    /**
     * findRequiredViewAsType throws if an id is missing or has the wrong type, so a successful
     * bind leaves all three fields non-null.
     */
    public FragmentHotTopic_ViewBinding(FragmentHotTopic target, View source) {
        this.target = target;

        target.refreshLayoutView = Utils.findRequiredViewAsType(source, R.id.hot_topic_refresh_layout, "field 'refreshLayoutView'", SmartRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.hot_topic_recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.hot_topic_empty_view, "field 'emptyView'", CustomEmptyView.class);
    }

    @Override
    public void unbind() {
        FragmentHotTopic target = this.target;
        // A second unbind throws, because target was nulled by the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refreshLayoutView = null;
        target.recyclerView = null;
        target.emptyView = null;
    }
}
