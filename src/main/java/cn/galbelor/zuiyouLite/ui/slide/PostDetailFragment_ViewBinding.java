/*
 * Binds six views of a PostDetailFragment by id when it is constructed and clears them in unbind.
 * The constructor looks up each view in source and assigns it to the matching fragment field.
 * ButterKnife fails with an error naming the field if a view is missing or has another type.
 * unbind drops the fragment reference first, then nulls each field, and it can run only once.
 */
package cn.galbelor.zuiyouLite.ui.slide;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.draft.UploadView;
import cn.galbelor.zuiyouLite.ui.user.member.MemberToolbar;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;
import cn.galbelor.zuiyouLite.widget.publisher.CommentPublisher;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class PostDetailFragment_ViewBinding implements Unbinder {
    private PostDetailFragment target;

    public PostDetailFragment_ViewBinding(PostDetailFragment target, View source) {
        this.target = target;

        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.slide_detail_refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.publisher = Utils.findRequiredViewAsType(source, R.id.slide_detail_publisher_t, "field 'publisher'", CommentPublisher.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.slide_detail_empty, "field 'emptyView'", CustomEmptyView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.slide_detail_list, "field 'recyclerView'", RecyclerView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.slide_detail_toolbar, "field 'toolbar'", MemberToolbar.class);
        target.uploadView = Utils.findRequiredViewAsType(source, R.id.uploadView, "field 'uploadView'", UploadView.class);
    }

    @Override
    public void unbind() {
        PostDetailFragment target = this.target;
        // A second unbind finds target already null and throws, so each binding can be unbound
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so the binding no longer holds the fragment.
        this.target = null;

        target.refreshLayout = null;
        target.publisher = null;
        target.emptyView = null;
        target.recyclerView = null;
        target.toolbar = null;
        target.uploadView = null;
    }
}
