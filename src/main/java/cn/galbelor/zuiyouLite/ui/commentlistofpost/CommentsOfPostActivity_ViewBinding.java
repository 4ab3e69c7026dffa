/*
 * Connects CommentsOfPostActivity's @BindView fields to views found under a source view, and
 * clears them again on unbind. The constructor looks up each id, using the field name in the error
 * text when a view is missing or has the wrong type. Once unbound, the activity's null checks on
 * these fields make late callbacks return early.
 */
package cn.galbelor.zuiyouLite.ui.commentlistofpost;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;
import cn.galbelor.zuiyouLite.widget.publisher.CommentPublisher;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CommentsOfPostActivity_ViewBinding implements Unbinder {
    private CommentsOfPostActivity target;

    /**
     * Every lookup is required, so a layout without any of these ids fails here rather than later
     * with a null field.
     */
    public CommentsOfPostActivity_ViewBinding(CommentsOfPostActivity target, View source) {
        this.target = target;

        target.mRefreshLayoutView = Utils.findRequiredViewAsType(source, R.id.comments_refresh_layout, "field 'mRefreshLayoutView'", SmartRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.comments_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.comments_empty_view, "field 'mEmptyView'", CustomEmptyView.class);
        target.mCloseBtn = Utils.findRequiredViewAsType(source, R.id.comments_close, "field 'mCloseBtn'", ImageView.class);
        target.mTitleView = Utils.findRequiredViewAsType(source, R.id.comments_title, "field 'mTitleView'", TextView.class);
        // mBigCloseBtn is declared as a plain View, so no typed lookup is needed.
        target.mBigCloseBtn = Utils.findRequiredView(source, R.id.big_close, "field 'mBigCloseBtn'");
        target.mCommentPublisher = Utils.findRequiredViewAsType(source, R.id.comment_detail_publisher_t, "field 'mCommentPublisher'", CommentPublisher.class);
    }

    @Override
    public void unbind() {
        CommentsOfPostActivity target = this.target;
        // A second unbind throws because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.mRefreshLayoutView = null;
        target.mRecyclerView = null;
        target.mEmptyView = null;
        target.mCloseBtn = null;
        target.mTitleView = null;
        target.mBigCloseBtn = null;
        target.mCommentPublisher = null;
    }
}
