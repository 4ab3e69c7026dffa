/*
 * Row that loads earlier replies under a comment, using the same layout as the next-page row. A
 * tap, when not loading and a previousReviewsCB cursor exists, sets the flag and fetches a page
 * through SubCommentsModel. On success it inserts the page at the front of subReviews, lowers
 * previousReviewsCount and subReviewCount, takes the new cursor and posts a LoadStateEvent. It
 * reads and writes the same moreReviewsLoading flag as the next-page row, so a load in either
 * direction blocks the other on that comment.
 */
package cn.galbelor.zuiyouLite.ui.commentlistofpost.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.comment.CommentBean;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.ui.commentlistofpost.CommentItem;
import cn.galbelor.zuiyouLite.ui.commentlistofpost.SubCommentsModel;
import cn.galbelor.zuiyouLite.ui.commentlistofpost.event.LoadStateEvent;
import cn.galbelor.zuiyouLite.util.CollectionUtils;

import java.util.LinkedList;
import java.util.List;

public class PreviousRepliesViewHolder extends BaseCommentViewHolder {

    public TextView countView;
    public ImageView loadingIcon;
    /**
     * Holds the last bound row; inside the click listener the name item refers to a local
     * CommentBean instead.
     */
    private CommentItem item;

    /**
     * Returns null when activity is null.
     */
    public static PreviousRepliesViewHolder create(Activity activity, ViewGroup parent) {
        PreviousRepliesViewHolder viewHolder = null;
        if (activity != null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            View view = inflater.inflate(R.layout.layout_commentsofpost_loadprevvious_item, parent, false);
            viewHolder = new PreviousRepliesViewHolder(view);
        }
        return viewHolder;
    }

    public PreviousRepliesViewHolder(View itemView) {
        super(itemView);

        countView = itemView.findViewById(R.id.morecount);
        loadingIcon = itemView.findViewById(R.id.icon_loading);
    }

    /**
     * Shows the icon and restarts the rotate animation while loading; otherwise it hides the icon
     * and stops the animation.
     */
    private void setLoading(boolean loading) {
        loadingIcon.setVisibility(loading ? View.VISIBLE : View.GONE);

        if (loading) {
            Animation operatingAnim = AnimationUtils.loadAnimation(loadingIcon.getContext(), R.anim.anim_rotate);
            loadingIcon.setAnimation(operatingAnim);
            loadingIcon.startAnimation(operatingAnim);
        } else {
            loadingIcon.clearAnimation();
        }
    }

    @Override
    public void bind(final CommentItem commentItem) {
        item = commentItem;
        final CommentBean comment = commentItem.getComment();
        if (null == comment) return;

        countView.setText(StringRes.getString(R.string.subcomments_viewoldmore, commentItem.getComment().previousReviewsCount));
        // The spinner state comes from the bean, so a row rebound during a load still shows it.
        setLoading(comment.moreReviewsLoading);

        countView.setOnClickListener(v -> {
            final CommentBean item = commentItem.getComment();
            if (item == null) return;
            // The shared flag blocks repeat taps, and an empty cursor means there is no earlier
            // page.
            if (item.moreReviewsLoading) return;
            String cb = item.previousReviewsCB;
            if (TextUtils.isEmpty(cb)) return;
            comment.moreReviewsLoading = true;
            setLoading(comment.moreReviewsLoading);
            countView.setText(StringRes.getString(R.string.subcomments_viewoldmore, commentItem.getComment().previousReviewsCount));

            SubCommentsModel contentModel = new SubCommentsModel();
            contentModel.loadSubComments(item.postId, item.commentId, cb, "", new SubCommentsModel.SubCommentsCallback() {
                @Override
                public void onSuccess(List<CommentBean> data, CommentBean end) {
                    item.moreReviewsLoading = false;
                    setLoading(comment.moreReviewsLoading);
                    // Creates a new list when subReviews is absent or empty, so the front insert
                    // always has a target.
                    if (CollectionUtils.isEmpty(item.subReviews)) {
                        item.subReviews = new LinkedList<>();
                    }
                    if (CollectionUtils.isNotEmpty(data)) {
                        // Both counts drop by the page size and floor at 0: 5 earlier and 3
                        // returned gives 2, and 2 earlier and 3 returned gives 0.
                        item.previousReviewsCount = item.previousReviewsCount - data.size() > 0 ? item.previousReviewsCount - data.size() : 0;
                        item.subReviewCount = item.subReviewCount - data.size() > 0 ? item.subReviewCount - data.size() : 0;
                        // The cursor comes from the first reply, since the page goes before the
                        // existing ones.
                        item.previousReviewsCB = data.get(0).previousReviewsCB;
                        // Inserting at index 0 keeps the page's own order ahead of the replies
                        // already shown.
                        item.subReviews.addAll(0, data);
                        EventBus.getDefault().post(new LoadStateEvent(true));
                    } else {
                        EventBus.getDefault().post(new LoadStateEvent(false));
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    item.moreReviewsLoading = false;
                    setLoading(comment.moreReviewsLoading);
                    EventBus.getDefault().post(new LoadStateEvent(false));
                }
            });
        });
    }
}
