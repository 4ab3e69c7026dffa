/*
 * Shows up to three highlighted comments under a post card, each in a HotCommentHolder row.
 * setData picks the first comment flagged by isGodComment and shows it alone; when none is flagged
 * it shows the first three comments of godReviews in order. Rows with no comment are hidden, and
 * the view-all text appears only when the post has more than three comments. Each row shows like
 * state and count and sends like taps to CommentLikeManager, redrawing only if the row still shows
 * that comment when the call finishes.
 */
package cn.galbelor.zuiyouLite.ui.postlist.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galbelor.base.util.CountFormatter;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.comment.CommentBean;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.ui.postdetail.comment.CommentLikeManager;
import cn.galbelor.zuiyouLite.util.CollectionUtils;

public class PostHotCommentView extends LinearLayout {
    public HotCommentHolder hotComment1;
    public HotCommentHolder hotComment2;
    public HotCommentHolder hotComment3;
    private TextView viewAllText;


    public PostHotCommentView(Context context) {
        this(context, null);
    }

    public PostHotCommentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PostHotCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_post_hot_comment_view, this);
        hotComment1 = new HotCommentHolder((LinearLayout) findViewById(R.id.hot_comment_1));
        hotComment2 = new HotCommentHolder((LinearLayout) findViewById(R.id.hot_comment_2));
        hotComment3 = new HotCommentHolder((LinearLayout) findViewById(R.id.hot_comment_3));
        viewAllText = (TextView) findViewById(R.id.comment_vew_all);
    }

    public void setData(PostDataBean post) {
        // Hides the whole view for a null post or an empty list; setVisibility(VISIBLE) at the end
        // undoes this for a recycled view.
        if (post == null || CollectionUtils.isEmpty(post.godReviews)) {
            setVisibility(GONE);
            return;
        }

        CommentBean godComment = null;
        for (CommentBean bean : post.godReviews) {
            if (bean.isGodComment()) {
                godComment = bean;
                break;
            }
        }

        // Shown only when commentCount exceeds the three rows; with exactly 3 it stays hidden.
        viewAllText.setVisibility(post.commentCount > 3 ? VISIBLE : GONE);

        if (godComment != null) {
            hotComment1.bind(godComment);
            // A flagged comment is shown alone, so the other two rows are hidden.
            hotComment2.bind(null);
            hotComment3.bind(null);
        } else {
            // Lists shorter than three give null for the missing rows, which hides them.
            CommentBean comment1 = post.godReviews.size() > 0 ? post.godReviews.get(0) : null;
            CommentBean comment2 = post.godReviews.size() > 1 ? post.godReviews.get(1) : null;
            CommentBean comment3 = post.godReviews.size() > 2 ? post.godReviews.get(2) : null;
            hotComment1.bind(comment1);
            hotComment2.bind(comment2);
            hotComment3.bind(comment3);
        }

        viewAllText.setText(StringRes.getString(R.string.comments_num, post.commentCount));

        setVisibility(VISIBLE);
    }

    public class HotCommentHolder {
        public LinearLayout container;
        public HotCommentHolder(LinearLayout container) {
            this.container = container;
            nameText = (TextView) container.findViewById(R.id.comment_user_name);
            contentText = (TextView) container.findViewById(R.id.comment_content);
            godIcon = container.findViewById(R.id.god_icon);
            likeContainer = container.findViewById(R.id.like_comment_container);
            likeIcon = (ImageView) container.findViewById(R.id.like_comment);
            likesText = (TextView) container.findViewById(R.id.comment_likes);
        }

        /**
         * Set only for a non-null bind; binding null hides the row but leaves the previous comment
         * here.
         */
        public CommentBean comment;
        public TextView nameText;
        public TextView contentText;
        public View godIcon;
        public View likeContainer;
        public ImageView likeIcon;
        public TextView likesText;

        public void bind(final CommentBean bean) {
            // Null hides the row and leaves its views and listeners as they were.
            if (bean == null) {
                container.setVisibility(GONE);
                return;
            } else {
                this.comment = bean;
                container.setVisibility(VISIBLE);
            }

            nameText.setText(bean.nickName);
            contentText.setText(bean.reviewContent);
            godIcon.setVisibility(bean.isGodComment() ? VISIBLE : GONE);

            bindLike(bean);
        }

        /**
         * Sets the selected icon, colour and click action from bean.liked: 1 means liked and the
         * tap goes to unlikeComment, any other value goes to likeComment. Each call replaces the
         * listener, so the next tap follows the state read here.
         */
        public void bindLike(final CommentBean bean) {
            if (bean.liked == 1) {
                likeIcon.setSelected(true);
                likeContainer.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unlikeComment(bean);
                    }
                });
                likesText.setTextColor(likesText.getResources().getColor(R.color.CO_T17));
            } else {
                likeIcon.setSelected(false);
                likeContainer.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        likeComment(bean);
                    }
                });
                likesText.setTextColor(likesText.getResources().getColor(R.color.CO_T13));
            }
            // Hides the count at zero or below; positive counts are shown through CountFormatter.
            if (bean.likeCount > 0) {
                likesText.setVisibility(VISIBLE);
                likesText.setText(CountFormatter.format(bean.likeCount));
            } else {
                likesText.setVisibility(GONE);
            }
        }

        private void likeComment(final CommentBean bean) {
            CommentLikeManager.getInstance().like(bean, "index", new CommentLikeManager.LikeCallback() {
                @Override
                public void onDone() {
                    // The row may have been rebound to another comment while the request ran, so
                    // it redraws only if it still holds this bean; rebinding reads liked and
                    // likeCount from the bean as they are when onDone runs.
                    if (comment.equals(bean)) {
                        bindLike(bean);
                    }
                }
            });
        }

        private void unlikeComment(final CommentBean bean) {
            CommentLikeManager.getInstance().like(bean, "index", new CommentLikeManager.LikeCallback() {
                @Override
                public void onDone() {
                    if (comment.equals(bean)) {
                        bindLike(bean);
                    }
                }
            });
        }
    }
}
