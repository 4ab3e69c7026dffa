/*
 * Shows a post's comments in a bottom-sliding screen. The first page arrives together with the
 * post from PostDetailViewModel.loadPost, and later pages come from loadHotReviews. Both feed
 * CommentListAdapter, after which updateEmptyState switches between the list and the empty view.
 * The post passed in the Intent fills the title until the loaded copy replaces it, and
 * syncPostData broadcasts its counters whenever it changes. Text, media or audio sent from the
 * publisher becomes a draft for the post or a reply to a comment, and EventBus subscribers add,
 * retarget, rebuild and remove comments. Time on screen is measured from onResume to onPause and
 * reported as a view event.
 */
package cn.galbelor.zuiyouLite.ui.commentlistofpost;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.galbelor.base.util.DensityUtil;
import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.common.network.custom.exception.ClientErrorException;
import cn.galbelor.zuiyouLite.data.comment.CommentBean;
import cn.galbelor.zuiyouLite.data.media.AudioBean;
import cn.galbelor.zuiyouLite.data.media.LocalMedia;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.draft.DraftManager;
import cn.galbelor.zuiyouLite.event.CommentAddEvent;
import cn.galbelor.zuiyouLite.event.RangeEvent;
import cn.galbelor.zuiyouLite.event.SyncPostEvent;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.ui.commentlistofpost.event.CommentSelectEvent;
import cn.galbelor.zuiyouLite.ui.commentlistofpost.event.LoadStateEvent;
import cn.galbelor.zuiyouLite.ui.guard.LoginGuard;
import cn.galbelor.zuiyouLite.ui.postdetail.MediaConverter;
import cn.galbelor.zuiyouLite.ui.postdetail.PostDetailViewModel;
import cn.galbelor.zuiyouLite.ui.swipeback.SlideBottomActivity;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;
import cn.galbelor.zuiyouLite.widget.publisher.CommentPublisher;
import cn.galbelor.zuiyouLite.widget.publisher.OnPublisherClickListener;
import cn.galbelor.zuiyouLite.widget.shimmer.Shimmer;
import cn.galbelor.zuiyouLite.widget.shimmer.ShimmerController;

