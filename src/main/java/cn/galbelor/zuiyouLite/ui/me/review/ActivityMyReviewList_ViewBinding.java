/*
 * ButterKnife binding that fills ActivityMyReviewList's five view fields from a root view by
 * resource id and clears them again in unbind.
 */
package cn.galbelor.zuiyouLite.ui.me.review;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.ui.postdetail.widget.CommonToolbar;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;
import cn.galbelor.zuiyouLite.widget.CustomLoadingView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ActivityMyReviewList_ViewBinding implements Unbinder {
    private ActivityMyReviewList target;

    public ActivityMyReviewList_ViewBinding(ActivityMyReviewList target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has another type, using
        // the quoted field name in its message.
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.my_review_refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.my_review_recycler, "field 'recyclerView'", RecyclerView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.my_review_toolbar, "field 'toolbar'", CommonToolbar.class);
        target.loadingView = Utils.findRequiredViewAsType(source, R.id.my_review_loading, "field 'loadingView'", CustomLoadingView.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.my_review_empty, "field 'emptyView'", CustomEmptyView.class);
    }

    @Override
    public void unbind() {
        ActivityMyReviewList target = this.target;
        // Unbinding is one-shot: a second call throws, because target is cleared before the view
        // fields are nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refreshLayout = null;
        target.recyclerView = null;
        target.toolbar = null;
        target.loadingView = null;
        target.emptyView = null;
    }
}
