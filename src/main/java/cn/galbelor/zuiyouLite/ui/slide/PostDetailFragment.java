/*
 * Shows one post as the header row of a RecyclerView with its comments below it, and keeps that
 * list, the comment publisher, the member toolbar and the post's video in step with each other.
 * Arguments from either newInstance are read by initData, and lazyLoad then starts either a plain
 * detail load or a load aimed at a comment; PostDetailViewModel callbacks fill the adapter and
 * refresh layout and update postDataBean. Refresh, load-more, sort switching and EventBus or
 * LiveEventBus events for this post id reuse those callbacks. Scrolling and visibility changes
 * drive the video calls on q, j and p, and the static fields are shared by every instance.
 */
package cn.galbelor.zuiyouLite.ui.slide;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.jzvd.j;
import cn.jzvd.p;
import cn.jzvd.q;
import cn.galbelor.base.util.DensityUtil;
import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.common.ComposeNavigator;
import cn.galbelor.zuiyouLite.data.PostInfo;
import cn.galbelor.zuiyouLite.data.comment.CommentBean;
import cn.galbelor.zuiyouLite.data.media.AudioBean;
import cn.galbelor.zuiyouLite.data.media.LocalMedia;
import cn.galbelor.zuiyouLite.data.media.ServerImageBean;
import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.database.PostHistory;
import cn.galbelor.zuiyouLite.draft.DraftManager;
import cn.galbelor.zuiyouLite.draft.UploadView;
import cn.galbelor.zuiyouLite.event.CommentAddEvent;
import cn.galbelor.zuiyouLite.event.CommentLikeEvent;
import cn.galbelor.zuiyouLite.event.DeleteEvent;
import cn.galbelor.zuiyouLite.event.LikeEvent;
import cn.galbelor.zuiyouLite.event.LikeEvent2;
import cn.galbelor.zuiyouLite.event.PageEvent;
import cn.galbelor.zuiyouLite.event.PlayEvent;
import cn.galbelor.zuiyouLite.event.PostStateEvent;
import cn.galbelor.zuiyouLite.event.RangeEvent;
import cn.galbelor.zuiyouLite.event.ScrollEvent;
import cn.galbelor.zuiyouLite.event.SyncPostEvent;
import cn.galbelor.zuiyouLite.event.TopicEvent;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.ui.base.LazyFragment;
import cn.galbelor.zuiyouLite.ui.commentlistofpost.CommentListAdapter;
import cn.galbelor.zuiyouLite.ui.commentlistofpost.event.CommentSelectEvent;
import cn.galbelor.zuiyouLite.ui.commentlistofpost.event.LoadStateEvent;
import cn.galbelor.zuiyouLite.ui.guard.LoginGuard;
import cn.galbelor.zuiyouLite.ui.postdetail.MediaConverter;
import cn.galbelor.zuiyouLite.ui.postdetail.PostDetailViewModel;
import cn.galbelor.zuiyouLite.ui.postlist.holder.BasePostViewHolder;
import cn.galbelor.zuiyouLite.ui.postlist.holder.PostOperator;
import cn.galbelor.zuiyouLite.ui.postlist.holder.PostViewHolderOneVideo;
import cn.galbelor.zuiyouLite.ui.publish.selectimg.SelectImageLauncher;
import cn.galbelor.zuiyouLite.ui.user.UserFollowHelper;
import cn.galbelor.zuiyouLite.ui.user.member.MemberProfileActivity;
import cn.galbelor.zuiyouLite.ui.user.member.MemberToolbar;
import cn.galbelor.zuiyouLite.util.CollectionUtils;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;
import cn.galbelor.zuiyouLite.widget.common.Dismissible;
import cn.galbelor.zuiyouLite.widget.publisher.CommentPublisher;
import cn.galbelor.zuiyouLite.widget.publisher.OnPublisherClickListener;
import cn.galbelor.zuiyouLite.widget.shimmer.Shimmer;
import cn.galbelor.zuiyouLite.widget.shimmer.ShimmerController;