import com.solvevio.analytics.Analytics;
import com.solvevio.analytics.stat.Session;
import com.solvevio.analytics.stat.TraceStack;
import com.solvevio.components.log.LogcatWriter;
import com.solvevio.liveeventbus.LiveEventBus;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhihu.matisse.ResultItem;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class CommentsOfPostActivity extends SlideBottomActivity implements LifecycleOwner {

    private CommentListAdapter adapter;

    @BindView(R.id.comments_empty_view)
    CustomEmptyView mEmptyView;
    @BindView(R.id.comments_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.comments_refresh_layout)
    SmartRefreshLayout mRefreshLayoutView;
    @BindView(R.id.comments_close)
    ImageView mCloseBtn;
    @BindView(R.id.comments_title)
    TextView mTitleView;
    @BindView(R.id.big_close)
    View mBigCloseBtn;

    /**
     * Source label from the Intent, passed on to loadPost, to the analytics view event and to
     * every draft.
     */
    private String postFrom;

    /**
     * Starts as the Intent copy and is replaced by the copy loaded in loadFirstPage; its
     * commentCount drives the title and is bumped locally when a top-level comment is added.
     */
    private PostDataBean post;
    /**
     * Id from the Intent used by both loads; checkArguments rejects 0. Drafts use post.postId
     * instead of this field.
     */
    private long postId;
    /**
     * Page index for the next loadHotReviews call. loadFirstPage sets it to 1 and each successful
     * next page adds 1, so load-more requests go 1, 2, 3 and so on.
     */
    private int commentPage = 0;

    private PostDetailViewModel viewModel;

    /**
     * Session pushed onto the TraceStack in onResume; onPause pops the stack and stops this
     * session before reading its duration.
     */
    private Session pageStat;
    /**
     * Non-null only while the shimmer placeholder is on screen; hideSkeleton clears it so it is
     * hidden once.
     */
    private ShimmerController skeletonScreen;
    @BindView(R.id.comment_detail_publisher_t)
    CommentPublisher mCommentPublisher;

    /**
     * The extra keys written here must match those read in checkArguments; a null post or a postId
     * of 0 makes the new screen close at once.
     */
    public
    static void start(Context context, PostDataBean post, long postId, String tagName, String postFrom) {
        Intent intent = new Intent(context, CommentsOfPostActivity.class);
        intent.putExtra("key_post_data", post);
        intent.putExtra("key_post_id", postId);
        intent.putExtra("key_post_from", postFrom);
        intent.putExtra("key_tag_name", tagName);
        context.startActivity(intent);
    }

    @Override
    protected void setEnterAnimation() {
        // On Lollipop and later the slide_no_enter animation is used with no exit animation for
        // the screen below; older versions keep the default transition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            overridePendingTransition(R.anim.slide_no_enter, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies to the window created there.
        setTheme(R.style.CommentDetailStyle);
        super.onCreate(savedInstanceState);

        // When the extras are invalid the activity is already finishing, so no layout is inflated
        // and none of the init steps run.
        if (!checkArguments()) {
            return;
        }
        setContentView(R.layout.activity_commentsofpost);

        if (getSwipeLayout() != null) {
            getSwipeLayout().setSwipeScrimColor(getResources().getColor(R.color.black_40));
        }

        // Order matters: the adapter must exist before initViewModel, whose showSkeleton and first
        // load use it, and initViews reads post, which checkArguments has already set.
        initRecyclerView();
        initViews();
        initViewModel();
        initPublisher();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pops the entry pushed in onResume, keeping the TraceStack balanced over every pause and
        // resume.
        TraceStack.getInstance().pop();
        if (pageStat != null) {
            pageStat.stop();
            if (post == null) {
                return;
            }
            // The local postId shadows the field and comes from the current post, which may be the
            // loaded copy. The report is skipped when that id is 0; st is the session's creation
            // time and et the current time.
            long topicId = post.getTopicId();
            long postId = post.getId();
            if (postId != 0) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("remain_time_ms", pageStat.getDuration());
                params.put("pid", postId);
                params.put("tid", topicId);
                params.put("st", pageStat.getCreatedAt());
                params.put("et", System.currentTimeMillis());
                Analytics.track(this, "view", "postdetail", postFrom, params);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new Session is pushed and started on every resume, so each visible stretch is timed on
        // its own.
        pageStat = TraceStack.getInstance().push(this);
        pageStat.start();
    }

    /**
     * Returns false and finishes with a toast when the post extra is missing or the id is 0, which
     * is also the default when the id extra is absent.
     */
    private boolean checkArguments() {
        postFrom = getIntent().getStringExtra("key_post_from");
        post = (PostDataBean) getIntent().getSerializableExtra("key_post_data");
        postId = getIntent().getLongExtra("key_post_id", 0);
        getIntent().getStringExtra("key_tag_name");
        if (post == null || postId == 0) {
            ToastUtil.show("Bad post id!");
            finish();
            return false;
        }
        return true;
    }

    private void initRecyclerView() {
        adapter = new CommentListAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);
        // With no item animator, comments added, removed or rebuilt by the adapter show up without
        // animation.
        mRecyclerView.setItemAnimator(null);
    }

    private void initViews() {
        mRefreshLayoutView.j(true);
        mRefreshLayoutView.d(true);
        mRefreshLayoutView.b(true);
        mRefreshLayoutView.c(true);
        // Load-more goes to loadNextPage; pull-to-refresh goes to loadFirstPage, which on success
        // sets commentPage back to 1.
        mRefreshLayoutView.setOnLoadMoreListener((OnLoadMoreListener) refreshLayout -> {
            onLoadMore(refreshLayout);
        });
        mRefreshLayoutView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadFirstPage();
            }
        });
        mRefreshLayoutView.f(1f);

        mEmptyView.showNoData();
        // The plural string is used only when commentCount is above 1, so 0 and 1 both take the
        // singular; for example 5 gives "5 " followed by title_comments.
        mTitleView.setText(post.commentCount + " " + StringRes.getString(post.commentCount > 1 ? R.string.title_comments : R.string.title_comment));

        // Both close buttons share one listener that leaves with the swipe-out animation.
        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithSwipe();
            }
        };
        mCloseBtn.setOnClickListener(closeListener);
        mBigCloseBtn.setOnClickListener(closeListener);

        // The background colour is read through the skin resources, so it follows the active skin.
        mEmptyView.setEmptyBackColor(skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.CO_B3));
        mEmptyView.showDescWithImage(StringRes.getString(R.string.slidedetailadapter_1001), R.mipmap.empty_image_no_message);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        //加载下一页
        loadNextPage();
    }

    /**
     * The publisher is attached to this activity's lifecycle before its listener is set.
     */
    private void initPublisher() {
        getLifecycle().addObserver(mCommentPublisher);
        mCommentPublisher.setOnPublisherClickListener(new OnPublisherClickListener() {
            @Override
            public void onActionClick(int mode) {
            }

            @Override
            public void onImageClick(List<ResultItem> media, long type) {
            }

            @Override
            public void onIdleChanged(boolean hasChanged) {
            }

            @Override
            public void onMediaClick(ResultItem item) {
            }

            // Nothing is sent from here: the input is stored as a draft through DraftManager, and
            // the publisher is reset only when addDraft returns true, so a rejected draft keeps
            // what the user typed and picked.
            @Override
            public void onSend(List<ResultItem> media, AudioBean audio, String text, long commentId) {
                if (post == null) return;
                if (!LoginGuard.checkLogin(CommentsOfPostActivity.this, "post_detail", 4)) {
                    return;
                }

                //多媒体
                List<LocalMedia> mediaList = null;
                // Picked images win: audio is converted only when the media list is null or empty,
                // and with neither, mediaList stays null.
                if (media != null && !media.isEmpty()) {
                    mediaList = MediaConverter.fromResults(media);
                } else if (audio != null) {
                    mediaList = MediaConverter.fromAudio(audio);
                }

                boolean result = false;
                // A commentId of 0 means a comment on the post, so the post id is passed and the
                // comment slot is -1; any other value is a reply, so the post slot is -1 and the
                // comment id is passed.
                if (commentId == 0) {
                    result = DraftManager.getInstance().addDraft(postFrom, text, -1, post.postId, -1, mediaList);
                } else {
                    result = DraftManager.getInstance().addDraft(postFrom, text, -1, -1, commentId, mediaList);
                }
                if (result) mCommentPublisher.reset();
            }
        });
        mCommentPublisher.setReplyType(0);
    }

    private void initViewModel() {
        // Guarded so repeated calls fetch the view model once; ViewModelProviders scopes it to
        // this activity.
        if (viewModel != null) return;

        viewModel = ViewModelProviders.of(this)
                .get(PostDetailViewModel.class);

        // The skeleton goes up before the first load, and updateEmptyState takes it down when
        // either the result or the error arrives.
        if (this.mRefreshLayoutView == null) return;
        showSkeleton();
        loadFirstPage();
    }

    /**
     * Loads the post and its first page of comments in one request.
     */
    private void loadFirstPage() {
        if (viewModel == null) return;
        viewModel.loadPost(postId, postFrom, new PostDetailViewModel.PostDetailCallback() {
            @Override
            public void onPostLoaded(PostDataBean postDataBean, List<CommentBean> comments, boolean hasMore) {
                // A null refresh layout means the views have been unbound, so a late result is
                // dropped.
                if (mRefreshLayoutView == null) return;

                // The loaded post replaces the Intent copy, and syncPostData updates the title and
                // notifies other listeners of the new counts.
                if (postDataBean != null) {
                    CommentsOfPostActivity.this.post = postDataBean;
                    syncPostData();
                }

                if (comments != null && !comments.isEmpty()) {
                    // The first page passes true here, whereas loadNextPage passes false; a null
                    // or empty list leaves the adapter untouched.
                    adapter.setComments(comments, true);
                }

                // Paging continues only when this page was non-empty and hasMore is set; an empty
                // page ends paging even when hasMore is true, and the adapter then shows its end
                // marker.
                if (comments != null && !comments.isEmpty() && hasMore) {
                    mRefreshLayoutView.b();//有更多数据
                } else {
                    mRefreshLayoutView.d();//没有更多数据
                    mRefreshLayoutView.b(false);
                    adapter.showEndMarker();
                }
                mRefreshLayoutView.c(false);
                updateEmptyState();
                // The first page counts as page 0, so the next load-more asks for page 1.
                commentPage = 1;

            }

            @Override
            public void onError(Throwable error) {
                if (mRefreshLayoutView == null) return;
                mRefreshLayoutView.b();
                // Only ClientErrorException carries a server message to toast; every error is
                // logged.
                if (error instanceof ClientErrorException)
                    ToastUtil.show(((ClientErrorException) error).errMessage());
                // Called on error too, so the skeleton is hidden and the empty view appears when
                // nothing has loaded.
                updateEmptyState();
                LogcatWriter.error(error);
            }
        });
    }

    /**
     * Requests page commentPage from loadHotReviews; the post part of the result is ignored here.
     */
    private void loadNextPage() {
        if (viewModel == null) return;
        viewModel.loadHotReviews(postId, commentPage, new PostDetailViewModel.PostDetailCallback() {
            @Override
            public void onPostLoaded(PostDataBean postDataBean, List<CommentBean> comments, boolean hasMore) {
                if (mRefreshLayoutView == null) return;
                //comment
                if (comments != null && !comments.isEmpty()) {
                    adapter.setComments(comments, false);
                }

                if (comments != null && !comments.isEmpty() && hasMore) {
                    mRefreshLayoutView.c();//有更多数据
                } else {
                    mRefreshLayoutView.e();//没有更多数据
                    mRefreshLayoutView.b(false);
                    adapter.showEndMarker();
                }
                updateEmptyState();
                // Advanced after every successful response, even an empty one, while a failure
                // leaves it as it is so the next load-more asks for the same page again; for
                // example, after the first page the calls request 1, then 2.
                commentPage++;
            }

            @Override
            public void onError(Throwable error) {
                if (mRefreshLayoutView == null) return;
                mRefreshLayoutView.c();
                if (error instanceof ClientErrorException)
                    ToastUtil.show(((ClientErrorException) error).errMessage());
                updateEmptyState();
                LogcatWriter.error(error);
            }
        });
    }

    /**
     * Also hides the skeleton, which is why every load callback ends here. With zero adapter items
     * the empty view's showContent runs and the list is hidden; otherwise the empty view is hidden
     * and the list shown.
     */
    public void updateEmptyState() {
        hideSkeleton();
        if (mEmptyView == null || mRecyclerView == null) {
            return;
        }
        if (adapter.getItemCount() == 0) {
            mEmptyView.showContent();
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mEmptyView.hide();
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    public void showSkeleton() {
        // Skipped when the adapter already has items, so a reload never covers comments already on
        // screen.
        if (adapter.getItemCount() > 0) {
            return;
        }
        // The shimmer wraps the list's own adapter and shows the skeleton item layout with a
        // duration of 2000 and the skeleton colour.
        skeletonScreen = Shimmer.newBuilder(mRecyclerView)
                .adapter(adapter)
                .duration(2000)
                .color(R.color.skeleton_change_color)
                .load(R.layout.layout_normal_item_skeleton)
                .show();
    }

    public void hideSkeleton() {
        if (skeletonScreen != null) {
            skeletonScreen.hideShimmer();
            skeletonScreen = null;
        }
    }

    public void syncPostData() {
        if (post == null) {
            return;
        }
        if (mTitleView != null) {
            mTitleView.setText(post.commentCount + " " + StringRes.getString(post.commentCount > 1 ? R.string.title_comments : R.string.title_comment));
        }
        // The same SyncPostEvent goes to the default EventBus and to the event_sync_post_data
        // LiveEventBus channel, so subscribers on either bus get the counts; the last two fields
        // are 0 here.
        org.greenrobot.eventbus.EventBus.getDefault().post(new SyncPostEvent(post.postId, post.upCount, post.downCount, post.isLiked, post.commentCount, post.shareCount, 0, 0));
        LiveEventBus.get().with("event_sync_post_data").post(new SyncPostEvent(post.postId, post.upCount, post.downCount, post.isLiked, post.commentCount, post.shareCount, 0, 0));
    }

    /**************************************events***********************************************/

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addNewMyComment(CommentAddEvent event) {
        // Accepted only for this post while the activity is alive and the views are bound. A
        // non-zero parentCommentId marks a reply, which goes under its parent with a 60 dp scroll
        // and leaves the title count alone; a top-level comment scrolls the list to the top,
        // raises commentCount by one and broadcasts it.
        if (event != null
                && event.comment != null
                && mRecyclerView != null
                && !isFinishing()
                && post != null
                && event.comment.postId == post.postId
                && adapter != null) {
            if (event.comment.parentCommentId != 0) {
                adapter.addReply(event.comment);
                mRecyclerView.smoothScrollBy(0, DensityUtil.dp(60.0F));
            } else {
                adapter.addComment(event.comment);
                mRecyclerView.smoothScrollToPosition(0);
                updateEmptyState();
                post.commentCount++;
                syncPostData();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void replaySomeone(CommentSelectEvent event) {
        // Events that arrive after the publisher is unbound are ignored.
        if (event == null || event.comment == null || mCommentPublisher == null) return;
        mCommentPublisher.setReplyTarget(event.comment.nickName, event.comment.commentId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateNotifyChanged(LoadStateEvent event) {
        if (event == null || mRecyclerView == null || adapter == null) return;
        // The guard drops events that arrive after the views are unbound.
        adapter.rebuildItems(event.getLoaded());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentDelete(RangeEvent event) {
        if (event == null || adapter == null || mRecyclerView == null) return;
        // SubCommentsModel.deleteComment posts a RangeEvent built from the deleted comment's id
        // and parent id; its start and end are passed to removeComment, with end boxed as a Long.
        adapter.removeComment(event.start, Long.valueOf(event.end));
    }
}
