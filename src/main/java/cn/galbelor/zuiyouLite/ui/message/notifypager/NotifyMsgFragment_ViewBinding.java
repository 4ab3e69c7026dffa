/*
 * Fills the fragment's three view fields from the inflated layout by id and clears them again on
 * unbind. ButterKnife's findRequiredViewAsType throws if a view is missing or of the wrong class.
 */
package cn.galbelor.zuiyouLite.ui.message.notifypager;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class NotifyMsgFragment_ViewBinding implements Unbinder {
    private NotifyMsgFragment fragment;

    public NotifyMsgFragment_ViewBinding(NotifyMsgFragment fragment, View sourceView) {
        this.fragment = fragment;
        fragment.customEmptyView = Utils.findRequiredViewAsType(sourceView, R.id.custom_empty_view, "field 'customEmptyView'", CustomEmptyView.class);
        fragment.refreshLayout = Utils.findRequiredViewAsType(sourceView, R.id.refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
        fragment.recyclerView = Utils.findRequiredViewAsType(sourceView, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        NotifyMsgFragment target = fragment;
        // A second unbind throws, because the first call clears the fragment reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        fragment = null;

        // Nulling the fields lets late callbacks in the fragment detect that its views are gone.
        target.customEmptyView = null;
        target.refreshLayout = null;
        target.recyclerView = null;
    }
}