import com.solvevio.components.log.LogcatWriter;
import com.solvevio.liveeventbus.LiveEventBus;
import com.solvevio.network.ClientErrorException;
import com.solvevio.network.receiver.NetworkMonitor;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhihu.matisse.ResultItem;
import com.zhihu.matisse.internal.ui.BasePreviewActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PostDetailFragment extends LazyFragment implements LifecycleOwner, Dismissible {
    /**
     * Public and static, so every instance shares one value; initData sets it back to 0 each time
     * a view is built for this fragment.
     */
    public static int sessionCounter = 0;

    /** Time of the first scroll away from the post header. */
    public static long firstScrollTime = 0;

    /** When set, the list jumps to the comments once the post has loaded. */
    public static boolean scrollToComments = false;

    /**
     * The code treats adapter position 0 as the post header and position 1 as the first comment:
     * tryAutoPlay looks up the header holder at 0, and the loads scroll to 1 to show comments.
     */
    private CommentListAdapter commentAdapter;

    /**
     * Starts as the bean passed in the arguments, which may be null, and is replaced by loaded
     * posts. Most paths here treat null as no post shown yet.
     */
    private PostDataBean postDataBean;

    /**
     * Read from the arguments and used to filter bus events and as the id for load-more and sort
     * requests. loadPostDetail and loadFromNotify prefer postDataBean.postId when a bean is
     * present.
     */
    private long postId;

    /**
     * Source tag from the arguments. The value "collect" forces favored to 1 on every post bean
     * this class receives; the tag is also passed to the view model and to DraftManager.
     */
    private String from;

    private LinearLayoutManager layoutManager;

    /**
     * Non-null only between showSkeleton creating it and hideSkeleton releasing it.
     */
    private ShimmerController skeletonScreen;

    private PostDetailViewModel viewModel;

    private boolean isLoaded;

    /**
     * Returned by ButterKnife.bind in createContentView and released in onDestroyView.
     */
    private Unbinder unbinder;
    @BindView(R.id.slide_detail_publisher_t)
    CommentPublisher publisher;

    /**
     * Page number passed to loadHotReviews. Full loads and sort switches set it to 1, and each
     * successful load-more adds one when refreshLayout is bound; after a detail load, the first
     * load-more therefore requests page 1 and leaves page at 2.
     */
    private int page = 1;

    /**
     * loadPostDetail sets this to true when it sends its request, and switchCommentSort flips it
     * before sending, so the first switch after a load requests "new".
     */
    private boolean sortByHot = true;
    @BindView(R.id.slide_detail_list)
    RecyclerView recyclerView;
    @BindView(R.id.slide_detail_refresh)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.slide_detail_empty)
    CustomEmptyView emptyView;
    @BindView(R.id.slide_detail_toolbar)
    MemberToolbar toolbar;
    @BindView(R.id.uploadView)
    UploadView uploadView;

    /**
     * Added in onVisible and dropped in onInvisible through clearOnScrollListeners; onScrolled
     * adds nothing to the default behaviour.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int i, int i2) {
            super.onScrolled(recyclerView, i, i2);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int i) {
            super.onScrollStateChanged(recyclerView, i);
            // State 0 is RecyclerView.SCROLL_STATE_IDLE, so the video check runs once a fling or
            // drag comes to rest rather than on every scrolled pixel.
            if (i == 0 && PostDetailFragment.this.layoutManager != null) {
                PostDetailFragment.this.handleVideoOnScroll();
            }
        }
    };

    /**
     * Whole-list and range changes both retry auto-play, so the video header can start once a load
     * binds it; the retry waits for the layout that lays the header row out. Inserts and removals
     * do not trigger this.
     */
    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {

        @Override
        public void onChanged() {
            PostDetailFragment.this.recyclerView.post(PostDetailFragment.this::tryAutoPlay);
        }

        @Override
        public void onItemRangeChanged(int i, int i2) {
            PostDetailFragment.this.recyclerView.post(PostDetailFragment.this::tryAutoPlay);
        }
    };

    /**
     * The arguments written here are read back by initData. Without "key_from_notify" the flag
     * reads false, so lazyLoad takes the loadPostDetail path. postDataBean may be null, in which
     * case the post is loaded by id.
     */
    public static PostDetailFragment newInstance(PostDataBean postDataBean, String str, long j) {
        PostDetailFragment postDetailFragment = new PostDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_post_data_bean", postDataBean);
        bundle.putString("key_post_from", str);
        bundle.putLong("key_post_id", j);
        postDetailFragment.setArguments(bundle);
        return postDetailFragment;
    }

    /**
     * Fixes "from" to "notify" and sets "key_from_notify", so lazyLoad goes through
     * loadFromNotify. The comment bean, when present, wins over commentId and parentCommentId
     * there.
     */
    public static PostDetailFragment newInstance(PostDataBean postDataBean, long postId, CommentBean commentBean, long commentId, long parentCommentId) {
        PostDetailFragment postDetailFragment = new PostDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_post_from", "notify");
        bundle.putSerializable("key_post_data_bean", postDataBean);
        bundle.putLong("key_post_id", postId);
        bundle.putSerializable("key_comment_data", commentBean);
        bundle.putLong("key_comment_id", commentId);
        bundle.putLong("key_parent_comment_id", parentCommentId);
        bundle.putBoolean("key_from_notify", true);
        postDetailFragment.setArguments(bundle);
        return postDetailFragment;
    }

    /**
     * Returns false when the publisher is not bound or is idle. Otherwise it calls setMode(0) on
     * the publisher before returning true, so a true result means this call changed the
     * publisher's mode.
     */
    @Override
    public boolean isDismissible() {
        CommentPublisher feedPublisher = this.publisher;
        if (feedPublisher == null || feedPublisher.isIdle()) {
            return false;
        }
        this.publisher.setMode(0);
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each of the three LiveEventBus channels is observed with this fragment as lifecycle
        // owner, and each handler ignores events whose postId differs from this fragment's postId.
        LiveEventBus.get().with("play_review_video", PostStateEvent.class).observe(this, new Observer() {

            @Override
            public void onChanged(Object object) {
                handle((PostStateEvent) object);
            }

            public void handle(PostStateEvent postStateEvent) {
                // Reacts only when the event's state equals the last adapter position; with 21
                // items in the adapter, a state of 20 calls refreshLayout.f() and any other value
                // is ignored.
                if (PostDetailFragment.this.commentAdapter != null && PostDetailFragment.this.refreshLayout != null && postStateEvent != null && postStateEvent.postId == PostDetailFragment.this.postId && postStateEvent.state == PostDetailFragment.this.commentAdapter.getItemCount() - 1) {
                    PostDetailFragment.this.refreshLayout.f();
                }
            }
        });
        LiveEventBus.get().with("event_comment_like", CommentLikeEvent.class).observe(this, new Observer() {

            @Override
            public void onChanged(Object object) {
                handle((CommentLikeEvent) object);
            }

            public void handle(CommentLikeEvent commentLikeEvent) {
                if (commentLikeEvent != null && commentLikeEvent.postId == PostDetailFragment.this.postId && PostDetailFragment.this.commentAdapter != null) {
                    PostDetailFragment.this.isUserVisible();
                }
            }
        });
        LiveEventBus.get().with("event_like_function", LikeEvent2.class).observe(this, new Observer() {

            @Override
            public void onChanged(Object object) {
                handle((LikeEvent2) object);
            }

            public void handle(LikeEvent2 like2) {
                // Updates isLiked on the held bean in place and pushes it to the publisher, with
                // favored == 1 as the second flag, so the publisher and later history saves see
                // the new value.
                if (like2 != null && like2.postId == PostDetailFragment.this.postId && PostDetailFragment.this.postDataBean != null) {
                    PostDetailFragment.this.postDataBean.isLiked = like2.liked;
                    if (PostDetailFragment.this.publisher != null) {
                        PostDetailFragment.this.publisher.updateLikeCollect(PostDetailFragment.this.postDataBean.isLiked, PostDetailFragment.this.postDataBean.favored == 1);
                    }
                }
            }
        });
    }

    @Override
    protected View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        setRetainInstance(false);
        View inflate = layoutInflater.inflate(R.layout.fragment_post_detail, viewGroup, false);
        // The bind must come before initView, because initRecyclerView and the other init steps
        // use the @BindView fields.
        this.unbinder = ButterKnife.bind(this, inflate);
        initView();
        // Together with the publisher observer added in initView, both widgets follow this
        // fragment's lifecycle.
        getLifecycle().addObserver(this.uploadView);
        this.uploadView.applyMargins(0, 20);
        return inflate;
    }

    @Override
    protected void lazyLoad() {
        // getArguments() is assumed non-null; any exception, including a missing bundle, is caught
        // and printed, so the fragment then stays without a load. A missing "key_from_notify"
        // reads as false, and the regular load then needs getUserVisibleHint() to be true.
        Bundle arguments = getArguments();
        try {
            if (arguments.getBoolean("key_from_notify")) {
                loadFromNotify((CommentBean) arguments.getSerializable("key_comment_data"), arguments.getLong("key_comment_id"), arguments.getLong("key_parent_comment_id"));
            } else if (getUserVisibleHint()) {
                loadPostDetail();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onVisible is skipped while isLoadPending() is true.
        if (!isLoadPending()) {
            onVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The same video calls end onInvisible, so leaving by pause or by becoming invisible makes
        // the same calls.
        q.h();
        if (j.g()) {
            j.e();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are unbound first; commentAdapter itself outlives them and keeps dataObserver
        // until the next lines remove it.
        this.unbinder.unbind();
        // RecyclerView.Adapter's unregister throws IllegalStateException for an observer that was
        // never registered, so both the hasObservers check and the catch guard that case.
        if (this.commentAdapter.hasObservers()) {
            try {
                this.commentAdapter.unregisterAdapterDataObserver(this.dataObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        // The player work below applies only to posts whose first image is a video or gif-mp4; the
        // calls after it run for every post.
        PostDataBean postDataBean = this.postDataBean;
        if (postDataBean != null && postDataBean.images != null && this.postDataBean.images.size() > 0) {
            ServerImageBean serverImageBean = this.postDataBean.images.get(0);
            if (serverImageBean.imageIsVideo() || serverImageBean.imageIsGifMp4()) {
                // getCurrentData() is used without a null check, so the hosting
                // ActivitySlideDetail must have current data whenever this branch runs.
                if (getActivity() != null && getActivity() instanceof ActivitySlideDetail) {
                    PostInfo currentData = ((ActivitySlideDetail) getActivity()).getCurrentData();
                    if (this.postDataBean != null && currentData.getId() != this.postDataBean.postId) {
                        // another post is shown now: leave any full-screen or tiny playback
                        p player = q.d();
                        if (player != null && (player.currentScreen != 1 && player.currentScreen != 0)) {
                            p.backPress();
                        }
                    }
                }
                // Set for any post whose first image is video or gif-mp4, whether or not the
                // activity's current post changed.
                q.b = true;
            }
        }
        q.h();
        if (j.g()) {
            j.e();
        }
        RecyclerView recyclerView2 = this.recyclerView;
        if (recyclerView2 != null) {
            // clearOnScrollListeners drops scrollListener and any other listener on the list;
            // onVisible adds scrollListener back.
            recyclerView2.clearOnScrollListeners();
        }
        if (this.postDataBean != null) {
            // History is saved on both visibility changes, so a post shown and then left is
            // written twice with its latest state.
            PostHistory.asyncSavePost(this.postDataBean);
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        RecyclerView recyclerView2 = this.recyclerView;
        if (!(recyclerView2 == null || this.scrollListener == null)) {
            // Clearing before adding keeps a single copy of scrollListener attached, since
            // onResume and the visibility changes can call onVisible repeatedly.
            recyclerView2.clearOnScrollListeners();
            this.recyclerView.addOnScrollListener(this.scrollListener);
        }
        if (getUserVisibleHint()) {
            // Playback is attempted only while getUserVisibleHint() is true, so a page that is not
            // visible stays silent.
            tryAutoPlay();
        }
        if (this.postDataBean != null) {
            PostHistory.asyncSavePost(this.postDataBean);
        }
    }

    private void initView() {
        // initRecyclerView must come first: it creates commentAdapter, which initData fills and
        // showSkeleton checks. updateToolbar runs before initData, so on a fresh instance
        // postDataBean is still null and the title-only toolbar is used until a load calls
        // updateToolbar again.
        initRecyclerView();
        initRefreshLayout();
        initPublisher();
        updateToolbar();
        initData();
        getLifecycle().addObserver(this.publisher);
    }

    private void initRecyclerView() {
        this.layoutManager = new LinearLayoutManager(getContext());
        this.commentAdapter = new CommentListAdapter((AppCompatActivity) getActivity());
        // With no item animator, inserts and changes apply without animation.
        this.recyclerView.setItemAnimator(null);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setAdapter(this.commentAdapter);
        try {
            // RecyclerView.Adapter throws IllegalStateException when the same observer is
            // registered twice; the catch keeps view setup going in that case.
            this.commentAdapter.registerAdapterDataObserver(this.dataObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Lets the shared pool hold up to 12 views of view type 2001 instead of RecyclerView's
        // default of 5 per type.
        this.recyclerView.getRecycledViewPool().setMaxRecycledViews(2001, 12);
        this.recyclerView.setNestedScrollingEnabled(false);
        // The adapter is still empty at this point, so the skeleton is shown before initData may
        // put the passed post into the adapter.
        showSkeleton();
    }

    private void initRefreshLayout() {
        this.refreshLayout.b(true);
        this.refreshLayout.i(false);
        // Pull to refresh reloads the whole detail, while load-more asks for the next page of
        // comments through loadMoreComments.
        this.refreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                PostDetailFragment.this.loadPostDetail();
            }
        });
        this.refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                PostDetailFragment.this.loadMoreComments();
            }
        });
        this.refreshLayout.f(1.0f);
        this.refreshLayout.setNestedScrollingEnabled(true);
        this.refreshLayout.f(true);
        // Only prepares the empty view's text and image; load errors show it later through
        // showContent when no post is held.
        this.emptyView.showDescWithImage(StringRes.getString(R.string.slidedetailadapter_1001), R.mipmap.empty_image_no_message);
    }

    private void loadPostDetail() {
        // Does nothing until initData has created the view model, which is why both refresh and
        // lazyLoad are safe to call early.
        if (this.viewModel == null) {
            return;
        }
        // Uses the held bean's postId when present, otherwise the id from the arguments.
        this.viewModel.loadPost(this.postDataBean == null ? this.postId : this.postDataBean.postId, this.from, new PostDetailViewModel.PostDetailCallback() {

            @Override
            public void onPostLoaded(PostDataBean postDataBean, List<CommentBean> list, boolean z) {
                PostDetailFragment.this.hideSkeleton();
                // Keeps the collected flag that initData set on the passed bean from being lost
                // when the loaded bean replaces it.
                if ("collect".equals(PostDetailFragment.this.from)) {
                    postDataBean.favored = 1;
                }
                if (PostDetailFragment.this.commentAdapter != null) {
                    PostDetailFragment.this.commentAdapter.setPostAndComments(postDataBean, list, true);
                }
                if (PostDetailFragment.this.refreshLayout != null) {
                    PostDetailFragment.this.refreshLayout.b();
                    // When z is false, the adapter also shows its end marker. An empty or null
                    // list calls b(false) below even when z is true.
                    if (z) {
                        PostDetailFragment.this.refreshLayout.b(true);
                    } else {
                        PostDetailFragment.this.refreshLayout.e();
                        PostDetailFragment.this.refreshLayout.b(false);
                        PostDetailFragment.this.commentAdapter.showEndMarker();
                    }
                    if (list == null || list.isEmpty()) {
                        PostDetailFragment.this.refreshLayout.b(false);
                    }
                }
                if (PostDetailFragment.this.layoutManager != null && PostDetailFragment.scrollToComments) {
                    // Offset 0 puts position 1, the first comment row, at the top, with the post
                    // header scrolled just above it.
                    PostDetailFragment.this.layoutManager.scrollToPositionWithOffset(1, 0);
                    PostDetailFragment.scrollToComments = false;
                }
                if (PostDetailFragment.this.emptyView != null) {
                    PostDetailFragment.this.emptyView.hide();
                }
                // The field is assigned after the adapter update and before updateToolbar, which
                // reads it for the member info and the publisher's like state.
                PostDetailFragment.this.postDataBean = postDataBean;
                PostDetailFragment.this.updateToolbar();
                // The same counts go out on EventBus and on the "event_sync_post_data"
                // LiveEventBus channel, with 0 for the last two arguments, so listeners on either
                // bus get the loaded values.
                EventBus.getDefault().post(new SyncPostEvent(postDataBean.postId, postDataBean.upCount, postDataBean.downCount, postDataBean.isLiked, postDataBean.commentCount, postDataBean.shareCount, 0, 0));
                LiveEventBus.get().with("event_sync_post_data").post(new SyncPostEvent(postDataBean.postId, postDataBean.upCount, postDataBean.downCount, postDataBean.isLiked, postDataBean.commentCount, postDataBean.shareCount, 0, 0));
                // Load-more after a full load starts again from page 1.
                PostDetailFragment.this.page = 1;
            }

            @Override
            public void onError(Throwable th) {
                PostDetailFragment.this.hideSkeleton();
                boolean z = th instanceof ClientErrorException;
                // Server error messages are shown as a toast only while the fragment is visible to
                // the user; other errors are just logged.
                if (z && PostDetailFragment.this.isUserVisible()) {
                    ToastUtil.show(((ClientErrorException) th).errMessage());
                }
                LogcatWriter.error(th);
                if (PostDetailFragment.this.refreshLayout != null) {
                    PostDetailFragment.this.refreshLayout.b(false);
                    PostDetailFragment.this.refreshLayout.l(true);
                    PostDetailFragment.this.refreshLayout.b();
                }
                if (PostDetailFragment.this.layoutManager != null && PostDetailFragment.scrollToComments) {
                    PostDetailFragment.this.layoutManager.scrollToPositionWithOffset(1, 0);
                    PostDetailFragment.scrollToComments = false;
                }
                if (PostDetailFragment.this.emptyView != null) {
                    // The empty view appears only when no post has ever been held; with a post
                    // already shown, the old content stays in place.
                    if (PostDetailFragment.this.postDataBean == null) {
                        PostDetailFragment.this.emptyView.showContent();
                    } else {
                        PostDetailFragment.this.emptyView.hide();
                    }
                }
                // Error code -18 closes the whole activity, after the UI steps above have run.
                if (th != null && z && ((ClientErrorException) th).errCode() == -18 && PostDetailFragment.this.getActivity() != null) {
                    PostDetailFragment.this.getActivity().finish();
                }
            }
        });
        // The sort flag is reset when the request is sent, not when it returns, so a switch made
        // during the load flips from "hot".
        this.sortByHot = true;
    }

    /** Moves the post's video into a tiny window or back while the header scrolls in and out of view. */
    private void handleVideoOnScroll() {
        // The header counts as hidden when position 0 is off screen or its top has moved up by
        // more than 80% of its height; with a 1000px header, a top of -850 gives 850 > 800 and
        // hides it, while -500 does not.
        int findFirstVisibleItemPosition = this.layoutManager.findFirstVisibleItemPosition();
        int findLastVisibleItemPosition = this.layoutManager.findLastVisibleItemPosition();
        boolean headerHidden;
        if (findFirstVisibleItemPosition > 0) {
            headerHidden = true;
        } else if (this.layoutManager.findViewByPosition(0) != null) {
            View findViewByPosition = this.layoutManager.findViewByPosition(0);
            if (findViewByPosition != null) {
                headerHidden = ((double) Math.abs(findViewByPosition.getTop())) > ((double) findViewByPosition.getHeight()) * 0.8d;
            } else {
                headerHidden = false;
            }
        } else {
            headerHidden = false;
        }
        // All the player handling below needs q.d() to be non-null; without it, only the
        // first-scroll timestamp can change.
        if (q.d() != null) {
            long videoId = q.d().videoId;
            boolean isPostVideo = false;
            PostDataBean postDataBean = this.postDataBean;
            if (!(postDataBean == null || postDataBean.images == null || this.postDataBean.images.size() <= 0)) {
                ServerImageBean serverImageBean = this.postDataBean.images.get(0);
                // The player counts as showing this post's video only when the first image is a
                // video, its id equals the player's videoId and q.f() is null.
                if (serverImageBean.imageIsVideo() && serverImageBean.id == videoId && q.f() == null) {
                    isPostVideo = true;
                }
            }
            if (isPostVideo) {
                q.h();
                // The tiny window is started only for a player whose currentScreen is 0 or 1 while
                // the header is hidden.
                if (headerHidden && (q.d().currentScreen == 1 || q.d().currentScreen == 0)) {
                    // The offset is the toolbar height plus 2.6dp plus the value from
                    // the status bar height. If the toolbar is not bound, a fixed 70dp is
                    // used instead.
                    int offset = this.toolbar != null
                            ? this.toolbar.getHeight() + DensityUtil.dpToPx(2.6F) + cn.dreamtobe.kpswitch.util.StatusBarHeightUtil.getStatusBarHeight(getContext())
                            : DensityUtil.dpToPx(70.0F);
                    // Both j.g() and a null q.f() are needed as well; otherwise no tiny window is
                    // started on this scroll.
                    if (j.g() && q.f() == null) {
                        q.d().startWindowTinyOffset(offset);
                    }
                } else if (!headerHidden && q.d().currentScreen == 3) {
                    p.backPress();
                }
            } else {
                int positionInList = q.d().positionInList;
                // A player belonging to another row is handled when its positionInList falls
                // outside the visible range; with rows 2 to 6 visible, position 8 leads to q.i().
                if (positionInList < findFirstVisibleItemPosition || positionInList > findLastVisibleItemPosition) {
                    q.i();
                }
            }
            if (q.f() != null) {
                int position = q.f().a;
                // The same visible-range test is applied to the a field of q.f().
                if (position < findFirstVisibleItemPosition || position > findLastVisibleItemPosition) {
                    q.h();
                }
            }
        }
        // Stamped on the first idle scroll that leaves position 0 off the top; the static field
        // keeps that first value for the rest of the process.
        if (findFirstVisibleItemPosition != 0 && firstScrollTime == 0) {
            firstScrollTime = System.currentTimeMillis();
        }
    }

    private void initPublisher() {
        // Of the listener's callbacks, only onSend does work; the others leave publisher clicks to
        // the publisher itself.
        this.publisher.setOnPublisherClickListener(new OnPublisherClickListener() {

            @Override
            public void onActionClick(int i) {
            }

            @Override
            public void onIdleChanged(boolean z) {
            }

            @Override
            public void onMediaClick(ResultItem resultItem) {
            }

            @Override
            public void onImageClick(List<ResultItem> list, long replyCommentId) {
            }

            @Override
            public void onSend(List<ResultItem> list, AudioBean audioBean, String str, long replyCommentId) {
                // Sending requires LoginGuard.checkLogin to pass and a view model to exist;
                // otherwise the input stays in the publisher.
                if (LoginGuard.checkLogin(PostDetailFragment.this.getActivity(), "post_detail", 4) && PostDetailFragment.this.viewModel != null) {
                    q.h();
                    long currentTimeMillis = System.currentTimeMillis() / 1000;
                    List<LocalMedia> list2 = null;
                    // Picked images take precedence over audio; with neither, the draft is added
                    // with a null media list.
                    if (list != null && !list.isEmpty()) {
                        list2 = MediaConverter.fromResults(list);
                    } else if (audioBean != null) {
                        list2 = MediaConverter.fromAudio(audioBean);
                    }
                    boolean z = false;
                    // A replyCommentId of 0 files the draft against this post with -1 for the
                    // reply id; any other value files it as a reply with -1 for the post id.
                    if (replyCommentId == 0) {
                        z = DraftManager.getInstance().addDraft(PostDetailFragment.this.from, str, -1L, PostDetailFragment.this.postId, -1L, list2);
                    } else {
                        z = DraftManager.getInstance().addDraft(PostDetailFragment.this.from, str, -1L, -1L, replyCommentId, list2);
                    }
                    // The publisher is cleared only when DraftManager accepts the draft; the
                    // upload view is then opened unless the context is already gone. A rejected
                    // draft keeps the input and still tries to open the upload view.
                    if (z) {
                        PostDetailFragment.this.publisher.reset();
                        if (PostDetailFragment.this.getContext() == null) {
                            return;
                        }
                    }
                    if (PostDetailFragment.this.uploadView != null) {
                        PostDetailFragment.this.uploadView.tryOpenUploadView();
                    }
                }
            }
        });
        // The publisher starts with reply type 0; replaySomeone later sets a reply target on it.
        this.publisher.setReplyType(0);
    }

    private void tryAutoPlay() {
        if (this.recyclerView == null) {
            return;
        }
        // Position 0 is the post header, so this holder is the one that can show the post's video.
        RecyclerView.ViewHolder holder = this.recyclerView.findViewHolderForAdapterPosition(0);
        // Only posts with exactly one image or video are handled; posts with none or several do
        // nothing here.
        if (this.postDataBean != null && this.postDataBean.images != null && this.postDataBean.images.size() == 1) {
            long videoId = this.postDataBean.images.get(0).id;
            p player = q.d();
            // resume the player that is already paused on this post's video
            if (player != null && player.currentState == 5 && player.videoId == videoId) {
                j.d(false);
                player.start(true);
                return;
            }
            // The header is rebound to start playback only when it is a PostViewHolderOneVideo,
            // j.g() is false, and the player is absent or holds another videoId. With the player
            // paused on video 42 the resume branch above returns first, while a player on video 17
            // leads to a rebind that passes the Wi-Fi flag.
            if (holder != null && !j.g() && holder instanceof PostViewHolderOneVideo) {
                boolean isWifi = NetworkMonitor.isWifi();
                if (player == null || player.videoId != videoId) {
                    ((BasePostViewHolder) holder).bindItem(this.postDataBean, isWifi);
                }
            }
        }
    }

    /**
     * Rebuilds the toolbar content and its click listener on every call, so each load can refresh
     * the member info and follow state.
     */
    private void updateToolbar() {
        if (this.toolbar == null) {
            return;
        }
        PostDataBean postDataBean = this.postDataBean;
        if (postDataBean != null && postDataBean.member != null) {
            MemberInfoBean memberInfoBean = this.postDataBean.member;
            this.toolbar.setMemberInfo(memberInfoBean, getString(R.string.post_detail_title));
            this.toolbar.setExpanded(false);
            this.toolbar.showShareButton();
        } else {
            this.toolbar.setOnlyTitleToolbar(getString(R.string.post_detail_title));
        }
        this.toolbar.setToolbarClickListener(new MemberToolbar.ToolbarClickListener() {

            @Override
            public void onToolbarClick(int i) {
                // Click codes 0, 1, 2, 5 and 6 each have a branch here; any other code does
                // nothing.
                switch (i) {
                    case 0:
                        if (PostDetailFragment.this.getActivity() != null) {
                            PostDetailFragment.this.getActivity().finish();
                        }
                        return;
                    case 1:
                        if (PostDetailFragment.this.postDataBean == null || PostDetailFragment.this.postDataBean.member == null) {
                            return;
                        }
                        if (PostDetailFragment.this.getActivity() == null || !(PostDetailFragment.this.getActivity() instanceof FragmentActivity)) {
                            return;
                        }
                        // Both follow branches write the returned status to the toolbar and into
                        // postDataBean.member, so the next updateToolbar shows the same state.
                        UserFollowHelper.followUserWithRef(PostDetailFragment.this.getActivity(), "member_detail", PostDetailFragment.this.postDataBean.member.id, null, new UserFollowHelper.FollowCallback() {

                            @Override
                            public void onSuccess(int followStatus) {
                                if (PostDetailFragment.this.toolbar != null) {
                                    PostDetailFragment.this.toolbar.setStatus(followStatus);
                                }
                                PostDetailFragment.this.postDataBean.member.followStatus = followStatus;
                            }
                        });
                        return;
                    case 2:
                        if (PostDetailFragment.this.postDataBean == null || PostDetailFragment.this.postDataBean.member == null) {
                            return;
                        }
                        if (PostDetailFragment.this.getActivity() == null || !(PostDetailFragment.this.getActivity() instanceof FragmentActivity)) {
                            return;
                        }
                        UserFollowHelper.followUser(PostDetailFragment.this.getActivity(), "member_detail", PostDetailFragment.this.postDataBean.member.id, new UserFollowHelper.FollowCallback() {

                            @Override
                            public void onSuccess(int followStatus) {
                                if (PostDetailFragment.this.toolbar != null) {
                                    PostDetailFragment.this.toolbar.setStatus(followStatus);
                                }
                                PostDetailFragment.this.postDataBean.member.followStatus = followStatus;
                            }
                        });
                        return;
                    case 5:
                        PostOperator.getInstance().showMenu(PostDetailFragment.this.getActivity(), PostDetailFragment.this.postDataBean, "postdetail", "share_detail", null);
                        return;
                    case 6:
                        if (PostDetailFragment.this.postDataBean != null && PostDetailFragment.this.postDataBean.member != null) {
                            MemberProfileActivity.open(PostDetailFragment.this.getContext(), PostDetailFragment.this.postDataBean.member.id);
                        }
                        return;
                    default:
                        return;
                }
            }
        });
        // Syncs the publisher with the held bean's like state and with favored == 1 as the
        // collected flag.
        if (this.publisher != null && this.postDataBean != null) {
            this.publisher.updateLikeCollect(this.postDataBean.isLiked, this.postDataBean.favored == 1);
        }
    }

    private void initData() {
        // ViewModelProviders scopes the view model to this fragment, so each later view creation
        // on the same fragment gets the same instance.
        this.viewModel = ViewModelProviders.of(this).get(PostDetailViewModel.class);
        this.isLoaded = false;
        sessionCounter = 0;
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing key leaves postDataBean null and postId 0, since Bundle returns null and
            // 0L as defaults.
            this.postDataBean = (PostDataBean) arguments.getSerializable("key_post_data_bean");
            this.from = arguments.getString("key_post_from");
            this.postId = arguments.getLong("key_post_id");
            if (this.postDataBean != null && "collect".equals(this.from)) {
                this.postDataBean.favored = 1;
            }
            if (this.postDataBean != null && this.commentAdapter != null) {
                // Shows the passed post at once with no comments, before any network load
                // finishes.
                this.commentAdapter.setPostAndComments(this.postDataBean, null, true);
            }
        }
    }

    private void loadMoreComments() {
        PostDetailViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            // Requests by the postId argument, not by postDataBean.postId, starting from the
            // current page value.
            viewModel.loadHotReviews(this.postId, this.page, new PostDetailViewModel.PostDetailCallback() {

                @Override
                public void onPostLoaded(PostDataBean postDataBean, List<CommentBean> list, boolean z) {
                    if (PostDetailFragment.this.commentAdapter != null) {
                        PostDetailFragment.this.commentAdapter.setComments(list, false);
                    }
                    if (PostDetailFragment.this.refreshLayout != null) {
                        // An empty page or a false z ends paging and shows the end marker;
                        // otherwise the load-more state is finished so the next request can start.
                        if (list.isEmpty() || !z) {
                            PostDetailFragment.this.refreshLayout.e();
                            PostDetailFragment.this.refreshLayout.b(false);
                            PostDetailFragment.this.commentAdapter.showEndMarker();
                        } else {
                            PostDetailFragment.this.refreshLayout.c();
                        }
                        // The page only advances when refreshLayout is bound; on error it stays
                        // the same, so a retry asks for the same page.
                        PostDetailFragment.this.page++;
                    }
                }

                @Override
                public void onError(Throwable th) {
                    if (PostDetailFragment.this.refreshLayout != null) {
                        // An error finishes the load-more state but keeps paging enabled, so the
                        // user can pull again.
                        PostDetailFragment.this.refreshLayout.c();
                    }
                    if (th instanceof ClientErrorException) {
                        ToastUtil.show(((ClientErrorException) th).errMessage());
                    }
                    LogcatWriter.error(th);
                }
            });
        }
    }

    private void loadFromNotify(CommentBean commentBean, long j, long j2) {
        // Needs the adapter, plus either a held bean or a view model; otherwise the call does
        // nothing.
        if (this.commentAdapter != null && (this.postDataBean != null || this.viewModel != null)) {
            Long valueOf = Long.valueOf(this.postDataBean == null ? this.postId : this.postDataBean.postId);
            // The comment bean's ids take precedence over the plain arguments; with no bean, j =
            // 55 and j2 = 0 load comment 55 with parent 0.
            Long valueOf2 = Long.valueOf(commentBean != null ? commentBean.commentId : j);
            Long valueOf3 = Long.valueOf(commentBean != null ? commentBean.parentCommentId : j2);
            loadPostAndComments(valueOf.longValue(), valueOf2.longValue(), valueOf3.longValue());
        }
    }

    private void loadPostAndComments(long postId, long commentId, long parentCommentId) {
        if (this.viewModel != null) {
            // Two requests are sent: loadPostFromNotify for the comments around the target, and
            // loadPost for the post itself. Each callback updates the adapter and fields on its
            // own.
            this.viewModel.loadPostFromNotify(postId, commentId, parentCommentId, this.from, new PostDetailViewModel.PostDetailCallback() {

                @Override
                public void onPostLoaded(PostDataBean postDataBean, List<CommentBean> list, boolean z) {
                    PostDetailFragment.this.hideSkeleton();
                    if ("collect".equals(PostDetailFragment.this.from)) {
                        postDataBean.favored = 1;
                    }
                    if (PostDetailFragment.this.commentAdapter != null) {
                        // With a post already held, only the comments are replaced; without one,
                        // the loaded post goes into the adapter together with the comments.
                        if (PostDetailFragment.this.postDataBean != null) {
                            PostDetailFragment.this.commentAdapter.setComments(list, true);
                        } else {
                            PostDetailFragment.this.commentAdapter.setPostAndComments(postDataBean, list, true);
                        }
                        // A non-empty result moves the list so the comment rows start at the top.
                        if (CollectionUtils.isNotEmpty(list)) {
                            ((LinearLayoutManager) PostDetailFragment.this.recyclerView.getLayoutManager()).scrollToPositionWithOffset(1, 0);
                        }
                    }
                    if (PostDetailFragment.this.refreshLayout != null) {
                        PostDetailFragment.this.refreshLayout.b();
                        if (z) {
                            PostDetailFragment.this.refreshLayout.b(true);
                        } else {
                            PostDetailFragment.this.refreshLayout.e();
                            PostDetailFragment.this.refreshLayout.b(false);
                            PostDetailFragment.this.commentAdapter.showEndMarker();
                        }
                        if (list == null || list.isEmpty()) {
                            PostDetailFragment.this.refreshLayout.b(false);
                        }
                    }
                    if (PostDetailFragment.this.layoutManager != null && PostDetailFragment.scrollToComments) {
                        PostDetailFragment.this.layoutManager.scrollToPositionWithOffset(1, 0);
                        PostDetailFragment.scrollToComments = false;
                    }
                    if (PostDetailFragment.this.emptyView != null) {
                        PostDetailFragment.this.emptyView.hide();
                    }
                    // The field is replaced only when a post was already held; when it was null,
                    // the second loadPost request below fills it.
                    if (PostDetailFragment.this.postDataBean != null) {
                        PostDetailFragment.this.postDataBean = postDataBean;
                        PostDetailFragment.this.updateToolbar();
                        EventBus.getDefault().post(new SyncPostEvent(postDataBean.postId, postDataBean.upCount, postDataBean.downCount, postDataBean.isLiked, postDataBean.commentCount, postDataBean.shareCount, 0, 0));
                        LiveEventBus.get().with("event_sync_post_data").post(new SyncPostEvent(postDataBean.postId, postDataBean.upCount, postDataBean.downCount, postDataBean.isLiked, postDataBean.commentCount, postDataBean.shareCount, 0, 0));
                    }
                    PostDetailFragment.this.page = 1;
                }

                @Override
                public void onError(Throwable th) {
                    PostDetailFragment.this.hideSkeleton();
                    boolean z = th instanceof ClientErrorException;
                    if (z && PostDetailFragment.this.isUserVisible()) {
                        ToastUtil.show(((ClientErrorException) th).errMessage());
                    }
                    LogcatWriter.error(th);
                    if (PostDetailFragment.this.refreshLayout != null) {
                        PostDetailFragment.this.refreshLayout.b(false);
                        PostDetailFragment.this.refreshLayout.l(true);
                        PostDetailFragment.this.refreshLayout.b();
                    }
                    if (PostDetailFragment.this.emptyView != null) {
                        if (PostDetailFragment.this.postDataBean == null) {
                            PostDetailFragment.this.emptyView.showContent();
                        } else {
                            PostDetailFragment.this.emptyView.hide();
                        }
                    }
                    // Error code -18 closes the activity here as in loadPostDetail.
                    if (th != null && z && ((ClientErrorException) th).errCode() == -18 && PostDetailFragment.this.getActivity() != null) {
                        PostDetailFragment.this.getActivity().finish();
                    }
                }
            });
            if (this.viewModel != null) {
                // Errors of this second request are ignored, because the first request's onError
                // already reports and updates the UI.
                this.viewModel.loadPost(postId, this.from, new PostDetailViewModel.PostDetailCallback() {

                    @Override
                    public void onError(Throwable th) {
                    }

                    @Override
                    public void onPostLoaded(PostDataBean postDataBean, List<CommentBean> list, boolean z) {
                        // Sets the post on the adapter, not the comments, so the comment rows from
                        // the first request are left as they are.
                        PostDetailFragment.this.postDataBean = postDataBean;
                        if (PostDetailFragment.this.commentAdapter != null) {
                            PostDetailFragment.this.commentAdapter.setPost(postDataBean);
                        }
                        PostDetailFragment.this.updateToolbar();
                        EventBus.getDefault().post(new SyncPostEvent(postDataBean.postId, postDataBean.upCount, postDataBean.downCount, postDataBean.isLiked, postDataBean.commentCount, postDataBean.shareCount, 0, 0));
                        LiveEventBus.get().with("event_sync_post_data").post(new SyncPostEvent(postDataBean.postId, postDataBean.upCount, postDataBean.downCount, postDataBean.isLiked, postDataBean.commentCount, postDataBean.shareCount, 0, 0));
                    }
                });
            }
        }
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        // -1 is Activity.RESULT_OK; cancelled or failed results leave the publisher untouched.
        if (i2 == -1) {
            // Request codes 100 and 101 hand SelectImageLauncher's results to the publisher, 5
            // hands over the BasePreviewActivity list when it is not empty, and 1101 submits the
            // publisher; other codes are ignored.
            if (i == 100 || i == 101) {
                CommentPublisher feedPublisher = this.publisher;
                if (feedPublisher != null) {
                    feedPublisher.setResultList(SelectImageLauncher.getResults(intent));
                    return;
                }
                return;
            } else if (i != 5) {
                if (i == 1101) {
                    CommentPublisher feedPublisher2 = this.publisher;
                    if (feedPublisher2 != null) {
                        feedPublisher2.submit();
                        return;
                    }
                    return;
                }
                return;
            } else if (this.publisher != null) {
                List<ResultItem> dispatchDataToItemList = BasePreviewActivity.dispatchDataToItemList(intent);
                if (dispatchDataToItemList != null && !dispatchDataToItemList.isEmpty()) {
                    this.publisher.setResultList(dispatchDataToItemList);
                    return;
                }
                return;
            } else {
                return;
            }
        }
        return;
    }

    /**
     * Runs on the main thread per ThreadMode.MAIN. The event's postId field is compared with the
     * member id, and its page field is stored as the follow status.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowStatusChange(PageEvent pageEvent) {
        if (pageEvent != null) {
            PostDataBean postDataBean = this.postDataBean;
            if (postDataBean != null && postDataBean.member != null && this.postDataBean.member.id == pageEvent.postId) {
                this.postDataBean.member.followStatus = pageEvent.page;
            }
            if (this.toolbar != null) {
                this.toolbar.setStatus(pageEvent.page);
            }
        }
    }

    /**
     * The event's position field is compared with the post id, and playing maps to favored 1 or 0
     * and is shown by the publisher.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectionChange(PlayEvent playEvent) {
        if (playEvent != null && playEvent.position == this.postId && this.postDataBean != null) {
            this.postDataBean.favored = playEvent.playing ? 1 : 0;
            if (this.publisher != null) {
                this.publisher.updateLikeCollect(this.postDataBean.isLiked, playEvent.playing);
            }
        }
    }

    /**
     * A matching topicId switches the publisher to mode 10.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickComment(TopicEvent topicEvent) {
        if (topicEvent != null && topicEvent.topicId == this.postId && this.publisher != null) {
            this.publisher.setMode(10);
        }
    }

    /**
     * A matching postId closes the whole activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostDelete(LikeEvent likeEvent) {
        if (likeEvent != null && likeEvent.postId == this.postId && getActivity() != null) {
            getActivity().finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadPostDetail(ScrollEvent scrollEvent) {
        // A matching position re-enables the refresh layout's states and then runs a full detail
        // load.
        if (scrollEvent != null && scrollEvent.position == this.postId) {
            if (this.refreshLayout != null) {
                this.refreshLayout.b(true);
                this.refreshLayout.c(true);
            }
            loadPostDetail();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSortComment(DeleteEvent deleteEvent) {
        // A matching postId flips the comment sort order through switchCommentSort.
        if (deleteEvent != null && deleteEvent.postId == this.postId) {
            switchCommentSort();
        }
    }

    public void showSkeleton() {
        // The skeleton appears only while the adapter is empty, so a post passed in the arguments
        // keeps the skeleton away on later calls.
        if (this.commentAdapter.getItemCount() <= 0) {
            this.refreshLayout.d(0.0f);
            this.skeletonScreen = Shimmer.newBuilder(this.recyclerView).adapter(this.commentAdapter).duration(2000).color(R.color.skeleton_change_color).load(R.layout.layout_normal_item_skeleton).show();
        }
    }

    public void hideSkeleton() {
        // Safe to call repeatedly: the refresh value is set again to 80 and the skeleton is
        // released once, since the field is then null.
        if (this.refreshLayout != null) {
            this.refreshLayout.d(80.0f);
        }
        if (this.skeletonScreen != null) {
            this.skeletonScreen.hideShimmer();
            this.skeletonScreen = null;
        }
    }

    private void switchCommentSort() {
        if (this.viewModel != null) {
            // The flag is flipped before the request and not restored on error; from true, a
            // failed switch leaves false, and the next switch then requests "hot".
            this.sortByHot = !this.sortByHot;
            this.viewModel.loadReviewsBySort(this.sortByHot ? "hot" : "new", this.postId, new PostDetailViewModel.PostDetailCallback() {

                @Override
                public void onPostLoaded(PostDataBean postDataBean, List<CommentBean> list, boolean z) {
                    if (PostDetailFragment.this.commentAdapter != null) {
                        // The new order replaces the comment rows and resets paging to page 1,
                        // since page numbers refer to the old order.
                        PostDetailFragment.this.commentAdapter.setComments(list, true);
                    }
                    if (PostDetailFragment.this.emptyView != null) {
                        PostDetailFragment.this.emptyView.hide();
                    }
                    PostDetailFragment.this.updateToolbar();
                    PostDetailFragment.this.page = 1;
                    if (PostDetailFragment.this.refreshLayout != null) {
                        // l(false) is called only when more pages exist; otherwise paging ends
                        // with the end marker as in the other loads.
                        if (z) {
                            PostDetailFragment.this.refreshLayout.b(true);
                            PostDetailFragment.this.refreshLayout.l(false);
                        } else {
                            PostDetailFragment.this.refreshLayout.e();
                            PostDetailFragment.this.refreshLayout.b(false);
                            PostDetailFragment.this.commentAdapter.showEndMarker();
                        }
                        if (list == null || list.isEmpty()) {
                            PostDetailFragment.this.refreshLayout.b(false);
                        }
                    }
                }

                @Override
                public void onError(Throwable th) {
                    if (th instanceof ClientErrorException) {
                        ToastUtil.show(((ClientErrorException) th).errMessage());
                    }
                    LogcatWriter.error(th);
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void newComment(CommentAddEvent commentAddEvent) {
        // The outer check matches against the postId argument, and the inner one also requires a
        // bound list, a running activity and a held post with the same id.
        if (commentAddEvent != null && commentAddEvent.comment != null && commentAddEvent.comment.postId == this.postId && this.commentAdapter != null) {
            if (!(this.recyclerView == null || getActivity().isFinishing() || this.postDataBean == null || commentAddEvent.comment.postId != this.postDataBean.postId || this.commentAdapter == null)) {
                // A non-zero parentCommentId makes the comment a reply, which leaves commentCount
                // unchanged; a top-level comment is added, scrolled to at position 1 and counted.
                if (commentAddEvent.comment.parentCommentId != 0) {
                    this.commentAdapter.addReply(commentAddEvent.comment);
                } else {
                    this.commentAdapter.addComment(commentAddEvent.comment);
                    this.recyclerView.smoothScrollToPosition(1);
                    this.postDataBean.commentCount++;
                }
            }
            // ComposeNavigator is notified whenever the outer check passes and a context exists,
            // even when the inner checks skip the adapter update.
            if (getContext() != null) {
                ComposeNavigator.getInstance().onCommentAdded(getContext());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void replaySomeone(CommentSelectEvent commentSelectEvent) {
        if (commentSelectEvent != null && commentSelectEvent.comment != null && this.publisher != null) {
            // The comment's nickName and commentId become the publisher's reply target.
            this.publisher.setReplyTarget(commentSelectEvent.comment.nickName, commentSelectEvent.comment.commentId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateNotifyChanged(LoadStateEvent loadStateEvent) {
        if (!(loadStateEvent == null || this.recyclerView == null || this.commentAdapter == null)) {
            // Rebuilds the adapter rows from the event's loaded value; it needs a bound list and
            // adapter.
            this.commentAdapter.rebuildItems(loadStateEvent.getLoaded());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentDelete(RangeEvent rangeEvent) {
        if (rangeEvent != null && this.commentAdapter != null && this.recyclerView != null) {
            // Passes the event's start value and its end value, boxed to Long, to removeComment.
            this.commentAdapter.removeComment(rangeEvent.start, Long.valueOf(rangeEvent.end));
        }
    }
}
