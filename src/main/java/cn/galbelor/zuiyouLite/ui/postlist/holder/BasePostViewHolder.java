/*
 * Binds one feed post into a RecyclerView row and wires the taps on that row. bind first picks the
 * header layout for the source page: "index" gets the new-version top view and any other source
 * gets the old one. It then caches the content and topic views found in that header. preparePost
 * then casts the PostInfo to PostDataBean, fills the text, calls the media hook and registers
 * exposure tracking, before bindData fills the member header, operate bar, hot comments and topic
 * line and sets the click handlers. The source string stored by bind is read by many later steps
 * and listeners, so bind must run before any of them fire. Many taps end in openPostDetail, and
 * subclasses supply media through the protected hooks at the end.
 */
package cn.galbelor.zuiyouLite.ui.postlist.holder;

import android.app.Activity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

import cn.galbelor.base.util.DensityUtil;
import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.common.action.ShareCallback;
import cn.galbelor.zuiyouLite.common.action.ShareUtil;
import cn.galbelor.zuiyouLite.data.PostInfo;
import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.data.navtag.NavigatorTag;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.analytics.stat.ShareReporter;
import cn.galbelor.zuiyouLite.account.AccountManager;
import cn.galbelor.zuiyouLite.api.abtest.ShareAbTest;
import cn.galbelor.zuiyouLite.api.abtest.NewCommentsConfig;
import cn.galbelor.zuiyouLite.api.member.MemberApi;
import cn.galbelor.zuiyouLite.event.PageEvent;
import cn.galbelor.zuiyouLite.event.TopicEvent;
import cn.galbelor.zuiyouLite.json.member.FollowStatusJson;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.ui.commentlistofpost.CommentsOfPostActivity;
import cn.galbelor.zuiyouLite.ui.guard.LoginGuard;
import cn.galbelor.zuiyouLite.ui.postlist.widget.PostContentView;
import cn.galbelor.zuiyouLite.ui.postlist.widget.PostHotCommentView;
import cn.galbelor.zuiyouLite.ui.postlist.widget.PostMemberView;
import cn.galbelor.zuiyouLite.ui.postlist.widget.PostOperateView;
import cn.galbelor.zuiyouLite.ui.slide.ActivitySlideDetail;
import cn.galbelor.zuiyouLite.ui.topic.TopicDetailActivity;
import cn.galbelor.zuiyouLite.util.ShareHelper;
import cn.galbelor.zuiyouLite.widget.image.ImageUrls;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;

/**
 * post list表现容器，不直接展示post数据，需要结合post，创建各种容器，用于承载展示
 * 需要具备的功能：
 * 1 点赞/评论/分享 逻辑
 * 2 点击详情
 */

public abstract class BasePostViewHolder extends RecyclerView.ViewHolder {

    /**
     * ButterKnife fills these annotated fields in the constructor, and each one is a required
     * view, so a layout without any of these ids fails when the holder is built.
     */
    @BindView(R.id.post_view_holder_member_view)
    PostMemberView postMemberView;
    @BindView(R.id.post_view_holder_operate_view)
    PostOperateView postOperateView;
    @BindView(R.id.post_view_holder_top)
    View mTopView;
    @BindView(R.id.post_view_holder_top_new_version)
    View mTopViewNew;
    @BindView(R.id.post_view_holder_bottom)
    View mBottomView;
    @BindView(R.id.post_view_holder_hotcomments_view)
    PostHotCommentView mPostHotCommentsView;

    @BindView(R.id.topic_thumb)
    WebImageView mTopicThumb;
    @BindView(R.id.close)
    View mMoreInTopic;

    /**
     * Not bound by ButterKnife: bind looks it up inside whichever top view the source selects, so
     * it is null until the first bind and then points into the visible header.
     */
    public PostContentView contentView;

    /**
     * Looked up again on each bindOperate call; it stays GONE until a like on a post with media
     * plays it.
     */
    private LottieAnimationView likeAnimation;

