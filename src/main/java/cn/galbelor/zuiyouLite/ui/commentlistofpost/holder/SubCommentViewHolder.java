package cn.galbelor.zuiyouLite.ui.commentlistofpost.holder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.galbelor.zuiyouLite.R;

/**
 * Row for one reply under a comment (type 2002). It shows and acts like a comment row (like,
 * reply, delete, report), in a layout inset under its parent comment.
 */
public class SubCommentViewHolder extends CommentViewHolder {

    /**
     * Returns null when activity is null, so callers must check the result.
     */
    public static SubCommentViewHolder create(Activity activity, ViewGroup parent) {
        SubCommentViewHolder viewHolder = null;
        if (activity != null) {
            View view = LayoutInflater.from(activity).inflate(R.layout.layout_commentsofpost_sub_item, parent, false);
            viewHolder = new SubCommentViewHolder(view);
        }
        return viewHolder;
    }

    SubCommentViewHolder(View itemView) {
        super(itemView);
    }
}
