/*
 * Maps the row type codes of the comment list to view holders. createItemHolder sends 2001 to
 * CommentViewHolder, 2002 to SubCommentViewHolder, 2003 to PreviousRepliesViewHolder, 2004 to
 * MoreRepliesViewHolder and 1 to NoMoreViewHolder. Any other code, including the 0 reported for a
 * missing row, gets an EmptyViewHolder.
 */
package cn.galbelor.zuiyouLite.ui.commentlistofpost;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.ui.commentlistofpost.holder.BaseCommentViewHolder;
import cn.galbelor.zuiyouLite.ui.commentlistofpost.holder.CommentViewHolder;
import cn.galbelor.zuiyouLite.ui.commentlistofpost.holder.EmptyViewHolder;
import cn.galbelor.zuiyouLite.ui.commentlistofpost.holder.MoreRepliesViewHolder;
import cn.galbelor.zuiyouLite.ui.commentlistofpost.holder.NoMoreViewHolder;
import cn.galbelor.zuiyouLite.ui.commentlistofpost.holder.PreviousRepliesViewHolder;
import cn.galbelor.zuiyouLite.ui.commentlistofpost.holder.SubCommentViewHolder;
import cn.galbelor.zuiyouLite.ui.postlist.holder.PostViewHolderFactory;

public class CommentViewHolderFactory {
    public static BaseCommentViewHolder createItemHolder(Activity activity, ViewGroup parent, int type) {
        if (type == 2001) {
            return CommentViewHolder.create(activity, parent);
        } else if (type == 2003) {
            return PreviousRepliesViewHolder.create(activity, parent);
        } else if (type == 2002) {
            return SubCommentViewHolder.create(activity, parent);
        } else if (type == 2004) {
            return MoreRepliesViewHolder.create(activity, parent);
        } else if (type == 1) {
            return NoMoreViewHolder.create(activity, parent);
        } else {
            return EmptyViewHolder.create(activity, parent);
        }
    }

    /**
     * A header is built by PostViewHolderFactory, keyed by the post's localPostType. A type other
     * than 1001 or a null post falls back to an EmptyViewHolder.
     */
    public static RecyclerView.ViewHolder createPostHolder(Activity activity, ViewGroup parent, int type, PostDataBean post) {
        if (type == 1001 && post != null) {
            return PostViewHolderFactory.create(activity, parent, post.localPostType());
        } else {
            return EmptyViewHolder.create(activity, parent);
        }
    }
}
