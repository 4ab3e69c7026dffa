/*
 * Backs a RecyclerView of a member's comments with an in-memory LinkedList of ComposeComment
 * items. Callers replace the list on a fresh load, append later pages, and remove a comment by id,
 * and each of these sends the matching change notification so only affected rows update. Rows are
 * inflated from layout_member_comment_item and bound by UserCommentViewHolder.
 */
package cn.galbelor.zuiyouLite.ui.user.comment;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.json.comment.CommentListJson;

import java.util.LinkedList;
import java.util.List;

public class UserCommentAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private List<CommentListJson.ComposeComment> comments;

    UserCommentAdapter(Activity activity) {
        this.activity = activity;
        comments = new LinkedList<>();

    }

    @Override
    public UserCommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new UserCommentViewHolder(
                LayoutInflater.from(activity).inflate(R.layout.layout_member_comment_item, parent, false),
                activity
        );
    }

    /**
     * The second bind argument is true only for the final row, e.g. position 4 of 5 comments.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((UserCommentViewHolder) holder).bind(comments.get(position), position == comments.size() - 1);
    }

    @Override
    public int getItemCount() {
        return comments == null ? 0 : comments.size();
    }

    void replaceComments(List<CommentListJson.ComposeComment> cls) {
        // A null or empty list is ignored, so a reload that returns nothing leaves the previous
        // comments on screen.
        if (cls == null || cls.isEmpty()) {
            return;
        }
        if (comments == null) {
            comments = new LinkedList<>();
        }
        comments.clear();
        comments.addAll(cls);
        notifyDataSetChanged();
    }

    void appendComments(List<CommentListJson.ComposeComment> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        if (comments == null) {
            comments = new LinkedList<>();
        }
        // start is read before addAll so the notified range begins at the first new row: 10
        // existing plus 5 new notifies rows 10 to 14.
        int start = comments.size();
        comments.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    /**
     * Returns the number of comments left, so a caller can tell when the list became empty; with
     * no comments it returns 0 without searching.
     */
    int removeComment(long commentId) {
        if (comments == null || comments.isEmpty()) {
            return 0;
        }
        for (int i = 0; i < comments.size(); i++) {
            if (comments.get(i).comment.commentId == commentId) {
                comments.remove(i);
                notifyItemRemoved(i);
            }
        }
        return comments.size();
    }
}
