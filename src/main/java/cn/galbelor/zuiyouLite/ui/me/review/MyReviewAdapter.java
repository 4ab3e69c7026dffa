/*
 * RecyclerView adapter that shows comment rows with UserCommentViewHolder in a single layout.
 * ActivityMyReviewList fills it through replaceComments for the first page, appendComments for
 * later pages, and removeComment for deletions, and each of these sends the matching notify call.
 * The backing list stays null until the first non-empty page arrives.
 */
package cn.galbelor.zuiyouLite.ui.me.review;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.json.comment.CommentListJson;
import cn.galbelor.zuiyouLite.ui.user.comment.UserCommentViewHolder;

import java.util.LinkedList;
import java.util.List;

public class MyReviewAdapter extends RecyclerView.Adapter {

    private Activity activity;
    /**
     * Null until replaceComments or appendComments receives a non-empty list; getItemCount reports
     * 0 meanwhile.
     */
    private List<CommentListJson.ComposeComment> comments;

    MyReviewAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCommentViewHolder((UserCommentViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCommentViewHolder(parent, viewType);
    }

    /**
     * The second parameter receives the view type and is ignored; every row inflates
     * layout_member_comment_item.
     */
    public UserCommentViewHolder createCommentViewHolder(ViewGroup parent, int position) {
        return new UserCommentViewHolder(
                LayoutInflater.from(activity).inflate(R.layout.layout_member_comment_item, parent, false),
                activity
        );
    }

    public void bindCommentViewHolder(UserCommentViewHolder holder, int position) {
        // The flag is true only for the last row, e.g. with 5 comments only position 4.
        holder.bind(comments.get(position), position == (comments.size() - 1));
    }

    @Override
    public int getItemCount() {
        return comments == null ? 0 : comments.size();
    }

    void replaceComments(List<CommentListJson.ComposeComment> composeComments) {
        // A null or empty page is ignored, so the rows already shown stay in place.
        if (composeComments == null || composeComments.isEmpty()) return;
        if (comments == null) comments = new LinkedList<>();
        comments.clear();
        comments.addAll(composeComments);
        notifyDataSetChanged();
    }

    void appendComments(List<CommentListJson.ComposeComment> composeComments) {
        if (composeComments == null || composeComments.isEmpty()) return;
        if (comments == null) comments = new LinkedList<>();
        int oldSize = comments.size();
        comments.addAll(composeComments);
        // Notifies only the new range, e.g. 20 existing rows plus 10 new ones inserts positions 20
        // to 29.
        notifyItemRangeInserted(oldSize, composeComments.size());
    }

    /**
     * Removes rows whose comment id matches, notifying each removed index, and returns the
     * remaining count, or 0 when the list is null or empty.
     */
    int removeComment(long commentId) {
        if (comments == null || comments.isEmpty()) return 0;

        for (int i = 0; i < comments.size(); i++) {
            if (comments.get(i).comment.commentId == commentId) {
                comments.remove(i);
                notifyItemRemoved(i);
            }
        }
        return comments.size();
    }
}
