/*
 * Connects PostListFragment's three annotated view fields to views found by id in the inflated
 * layout, and sets them back to null on unbind. The constructor runs when ButterKnife.bind is
 * called with the fragment and its root view. unbind works once; a second call throws.
 */
package cn.galbelor.zuiyouLite.ui.user.post;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class PostListFragment_ViewBinding implements Unbinder {
    private PostListFragment target;

    public PostListFragment_ViewBinding(PostListFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the field in its message, if the id is missing
        // from the layout or the view has another type.
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.member_post_refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.member_post_recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.member_post_empty_view, "field 'emptyView'", CustomEmptyView.class);
    }

    @Override
    public void unbind() {
        PostListFragment target = this.target;
        // target is set to null before the fields are cleared, so a repeat unbind throws right
        // away instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refreshLayout = null;
        target.recyclerView = null;
        target.emptyView = null;
    }
}
