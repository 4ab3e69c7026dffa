/*
 * Row with no data inflated from the no-more layout; create returns null when no Activity is
 * given, and bind ignores its item because the layout is static.
 */
package cn.galbelor.zuiyouLite.ui.commentlistofpost.holder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.ui.commentlistofpost.CommentItem;

public class NoMoreViewHolder extends BaseCommentViewHolder {

    public static NoMoreViewHolder create(Activity activity, ViewGroup parent) {
        NoMoreViewHolder viewHolder = null;
        if (activity != null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            View view = inflater.inflate(R.layout.layout_commentsofpost_nomore_item, parent, false);
            viewHolder = new NoMoreViewHolder(view);
        }
        return viewHolder;
    }

    public NoMoreViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(final CommentItem data) {

    }
}
