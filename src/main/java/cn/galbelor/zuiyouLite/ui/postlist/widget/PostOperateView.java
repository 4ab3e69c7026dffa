/*
 * Shows a post's like, comment and share buttons with their counts, and turns taps on them into
 * calls to an OperateListener, an OnLikeClickListener and the shared PostOperator. The
 * constructors inflate the layout, look up the child views, build the two animators and attach
 * listeners, in that order, because the animators and listeners need the views. bind must run
 * before any like tap, because the like paths read postData without a null check. Like changes go
 * through PostOperator.updateLikeState, whose callbacks re-enable the like button and redraw the
 * count and selected state from the post bean. The share icon and the download button depend on
 * the ShareAbTest group, which is read again on each call.
 */
package cn.galbelor.zuiyouLite.ui.postlist.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galbelor.base.util.CountFormatter;
import cn.galbelor.base.util.VibrateUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.api.abtest.ShareAbTest;
import cn.galbelor.zuiyouLite.common.action.ShareUtil;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.ui.login.LoginActivity;
import cn.galbelor.zuiyouLite.ui.postlist.holder.PostOperator;
import com.solvevio.analytics.adjust.AdjustEvents;

/**
 * 点赞、评论、分享的操作界面
 */
public class PostOperateView extends LinearLayout implements View.OnClickListener {

    /**
     * Pulses the like icon once on both axes over 800 ms: scale 1, down to 0.8, back to 1, up to
     * 1.2 and back to 1.
     */
    private AnimatorSet likeAnimator;
    /**
     * Pulses the share icon between 0.8 and 1.1. With 1000 reverse repeats of 400 ms each, it runs
     * for about 400 seconds unless resetShareIcon cancels it.
     */
    private AnimatorSet shareAnimator;

    private View likeClickView;
    private TextView likeCountText;
    private View likeIconView;

    private TextView reviewCountText;

    private TextView shareCountText;
    private ImageView shareIconView;

    /**
     * Shown only when the post can be downloaded. In ShareAbTest group "b" it is reset and cleared
     * in place of the share animation.
     */
    private PostDownloadBtnProgressView downloadBtnView;

    private PostDataBean postData;
    private OperateListener operateListener;
    private OnLikeClickListener likeListener;

    /**
     * Source tag passed to PostOperator on each like change and to the download button on bind.
     */
    private String source;

    public PostOperateView(Context context) {
        this(context, null);
    }

    public PostOperateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PostOperateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating with this as the parent attaches the layout's children to this LinearLayout,
        // so the findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_post_operate_view, this);

