/*
 * Common parent of the comment-list row holders; each subclass fills its itemView from a
 * CommentItem in bind, which runs again whenever a recycled row is reused.
 */
package cn.galbelor.zuiyouLite.ui.commentlistofpost.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.galbelor.zuiyouLite.ui.commentlistofpost.CommentItem;

public abstract class BaseCommentViewHolder extends RecyclerView.ViewHolder {

    public BaseCommentViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(CommentItem item);
}
