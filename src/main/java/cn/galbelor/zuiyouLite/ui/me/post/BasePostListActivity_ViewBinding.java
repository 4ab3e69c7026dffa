/*
 * Binds the five views of a BasePostListActivity. The constructor finds each required view by id
 * under the source view, checks its type and stores it in the matching activity field, failing
 * with the quoted description if one is absent. unbind nulls those same fields and can run only
 * once per binding.
 */
package cn.galbelor.zuiyouLite.ui.me.post;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.ui.postdetail.widget.CommonToolbar;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;
import cn.galbelor.zuiyouLite.widget.CustomLoadingView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class BasePostListActivity_ViewBinding implements Unbinder {
    private BasePostListActivity target;

    public BasePostListActivity_ViewBinding(BasePostListActivity target, View source) {
        this.target = target;

        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.my_post_refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.my_post_recycler, "field 'recyclerView'", RecyclerView.class);
        target.loadingView = Utils.findRequiredViewAsType(source, R.id.my_post_loading, "field 'loadingView'", CustomLoadingView.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.my_post_empty, "field 'emptyView'", CustomEmptyView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.my_post_toolbar, "field 'toolbar'", CommonToolbar.class);
    }

    @Override
    public void unbind() {
        BasePostListActivity target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refreshLayout = null;
        target.recyclerView = null;
        target.loadingView = null;
        target.emptyView = null;
        target.toolbar = null;
    }
}