        findViews();
        // Must follow findViews, because the animators capture likeIconView and shareIconView as
        // their targets.
        initAnimators();
        bindListeners();
    }

    private void initAnimators() {
        ObjectAnimator obj1 = ObjectAnimator.ofFloat(likeIconView, View.SCALE_X, 1f, 0.8f, 1f, 1.2f, 1f);
        ObjectAnimator obj2 = ObjectAnimator.ofFloat(likeIconView, View.SCALE_Y, 1f, 0.8f, 1f, 1.2f, 1f);
        likeAnimator = new AnimatorSet();
        likeAnimator.playTogether(obj1, obj2);
        likeAnimator.setDuration(800);

        //loop icon
        ObjectAnimator obj3 = ObjectAnimator.ofFloat(shareIconView, View.SCALE_X, 0.8f, 1.1f);
        ObjectAnimator obj4 = ObjectAnimator.ofFloat(shareIconView, View.SCALE_Y, 0.8f, 1.1f);
        // REVERSE repeat mode makes the icon grow, then shrink back, then grow again, instead of
        // jumping back to 0.8 each cycle.
        obj3.setRepeatCount(1000);
        obj4.setRepeatCount(1000);
        obj3.setRepeatMode(ObjectAnimator.REVERSE);
        obj4.setRepeatMode(ObjectAnimator.REVERSE);
        shareAnimator = new AnimatorSet();
        shareAnimator.playTogether(obj3, obj4);
        shareAnimator.setDuration(400);
    }

    private void findViews() {
        likeClickView = findViewById(R.id.operate_like_click);
        likeCountText = findViewById(R.id.operate_like_text);
        likeIconView = findViewById(R.id.operate_like_icon);
        reviewCountText = findViewById(R.id.operate_review_text);
        shareIconView = findViewById(R.id.share_icon);
        shareCountText = findViewById(R.id.operate_share_count_text);
        downloadBtnView = findViewById(R.id.operate_download_2);

        // Group "d" shows the WhatsApp share icon from the start; other groups keep the layout's
        // icon.
        String shareAbName = ShareAbTest.getGroup();
        if (shareAbName.equals("d")) {
            shareIconView.setImageResource(R.drawable.ic_post_share_whatsapp);
        }
    }

    private void bindListeners() {
        findViewById(R.id.operate_like_click).setOnClickListener(this);
        findViewById(R.id.operate_review_click).setOnClickListener(this);
        findViewById(R.id.operate_share_click).setOnClickListener(this);

        // Shared by the review button, the share button and the whole view. It consumes the press
        // only when a listener is set; with no listener it returns false, so the press is not
        // consumed.
        View.OnLongClickListener longClickListener = v -> {
            if (operateListener != null) {
                operateListener.onLongPress();
                return true;
            }

            return false;
        };

        findViewById(R.id.operate_review_click).setOnLongClickListener(longClickListener);
        findViewById(R.id.operate_share_click).setOnLongClickListener(longClickListener);
        // Taps on the view outside the three buttons go to onContainerClick.
        setOnClickListener(v -> {
            if (null != operateListener) {
                operateListener.onContainerClick();
            }
        });
        setOnLongClickListener(longClickListener);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.operate_like_click:
                // unlike() toggles the state: it sends 1 when the post is not liked and 0 when it
                // is, so one tap both likes and unlikes.
                unlike();
                break;
            case R.id.operate_review_click:
                if (operateListener != null) {
                    operateListener.onReviewClick();
                }
                break;
            case R.id.operate_share_click:
                if (operateListener != null) {
                    operateListener.onShareClick();
                    // The share event is tracked only when a listener is present to handle the
                    // share.
                    AdjustEvents.trackEvent7();
                }
                break;
        }
    }

    /**
     * Like-only path. If the post is already liked, it replays the pulse, vibrates for 50 ms and
     * notifies likeListener, with no PostOperator call. Otherwise it asks PostOperator to set the
     * state to 1 and gives the same feedback once that completes.
     */
    public void like() {
        if (postData.isLiked == 1) {
            likeAnimator.start();

            VibrateUtil.vibrate(50);
            if (likeListener != null) {
                likeListener.onLikeClick();
            }
        } else {
            PostOperator.getInstance().updateLikeState(postData, source, 1, new PostOperator.ActionCallback() {
                @Override
                public void onComplete() {
                    likeClickView.setClickable(true);

                    // Cancelling first lets a pulse that is still running restart from the start.
                    if (likeAnimator.isStarted()) {
                        likeAnimator.cancel();
                    }
                    likeAnimator.start();

                    VibrateUtil.vibrate(50);
                    if (likeListener != null) {
                        likeListener.onLikeClick();
                    }
                    // Guard so the redraw never reads a null post.
                    if (null == postData) return;
                    updateLikeState();
                }

                @Override
                public void onResult(boolean isUnLogin) {
                    likeClickView.setClickable(true);
                    if (isUnLogin) {
                        // When the user is not logged in, it opens the login screen, adjusts the
                        // like count and state on the bean, then redraws.
                        LoginActivity.start(getContext());
                        likeClickView.setSelected(postData != null && PostDataBean.isLikedState(postData.isLiked));
                        if (null != postData) {
                            postData.upCount += (postData.isLiked != 0) ? -1 : 1;
                            postData.isLiked = 0;
                        }
                        updateLikeState();
                    }
                }
            }, getContext());
        }
    }

    private void unlike() {
        // The button stays disabled until either callback fires, so further taps are ignored while
        // a request is pending.
        likeClickView.setClickable(false);
        // isLike is true for any isLiked value other than 1. For example, 0 sends 1 (like) and 1
        // sends 0 (unlike).
        boolean isLike = postData.isLiked != 1;
        // Analytics and likeListener fire only on a like from state 0, never on an unlike.
        if (postData.isLiked == 0) {
            AdjustEvents.trackEvent6();
            if (likeListener != null) {
                likeListener.onLikeClick();
            }
        }
        PostOperator.getInstance().updateLikeState(postData, source, isLike ? 1 : 0, new PostOperator.ActionCallback() {
            @Override
            public void onComplete() {
                likeClickView.setClickable(true);

                if (null == postData) return;
                updateLikeState();
            }

            @Override
            public void onResult(boolean isUnLogin) {
                likeClickView.setClickable(true);
                if (isUnLogin) {
                    LoginActivity.start(getContext());
                    likeClickView.setSelected(postData != null && PostDataBean.isLikedState(postData.isLiked));
                    if (null != postData) {
                        postData.upCount += (postData.isLiked != 0) ? -1 : 1;
                        postData.isLiked = 0;
                    }
                    updateLikeState();
                }
            }
        }, getContext());
    }

    /**
     * Stores the listener, the post and the source, then refreshes the comment, like and share
     * displays through updateCommentCount.
     */
    public void bind(PostDataBean postData, String source, OperateListener listener) {
        this.operateListener = listener;
        this.postData = postData;
        this.source = source;

        // postData must be non-null here, since canDownload is called on it directly.
        downloadBtnView.setVisibility(this.postData.canDownload() ? VISIBLE : GONE);
        updateCommentCount();

        downloadBtnView.bindPost(postData, source);
    }

    public void setOnLikeClickListener(OnLikeClickListener listener) {
        this.likeListener = listener;
    }

    public interface OnLikeClickListener {
        void onLikeClick();
    }

    /**
     * Counts of zero or below show empty text; for example, commentCount 0 gives "" and any
     * positive count is passed to CountFormatter. It also redraws likes and shares, which makes it
     * the full refresh used by bind.
     */
    private void updateCommentCount() {
        if (postData == null) return;
        String commentCountText = postData.commentCount <= 0 ? "" : CountFormatter.format(postData.commentCount);

        if (reviewCountText != null) {
            reviewCountText.setText(commentCountText);
        }

        updateLikeState();
        updateShareCount();
    }

    /**
     * Reads postData.upCount directly, so postData must be set. The selected state marks the like
     * button as liked.
     */
    private void updateLikeState() {
        String likeCountText = postData.upCount <= 0 ? "" : CountFormatter.format(postData.upCount);

        if (this.likeCountText != null) {
            this.likeCountText.setText(likeCountText);
        }

        if (likeClickView != null) {
            likeClickView.setSelected(postData != null && PostDataBean.isLikedState(postData.isLiked));
        }
    }

    /**
     * Group "b" resets the download button instead of animating. Group "d" always highlights the
     * WhatsApp icon. Other groups show the LINE icon when ShareUtil.currentShareType is 2 and
     * WhatsApp otherwise, then restart the pulse.
     */
    public void playShareAnimation() {
        String downloadAb = ShareAbTest.getGroup();
        if (downloadAb.equals("b")) {
            downloadBtnView.resetState();
            return;
        }
        if (null == shareAnimator) return;
        if (null == shareIconView) return;

        if (downloadAb.equals("d")) {
            shareIconView.setImageResource(R.drawable.ic_post_share_whatsapp_hl);
        } else {
            if (ShareUtil.currentShareType == 2) {
                shareIconView.setImageResource(R.drawable.ic_post_share_line_hl);
            } else {
                shareIconView.setImageResource(R.drawable.ic_post_share_whatsapp_hl);
            }
        }

        if (shareAnimator.isStarted()) {
            shareAnimator.cancel();
        }
        shareAnimator.start();
    }

    /**
     * Undoes playShareAnimation. Group "b" clears the download button's task state. Other groups
     * restore their plain icon and stop the pulse, leaving the icon at the scale it had when
     * cancelled.
     */
    public void resetShareIcon() {
        String abName = ShareAbTest.getGroup();
        if (abName.equals("b")) {
            downloadBtnView.clearTaskState();
            return;
        }

        if (null == shareAnimator) return;
        if (null == shareIconView) return;
        if (abName.equals("d")) {
            shareIconView.setImageResource(R.drawable.ic_post_share_whatsapp);
        } else {
            shareIconView.setImageResource(R.drawable.ic_post_share);
        }
        if (shareAnimator != null && shareAnimator.isStarted()) {
            shareAnimator.cancel();
        }
    }

    /**
     * Same rule as the other counts: zero or below shows empty text.
     */
    private void updateShareCount() {
        String shareCountText = postData.shareCount <= 0 ? "" : CountFormatter.format(postData.shareCount);

        if (this.shareCountText != null) {
            this.shareCountText.setText(shareCountText);
        }
    }

    /**
     * Callbacks for the review, share, long-press and container actions; bind sets the listener.
     */
    public interface OperateListener {
        void onReviewClick();

        void onShareClick();

        void onLongPress();

        void onContainerClick();
    }
}
