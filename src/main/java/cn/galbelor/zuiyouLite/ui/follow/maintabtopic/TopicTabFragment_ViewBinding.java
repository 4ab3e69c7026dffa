/*
 * Binds the three views TopicTabFragment needs to its fields by id through
 * Utils.findRequiredViewAsType, which fails when a view is missing or has the wrong type. unbind
 * clears those fields again and may run only once; a second call throws IllegalStateException.
 */
package cn.galbelor.zuiyouLite.ui.follow.maintabtopic;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class TopicTabFragment_ViewBinding implements Unbinder {
    private TopicTabFragment target;

    public TopicTabFragment_ViewBinding(TopicTabFragment target, View source) {
        this.target = target;

        target.refreshLayoutView = Utils.findRequiredViewAsType(source, R.id.hot_topic_refresh_layout, "field 'refreshLayoutView'", SmartRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.hot_topic_recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.hot_topic_empty_view, "field 'emptyView'", CustomEmptyView.class);

    }

    @Override
    public void unbind() {
        TopicTabFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the fields, so any later call to unbind reaches the exception
        // above.
        this.target = null;

        target.refreshLayoutView = null;
        target.recyclerView = null;
        target.emptyView = null;
    }
}
