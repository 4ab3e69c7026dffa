/*
 * Row that loads the next page of replies under a comment. bind shows the remaining count and a
 * spinner driven by the bean's moreReviewsLoading flag. When the row is tapped, no load is running
 * and a moreReviewsCB cursor exists, it sets the flag and fetches a page through SubCommentsModel.
 * On success it appends the page to subReviews, lowers the count, advances the cursor and posts a
 * LoadStateEvent whose flag says whether anything was added.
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

public class MoreRepliesViewHolder extends BaseCommentViewHolder {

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
    public static MoreRepliesViewHolder create(Activity activity, ViewGroup parent) {
        MoreRepliesViewHolder viewHolder = null;
        if (activity != null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            View view = inflater.inflate(R.layout.layout_commentsofpost_loadprevvious_item, parent, false);
            viewHolder = new MoreRepliesViewHolder(view);
        }
        return viewHolder;
    }

    public MoreRepliesViewHolder(View itemView) {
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

        countView.setText(StringRes.getString(R.string.subcomments_viewnewmore, commentItem.getComment().moreReviewsCount));
        // The spinner state comes from the bean, so a row rebound during a load still shows it.
        setLoading(comment.moreReviewsLoading);

        countView.setOnClickListener(v -> {
            final CommentBean item = commentItem.getComment();
            if (item == null) return;
            // The loading flag blocks repeat taps, and an empty cursor means there is no page to
            // fetch.
            if (item.moreReviewsLoading) return;
            String cb = item.moreReviewsCB;
            if (TextUtils.isEmpty(cb)) return;
            comment.moreReviewsLoading = true;
            setLoading(comment.moreReviewsLoading);
            countView.setText(StringRes.getString(R.string.subcomments_viewnewmore, commentItem.getComment().moreReviewsCount));

            SubCommentsModel contentModel = new SubCommentsModel();
            contentModel.loadSubComments(item.postId, item.commentId, cb, "", new SubCommentsModel.SubCommentsCallback() {
                @Override
                public void onSuccess(List<CommentBean> data, CommentBean end) {
                    item.moreReviewsLoading = false;
                    setLoading(comment.moreReviewsLoading);
                    // Creates a new list when subReviews is absent or empty, so addAll always has
                    // a target.
                    if (CollectionUtils.isEmpty(item.subReviews)) {
                        item.subReviews = new LinkedList<>();
                    }
                    if (CollectionUtils.isNotEmpty(data)) {
                        // Returned replies go through removeDuplicatesSubMyNewComment before being
                        // appended at the end.
                        item.removeDuplicatesSubMyNewComment(data);
                        item.subReviews.addAll(data);
                        // The count drops by the page size and floors at 0: 10 left and 4 returned
                        // gives 6, and 3 left and 4 returned gives 0.
                        item.moreReviewsCount = item.moreReviewsCount - data.size() > 0 ? item.moreReviewsCount - data.size() : 0;
                        // The next cursor is taken from the last reply in the page.
                        item.moreReviewsCB = data.get(data.size() - 1).moreReviewsCB;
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