    private TextView topicView;
    /**
     * Present only in the "index" header layout, so it stays null until a bind with that source.
     */
    private TextView topicDesView;

    /**
     * Receives each post with its source during preparePost.
     */
    protected PostExposureTracker postProcessor = new PostExposureTracker();

    /**
     * The activity starts the topic, share and comment screens; the tag and source are replaced on
     * each bind and read later by the click handlers, which therefore act on the values of the
     * latest bind.
     */
    Activity activity;
    NavigatorTag navigatorTag;
    String source;

    /**
     * ButterKnife.bind must follow super so the annotated fields are set before bind is called.
     */
    BasePostViewHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        ButterKnife.bind(this, itemView);
    }

    /**
     * View selection must come before preparePost, because bindContent writes into contentView.
     * With sourcePage "index", mTopView is hidden, mTopViewNew is shown, and contentView,
     * topicView and topicDesView come from the new header; any other source does the reverse.
     * sourcePage must be non-null, since equals is called on it.
     */
    public final void bind(PostInfo post, NavigatorTag navigatorTag, String sourcePage) {
        this.navigatorTag = navigatorTag;
        this.source = sourcePage;

        mTopView.setVisibility(View.VISIBLE);
        contentView = mTopView.findViewById(R.id.post_view_holder_content_view);
        topicView = mTopView.findViewById(R.id.post_view_holder_topic_view);

        if (sourcePage.equals("index")) {
            mTopView.setVisibility(View.GONE);
            mTopViewNew.setVisibility(View.VISIBLE);
            contentView = mTopViewNew.findViewById(R.id.post_view_holder_content_view);
            topicView = mTopViewNew.findViewById(R.id.post_view_holder_topic_view);

            topicDesView = mTopViewNew.findViewById(R.id.post_topic_des);
        } else {
            mTopView.setVisibility(View.VISIBLE);
            mTopViewNew.setVisibility(View.GONE);
            contentView = mTopView.findViewById(R.id.post_view_holder_content_view);
            topicView = mTopView.findViewById(R.id.post_view_holder_topic_view);
        }

        // preparePost returns null for a PostInfo that is not a PostDataBean, and bindData then
        // returns at once without binding anything further.
        PostDataBean postData = preparePost(post);
        bindData(postData);
    }

    /**
     * Without a navigator tag, openComments passes an empty ename for the "index" source.
     */
    public final void bind(PostInfo post, String sourcePage) {
        this.bind(post, null, sourcePage);
    }

    /**
     * Listeners set here replace the earlier ones on the same view, so the click set on mTopView
     * further down is the one in effect when this method finishes.
     */
    private void bindData(final PostDataBean postData) {
        if (postData == null) {
            return;
        }

        bindMember(postData);
        bindOperate(postData);
        bindHotComments(postData);

        mTopView.setOnLongClickListener(v -> {
            onItemLongPressed(postData);
            return true;
        });

        if (source.equals("index") && postData.topic != null) {
            // For the "index" source the topic thumb is bound only when postData.topic is present.
            mTopicThumb.setWebImage(ImageUrls.fromId(postData.topic.topicCoverID, false));
            mTopicThumb.setOnClickListener(v -> {
                TopicDetailActivity.start(activity, postData.topic , postData.topic.topicID, postData.postId, source);
            });
        }

        // An empty topicName hides the topic line even when a topic exists, and the fans
        // description is only updated inside this branch.
        if (postData.topic != null && !TextUtils.isEmpty(postData.topic.topicName)) {
            topicView.setText("#" + postData.topic.topicName);

            topicView.setOnClickListener(v -> {
                // Tapping the topic does nothing when the source is either topic-detail list.
                boolean showTopic = source.equals("topicdetail_hot") || source.equals("topicdetail_new");
                if (showTopic) {
                    return;
                }

                // Only "index" passes a list position. getAdapterPosition returns -1
                // (RecyclerView.NO_POSITION) when the holder has no adapter position, which falls
                // back to the plain start. For example, "index" at position 3 calls
                // startWithPostPosition with 3, while "follow" calls start.
                int position = -1;
                if (source.equals("index")) {
                    position = getAdapterPosition();
                }

                if (position == -1) {
                    TopicDetailActivity.start(activity, postData.topic , postData.topic.topicID, postData.postId, source);
                } else {
                    TopicDetailActivity.startWithPostPosition(activity, postData.topic , postData.topic.topicID, postData.postId, position, source);
                }
            });

            topicView.setVisibility(View.VISIBLE);

            if (topicDesView != null) {
                // A fansCount of zero or less hides the line; a count of 120 with fansName "fans"
                // shows "120 fans".
                if (postData.topic.fansCount <= 0) {
                    topicDesView.setVisibility(View.GONE);
                } else {
                    topicDesView.setVisibility(View.VISIBLE);
                    topicDesView.setText(postData.topic.fansCount + " " + postData.topic.fansName);
                }
            }
        } else {
            topicView.setVisibility(View.GONE);
        }

        // The item's click and long press match the top view's; the divider gets an empty listener
        // so taps on it are consumed there.
        itemView.setOnClickListener(v -> openPostDetail(postData));
        itemView.setOnLongClickListener(v -> {
            onItemLongPressed(postData);
            return true;
        });
        itemView.findViewById(R.id.post_view_holder_bottom_divide_line).setOnClickListener(v -> {
            // swallows the click so it does not reach the item view
        });

        mTopView.setOnClickListener(v -> openPostDetail(postData));
        mTopViewNew.setOnClickListener(v -> openPostDetail(postData));
        // Opens the more menu anchored on this view for the current post and source.
        mMoreInTopic.setOnClickListener(v -> {
            ShareHelper.showMoreMenu(itemView.getContext(), mMoreInTopic, postData ,source);
        });
    }

    /**
     * An empty hook that subclasses override to react to long presses on the item or on the top
     * view.
     */
    void onItemLongPressed(PostDataBean postData) {

    }

    /**
     * The order is text first, then the media hook through onCommentAction, then createTime is
     * zeroed for index sources as judged by PostViewHolderFactory.isIndexSource, then exposure
     * tracking. The zero is written into the passed bean itself, so it stays on that object after
     * the row is rebound.
     */
    private PostDataBean preparePost(PostInfo post) {
        if (!(post instanceof PostDataBean)) return null;

        PostDataBean postData = (PostDataBean) post;
        bindContent(postData);
        onCommentAction(postData);
        postData.createTime = PostViewHolderFactory.isIndexSource(this.source) ? 0 : postData.createTime;
        postProcessor.bindPost(postData, source);
        return postData;
    }

    /**
     * Adds at most one extra icon to the member header. For the listed feed sources it adds a
     * green follow text when the member is not followed and is not the current user; for
     * "profile-post" it adds a spark icon when status is 2. For example, "index-music" with
     * followStatus 0 adds the follow text, while followStatus 1 adds nothing. Other sources add no
     * icon.
     */
    private void bindMember(PostDataBean postData) {
        if (postData == null || postData.member == null) {
            return;
        }
        postMemberView.bind(postData, source);

        final MemberInfoBean memberInfo = postData.member;

        if (memberInfo == null) {
            return;
        }

        if (source.equals("index") ||
                source.equals("topicdetail_new") ||
                source.equals("postdetail") ||
                source.equals("topicdetail_hot") ||
                source.equals("index-emotion") ||
                source.equals("index-music") ||
                source.equals("index-muslim")) {
            if (memberInfo.followStatus > 0 || AccountManager.getInstance().isCurrentMember(memberInfo)) {
                return;
            }

            AppCompatTextView view = new AppCompatTextView(itemView.getContext());
            view.setText(StringRes.getString3(R.string.post_operation_add_follow));
            view.setPadding(DensityUtil.dpToPx(5), 0, DensityUtil.dpToPx(5), 0);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            view.setTextColor(itemView.getResources().getColor(R.color.CO_T_GREEN1));
            view.setGravity(Gravity.CENTER_VERTICAL);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            postMemberView.addIconView(view, v -> {
                onFollowClick(postData, view,v);
            });
        } else if (source.equals("profile-post")) {
            if (postData.status != 2){
                return;
            }
            AppCompatImageView spark = new AppCompatImageView(itemView.getContext());
            spark.setImageResource(R.drawable.icon_post_spark);
            spark.setPadding(DensityUtil.dpToPx(7), 0, DensityUtil.dpToPx(7), 0);
            spark.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            spark.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            postMemberView.addIconView(spark, v -> onSparkClick(spark, v));
        }
    }

    //关注
    private void onFollowClick(final PostDataBean postData, final AppCompatTextView textView, View v) {
        if (LoginGuard.checkLoginContext(itemView.getContext())) {
            MemberApi.followOrCancel(postData.member.id, true).subscribe(new Observer() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    ToastUtil.show(e.getMessage());
                }

                @Override
                public void onNext(Object o) {
                    handleFollowStatus((FollowStatusJson) o);
                }

                public void handleFollowStatus(FollowStatusJson json) {
                    textView.setVisibility(View.GONE);
                    postData.member.followStatus = json.followStatus;

                    EventBus.getDefault().post(new PageEvent(postData.member.id, postData.member.followStatus));

                    ToastUtil.show(StringRes.getString3(R.string.followed_topics));
                }
            });
        }
    }

    //火花
    private void onSparkClick(AppCompatImageView spark, View view) {
        ShareHelper.showSparkTip(itemView.getContext(), spark);
    }


    /**
     * A null post or empty content hides the content view. A tap on the content opens the post
     * detail, except when the source is "postdetail", where the tap is ignored.
     */
    protected void bindContent(PostDataBean post) {
        if (contentView == null) {
            return;
        }
        if (post != null && !TextUtils.isEmpty(post.content)) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setContent(post.content, !source.equals("postdetail"), 4, new PostContentView.ContentClickListener() {
                @Override
                public void onContentClick() {
                    if (!source.equals("postdetail")) {
                        openPostDetail(post);
                    }
                }

                @Override
                public void onContentLongPress() {
                }
            });
        } else {
            contentView.setVisibility(View.GONE);
        }
    }

    /**
     * A review tap on "postdetail" posts a TopicEvent with the postId instead of opening the
     * detail again. Share taps go to share, and container taps open the detail. The share icon is
     * reset on every bind.
     */
    protected void bindOperate(final PostDataBean postData) {
        if (postOperateView == null || postData == null) return;

        postOperateView.setVisibility(View.VISIBLE);
        postOperateView.bind(postData, source, new PostOperateView.OperateListener() {
            @Override
            public void onReviewClick() {
                if (source.equals("postdetail")) {
                    EventBus.getDefault().post(new TopicEvent(postData.postId));
                } else {
                    openPostDetail(postData);
                }
            }

            @Override
            public void onShareClick() {
                share(postData);
            }

            @Override
            public void onContainerClick() {
                openPostDetail(postData);
            }

            @Override
            public void onLongPress() {
            }
        });

        postOperateView.setOnClickListener(view -> onOperateViewClick(postData));

        // setAnimation with a string loads the Lottie file from the app assets, and the animation
        // plays only when the post has media.
        likeAnimation = itemView.findViewById(R.id.like_animation);
        if (likeAnimation != null) {
            likeAnimation.setAnimation("like/lot.json");
            likeAnimation.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            likeAnimation.setVisibility(View.GONE);
            postOperateView.setOnLikeClickListener(new PostOperateView.OnLikeClickListener() {
                @Override
                public void onLikeClick() {
                    if (likeAnimation != null && postData.hasMedias()) {
                        likeAnimation.setVisibility(View.VISIBLE);
                        likeAnimation.playAnimation();
                    }
                }
            });
        }

        postOperateView.resetShareIcon();
    }

    private void onOperateViewClick(PostDataBean postData) {
        openPostDetail(postData);
    }

    /**
     * Inside ActivitySlideDetail the hot comments view is given null data; elsewhere it gets the
     * post. A tap on it opens the detail.
     */
    private void bindHotComments(final PostDataBean postData) {
        if (mPostHotCommentsView == null || postData == null) return;

        if (mPostHotCommentsView != null) {
            if (activity instanceof ActivitySlideDetail) {
                mPostHotCommentsView.setData(null);
            } else {
                mPostHotCommentsView.setData(postData);
            }
        }

        mPostHotCommentsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (postData != null) {
                    openPostDetail(postData);
                }
            }
        });
    }

    /**
     * ShareAbTest group "d" shares straight to channel 1 and reports a "share_quick" event; any
     * other group shows the share menu with an empty completion callback.
     */
    private void share(PostDataBean postData) {
        if (postData == null) {
            return;
        }

        if (ShareAbTest.getGroup().equals("d")) {
            ShareUtil.sharePost(1, activity, postData, source);
            ShareReporter.getInstance()
                    .reportShare("post", postData.postId, 0,
                            source, ShareReporter.channelName(1), "share_quick");
        } else {
            PostOperator.getInstance().showMenu(activity, postData, source, "share_post", new ShareCallback() {
                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * Does nothing when the row's context is an ActivitySlideDetail; otherwise it opens the
     * comments page.
     */
    protected void openPostDetail(PostDataBean postData) {
        if (itemView.getContext() instanceof ActivitySlideDetail) return;
        NewCommentsConfig.isNewCommentsEnabled();
        openComments(postData);
    }

    /**
     * "index" and "follow" pass the navigator's ename (empty when there is no tag or name) plus
     * the source. All other sources pass an empty ename plus the source.
     */
    protected void openComments(PostDataBean postDataBean) {
        if (source.equals("index")) {
            String encm = "";
            if (navigatorTag != null) {
                if (!TextUtils.isEmpty(navigatorTag.ename)) {
                    encm = navigatorTag.ename;
                }
            }
            CommentsOfPostActivity.start(activity, postDataBean, postDataBean.postId, encm, source);
        } else if (source.equals("follow")) {
            // Here only a missing tag becomes empty; a tag's ename is passed as it is, even when
            // it is null or empty.
            CommentsOfPostActivity.start(activity, postDataBean, postDataBean.postId,
                    navigatorTag == null ? "" : navigatorTag.ename, source);
        } else {
            CommentsOfPostActivity.start(activity, postDataBean, postDataBean.postId, "", source);
        }
    }

    /**
     * These public entry points forward to the protected hooks below: bindItem to onItemShow,
     * onPostAction to onItemHide, onCommentAction to onBindPost, and getCardView to
     * getContentView.
     */
    public void bindItem(PostDataBean bean, boolean showBottom) { onItemShow(bean, showBottom); }

    public void onPostAction(PostDataBean bean) { onItemHide(bean); }

    public void onCommentAction(PostDataBean bean) { onBindPost(bean); }

    public View getCardView() { return getContentView(); }

    /**
     * The holders that name these hooks after the item (Normal, OneImage, GifVideo) override
     * them instead of bindItem, onPostAction and getCardView. onCommentAction binds the media of
     * the post (preparePost calls it after the text); onPostAction stops it when scrolled out.
     */
    protected void onBindPost(PostDataBean post) {
    }

    /**
     * The default hooks do nothing, and getContentView returns null unless it is overridden, so
     * getCardView returns null too.
     */
    public void onItemShow(PostDataBean post, boolean isInWindow) {
    }

    public void onItemHide(PostDataBean post) {
    }

    public View getContentView() {
        return null;
    }
}
