/*
 * Shows a paged, pull-to-refresh list of posts for one navigator tag, fed by RecommendListModel,
 * which loads a cached list, refreshes from the top ("down") and appends more ("up"). A scroll
 * listener tracks the first visible index and its pixel offset. These are saved per tag in shared
 * preferences when the tab is hidden and restored on load, resume and visibility. LiveEventBus
 * observers registered in onAttach and the EventBus subscriber methods patch the adapter in place,
 * and several of them write the new list back to the view model cache. A ScrollObserver attached
 * to the list reports when posts become visible or scroll out, and video holders restore their
 * players from those callbacks. When the cached list is an hour old or more,
 * restoreScrollAndAutoRefresh scrolls to the top and refreshes, if the preference allows and the
 * tab is visible or selected.
 */
package cn.galbelor.zuiyouLite.ui.recommend;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.jzvd.j;
import cn.jzvd.p;
import cn.jzvd.q;
import cn.jzvd.s;
import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.account.AccountManager;
import cn.galbelor.zuiyouLite.common.ListCacheKeys;
import cn.galbelor.zuiyouLite.common.ComposeNavigator;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.common.instance.RatingGuideDialogManager;
import cn.galbelor.zuiyouLite.data.PostInfo;
import cn.galbelor.zuiyouLite.data.comment.CommentBean;
import cn.galbelor.zuiyouLite.data.navtag.NavigatorTag;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.event.EventPublishNewPost;
import cn.galbelor.zuiyouLite.event.PostIdEvent;
import cn.galbelor.zuiyouLite.event.PostStatusEvent;
import cn.galbelor.zuiyouLite.event.SyncPostEvent;
import cn.galbelor.zuiyouLite.event.CloseEvent;
import cn.galbelor.zuiyouLite.event.MemberIdEvent;
import cn.galbelor.zuiyouLite.event.UidEvent;
import cn.galbelor.zuiyouLite.event.LikeEvent;
import cn.galbelor.zuiyouLite.event.LikeEvent2;
import cn.galbelor.zuiyouLite.event.SlideEvent;
import cn.galbelor.zuiyouLite.event.ListEvent;
import cn.galbelor.zuiyouLite.event.SeekEvent;
import cn.galbelor.zuiyouLite.event.PageEvent;
import cn.galbelor.zuiyouLite.push.permission.PushPermissionManager;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.ui.base.LazyFragment;
import cn.galbelor.zuiyouLite.ui.home.HomeTabFragment;
import cn.galbelor.zuiyouLite.ui.main.permission.PhonePermissionHelper;
import cn.galbelor.zuiyouLite.ui.postlist.holder.BasePostViewHolder;
import cn.galbelor.zuiyouLite.ui.postlist.holder.PostViewHolderOneVideo;
import cn.galbelor.zuiyouLite.ui.topic.weight.RecommendTopicsCard;
import cn.galbelor.zuiyouLite.util.CollectionUtils;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;
import cn.galbelor.zuiyouLite.widget.shimmer.Shimmer;
import cn.galbelor.zuiyouLite.widget.shimmer.ShimmerController;

import com.solvevio.components.log.LogcatWriter;
import com.solvevio.components.log.XlogWrapper;
import com.solvevio.liveeventbus.LiveEventBus;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class RecommendFragment extends LazyFragment implements AccountManager.LoginStateListener {
    /**
     * Consumed once by restoreScrollAndAutoRefresh: on the "all" tab it jumps the list to position
     * 0 and is then reset to false.
     */
    boolean needScrollToTop;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.emptyView)
    CustomEmptyView emptyView;
    @BindView(R.id.refreshState)
    TextView refreshStateText;
    @BindView(R.id.hotTopicCard)
    RecommendTopicsCard mEmptyHotTopicCardView;
    private RecommendPostAdapter postAdapter;
    private LinearLayoutManager layoutManager;

    private RecommendListModel viewModel;

    private ShimmerController skeletonScreen;

    /**
     * Highest completely visible position seen in onScrolled; it only ever grows. Together with
     * dragStartPosition it bounds the range passed to collectGodReviews.
     */
    private int lastVisiblePosition;
    private int dragStartPosition;

    private Unbinder unbinder;
    /**
     * Starts at -1 so onInvisible writes nothing to preferences until lazyLoad or an idle scroll
     * has set a real index. Restores only act when it is above 0, because position 0 is already
     * the default.
     */
    private int scrollIndex = -1;
    /**
     * Incremented after each successful append in loadMore.
     */
    private int pageIndex = 0;
    /**
     * Top pixel of the first visible child, stored with scrollIndex so restoring lands on the same
     * pixel. For example, index 5 with offset -120 puts item 5 back with 120 px above the list's
     * top edge.
     */
    private int scrollOffset = 0;

    private NavigatorTag navigatorTag;
    private ScrollObserver scrollObserver;
    /**
     * Set in onResume and never cleared; every ScrollObserver call receives it.
     */
    private boolean hasResumed = false;

    /**
     * Guard that keeps the scroll-triggered and pull-triggered loadMore calls from overlapping;
     * cleared in both load callbacks.
     */
    private boolean loadingMore = false;
    /**
     * True only between onResume and onPause; the like observer uses it to tell the adapter
     * whether the fragment is both hidden and paused.
     */
    private boolean resumed = false;
    /**
     * Created lazily by addCommentIds and kept free of duplicate ids.
     */
    private List<Long> commentIds;
    //当前视频播放的位置
    private int videoPosition;

    /**
     * When true, the next onVisible does a scroll-to-top refresh instead of restoring the saved
     * position, and then clears it.
     */
    boolean pendingRefresh = false;
    /**
     * Runs the delayed scroll checks; onInvisible removes every pending callback so no check fires
     * on a hidden tab.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Stores the tag under "key_navigator_tag", the key onCreate reads back. Fragment arguments
     * survive recreation by the framework, so the tag does too.
     */
    public static RecommendFragment newInstance(NavigatorTag navigatorTag) {
        RecommendFragment fragment = new RecommendFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_navigator_tag", navigatorTag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with removeLoginStateListener in onDestroy so the account manager stops calling
        // into a destroyed fragment.
        AccountManager.getInstance().addLoginStateListener(this);
        // Every observer below is bound to this fragment as lifecycle owner and null-checks
        // postAdapter, because events can arrive before createContentView has built the list.
        LiveEventBus.get()
                .with("publish_new_post", EventPublishNewPost.class)
                .observe(this, new Observer<EventPublishNewPost>() {
                    @Override
                    public void onChanged(EventPublishNewPost event) {
                        // New posts are inserted only on the "all" tab. The list then scrolls to 0
                        // so the inserted post is on screen.
                        if (postAdapter != null && event != null && event.postDataBean != null
                                && navigatorTag != null && navigatorTag.ename.equals("all")) {
                            postAdapter.insertPost(event.postDataBean, true);
                            if (recyclerView != null) {
                                recyclerView.scrollToPosition(0);
                            }
                            PushPermissionManager.getInstance().checkNotificationPermission(getActivity(), 2);
                            // The fragment may already be detached here; the context is needed
                            // before the published-post navigator is called.
                            if (getContext() == null) return;
                            if (isUserVisible()) {
                                ComposeNavigator.getInstance().onPostPublished(getContext());
                            }
                        }
                    }
                });

        LiveEventBus.get()
                .with(SlideEvent.EVENT, SlideEvent.class)
                .observe(this, new Observer<SlideEvent>() {
                    @Override
                    public void onChanged(SlideEvent event) {
                        // Digits-only tags are ignored. Other tags reload from cache only when
                        // they match this tab's ename.
                        if (event == null || navigatorTag == null || TextUtils.isDigitsOnly(event.tag)) {
                            return;
                        }
                        if (event.tag.equals(navigatorTag.ename)) {
                            lazyLoad();
                        }
                    }
                });

        LiveEventBus.get()
                .with("event_block_topic", UidEvent.class)
                .observe(this, new Observer<UidEvent>() {
                    @Override
                    public void onChanged(UidEvent event) {
                        if (postAdapter != null && event != null) {
                            postAdapter.removeTopic(event.memberId);
                        }
                    }
                });

        LiveEventBus.get()
                .with("event_block_post", MemberIdEvent.class)
                .observe(this, new Observer<MemberIdEvent>() {
                    @Override
                    public void onChanged(MemberIdEvent event) {
                        if (postAdapter != null && event != null) {
                            // The list is saved after removal so the blocked post does not come
                            // back the next time the cache is loaded.
                            postAdapter.removeTopicItem(event.memberId);
                            ToastUtil.show(getString(R.string.post_operation_blocked_tip));
                            if (viewModel != null) {
                                viewModel.saveToCache(postAdapter.getPosts());
                            }
                        }
                    }
                });

        LiveEventBus.get()
                .with("event_report_operation", PostIdEvent.class)
                .observe(this, new Observer<PostIdEvent>() {
                    @Override
                    public void onChanged(PostIdEvent event) {
                        if (postAdapter != null && event != null) {
                            postAdapter.removeTopicItem(event.postId);
                        }
                    }
                });

        LiveEventBus.get()
                .with("event_share_post", PostStatusEvent.class)
                .observe(this, new Observer<PostStatusEvent>() {
                    @Override
                    public void onChanged(PostStatusEvent event) {
                        if (postAdapter != null && event != null) {
                            postAdapter.updateShareCount(event.postId, event.status);
                        }
                    }
                });

        LiveEventBus.get()
                .with("event_like_function", LikeEvent2.class)
                .observe(this, new Observer<LikeEvent2>() {
                    @Override
                    public void onChanged(LikeEvent2 event) {
                        if (postAdapter != null && event != null) {
                            // The last argument is true only when the fragment is neither
                            // user-visible nor resumed.
                            postAdapter.updateLikeStatus(event.postId, event.reviewId,
                                    event.likeState, event.likeCount, event.dislikeCount, event.source, (!isUserVisible() && !resumed));
                        }
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tag is null when no arguments were set. lazyLoad, onInvisible and
        // scheduleScrollCheck read navigatorTag.ename directly, so the fragment expects to be
        // built through newInstance.
        this.navigatorTag = getArguments() == null ? null : getArguments().getParcelable("key_navigator_tag");
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound first because initRecyclerView and initRefreshLayout use the bound
        // fields. The view model is scoped to this fragment and receives the tag before any load.
        View view = inflater.inflate(R.layout.fragment_recommend, container, false);
        unbinder = ButterKnife.bind(this, view);
        viewModel = ViewModelProviders.of(this).get(RecommendListModel.class);
        viewModel.setNavigatorTag(navigatorTag);
        initRecyclerView();
        initRefreshLayout();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // When j.g() passes, videoPosition is read from the object returned by q.e(), through
        // positionInList or field a depending on its type; onResume then rebinds that row.
        if (j.g()) {
            Object currentPlayer = q.e();
            if (currentPlayer instanceof p) {
                videoPosition = ((p) currentPlayer).positionInList;
            } else if (currentPlayer instanceof s) {
                videoPosition = ((s) currentPlayer).a;
            }
        }
        // viewModel and postAdapter are both assigned in createContentView, so a non-null
        // viewModel means the adapter exists.
        if (viewModel != null) {
            viewModel.saveToCache(postAdapter.getPosts());
        }
        resumed = false;
        // Hiding also saves the scroll position and cancels the delayed checks, through
        // onInvisible.
        onInvisible();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dropping the recycled holders makes every row be recreated or rebound when the list is
        // shown again.
        recyclerView.getRecycledViewPool().clear();
    }

    @Override
    public void onResume() {
        super.onResume();

        hasResumed = true;
        // The row is rebound only when q.b is set and the saved position is valid. The flag is
        // then cleared so this happens once. The upper-bound check avoids notifying a row past the
        // end if the list has shrunk since onPause.
        if (videoPosition >= 0
                && postAdapter != null && q.b) {
            if (videoPosition < postAdapter.getItemCount()) {
                postAdapter.notifyItemChanged(videoPosition);
            }
            q.b = false;
        }
        restoreScrollAndAutoRefresh();
        // Set after restoreScrollAndAutoRefresh, so callbacks running during the restore still see
        // the fragment as not resumed.
        resumed = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AccountManager.getInstance().removeLoginStateListener(this);
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    protected void lazyLoad() {
        // Keys match those written in onInvisible; for ename "all" they are "recommend_all" and
        // "recommend_all_offset", both defaulting to 0.
        scrollIndex = AppStore.getCommonPrefs().getInt("recommend_" + navigatorTag.ename, 0);
        scrollOffset = AppStore.getCommonPrefs().getInt("recommend_" + navigatorTag.ename + "_offset", 0);

        viewModel.loadCachedPosts(new RecommendListModel.LoadCallback() {
            @Override
            public void onLoaded(List<PostDataBean> postList) {
                // An empty cache with an empty adapter calls refreshLayout.g() when the tab is
                // visible. An empty cache with rows already shown only restores the position. A
                // non-empty cache replaces the rows and scrolls back to the saved index if it is
                // still inside the list.
                if (postAdapter != null && postList != null) {
                    if (postList.size() == 0) {
                        if (postAdapter != null && postAdapter.getItemCount() == 0 && refreshLayout != null) {
                            if (isUserVisible()) {
                                refreshLayout.g();
                            }
                        } else {
                            if (isUserVisible()) {
                                restoreScrollAndAutoRefresh();
                            }
                        }
                    } else {
                        postAdapter.setPosts(new ArrayList<>(postList), true);
                        scheduleScrollCheck();
                        if (scrollIndex > 0 && scrollIndex < postAdapter.getItemCount()) {
                            if (layoutManager != null) {
                                layoutManager.scrollToPositionWithOffset(scrollIndex, scrollOffset);
                            }
                        }
                    }
                }

                // Runs on every onLoaded path, including a null list, so the shimmer never stays
                // after a cache read.
                hideSkeleton();
            }

            @Override
            public void onFailed() {
                // A failed cache read only matters when nothing is shown yet.
                if (postAdapter != null && postAdapter.getItemCount() == 0) {
                    if (refreshLayout != null) {
                        refreshLayout.g();
                    }
                }
            }
        });
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // A queued refresh takes priority over restoring, and the flag is cleared after the
        // request so it fires once.
        if (pendingRefresh) {
            scrollToTopAndRefresh();
            pendingRefresh = false;
        } else {
            scheduleScrollCheck();
            restoreScrollAndAutoRefresh();
        }
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        // apply() writes asynchronously. Index -1 means the position was never measured, so
        // nothing is written.
        if (scrollIndex >= 0) {
            SharedPreferences.Editor editor = AppStore.getCommonPrefs().edit();
            editor.putInt("recommend_" + navigatorTag.ename, scrollIndex);
            editor.putInt("recommend_" + navigatorTag.ename + "_offset", scrollOffset);
            editor.apply();
        }
        if (q.d() != null) {
            q.g();
        }
        // Removing all callbacks also cancels any scheduleScrollCheck runnable still waiting its
        // 100 ms. The observer's visible-holder state is then reset so the next showing starts
        // from scratch.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (scrollObserver != null) {
            scrollObserver.resetVisibleHolders();
        }
    }

    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(getContext());
        // The layout manager prefetches six items, and rows are recycled when the list is detached
        // from the window.
        layoutManager.setInitialPrefetchItemCount(6);
        layoutManager.setRecycleChildrenOnDetach(true);
        postAdapter = new RecommendPostAdapter(getActivity(), navigatorTag);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(postAdapter);
        // With no item animator, notifyItemChanged and the inserts rebind rows in place without
        // change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setAnimation(null);

        // The adapter was just created and is empty, so the shimmer placeholder is shown until the
        // first load hides it.
        showSkeleton();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // On idle the observer re-checks visibility, and scrollIndex is updated only when
                // the first visible row changed. More posts load within 7 rows of the end: with 20
                // items, first visible 13 gives 20 - 13 = 7 and loads, while 12 gives 8 and does
                // not.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (scrollObserver != null) {
                        scrollObserver.onScrollChanged(hasResumed);
                    }
                    int index = layoutManager.findFirstVisibleItemPosition();
                    if (index != scrollIndex) {
                        scrollIndex = index;
                        if (postAdapter.getItemCount() - scrollIndex <= 7) {
                            loadMore();
                        }
                    }

                    // The offset is read from child 0, the first attached view; it falls back to 0
                    // when no child is attached.
                    if (layoutManager.getChildAt(0) != null) {
                        scrollOffset = layoutManager.getChildAt(0).getTop();
                    } else {
                        scrollOffset = 0;
                    }
                }
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (layoutManager != null) {
                        // Marks where this gesture began, as the lower bound for collecting
                        // reviews.
                        dragStartPosition = layoutManager.findFirstVisibleItemPosition();
                    }
                }

                // Runs for settling and idle, so one fling can collect twice; addCommentIds drops
                // the repeated ids. For example, a drag starting at 3 with 9 as the farthest fully
                // seen row collects reviews for rows 3 to 9.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING || newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (lastVisiblePosition > dragStartPosition) {
                        addCommentIds(postAdapter.collectGodReviews(dragStartPosition, lastVisiblePosition));
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Playback checks run only while the fragment reports itself visible to the user.
                if (scrollObserver != null && getUserVisibleHint()) {
                    scrollObserver.checkVideoPlayback(hasResumed);
                }

                if (layoutManager != null) {
                    int index = layoutManager.findLastCompletelyVisibleItemPosition();
                    if (index > lastVisiblePosition) {
                        lastVisiblePosition = index;
                    }
                }
            }
        });

        // Created after the scroll listener is registered; the listener null-checks it for scroll
        // events that arrive first.
        scrollObserver = new ScrollObserver();
        if (navigatorTag != null) {
            scrollObserver.setPageName(navigatorTag.ename);
        }
        scrollObserver.attach(recyclerView, new ScrollObserver.PostVisibilityListener() {
            @Override
            public void onPostVisible(BasePostViewHolder postViewHolder) {
                // The holder may be detached, giving position -1, or the list may have shrunk.
                // Both are rejected before getPost, and only PostDataBean rows are rebound.
                if (postViewHolder == null || postAdapter == null) return;
                int pos = postViewHolder.getAdapterPosition();
                if (pos < 0 || pos >= postAdapter.getItemCount()) return;
                PostInfo info = postAdapter.getPost(pos);
                if (info != null && info instanceof PostDataBean) {
                    postViewHolder.bindItem((PostDataBean) info, false);
                }

                if (recyclerView != null) {
                    // The row below may hold a video; restorePlayer is wrapped in a try so that a
                    // failure is logged and does not break the visibility callback.
                    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(pos + 1);
                    try {
                        if (holder instanceof PostViewHolderOneVideo) {
                            ((PostViewHolderOneVideo) holder).restorePlayer();
                        }
                    } catch (Exception e) {
                        LogcatWriter.error(e);
                    }
                }
            }

            @Override
            public void onPostScrolledOut(BasePostViewHolder postViewHolder) {
                // The pool is cleared before the null and range checks, so it is cleared on every
                // scroll-out report.
                recyclerView.getRecycledViewPool().clear();
                if (postViewHolder == null) return;
                int pos = postViewHolder.getAdapterPosition();
                if (pos < 0 || pos >= postAdapter.getItemCount()) return;
                PostInfo info = postAdapter.getPost(pos);
                if (info != null && info instanceof PostDataBean) {
                    postViewHolder.onPostAction((PostDataBean) info);
                }
            }

            @Override
            public void onNextPostVisible(BasePostViewHolder postViewHolder) {
                // Video holders restore directly. For other holders the loop runs from pos up to
                // the last visible position, and each pass looks at the holder at pos + 1,
                // returning after the first restorePlayer.
                if (postViewHolder instanceof PostViewHolderOneVideo) {
                    ((PostViewHolderOneVideo) postViewHolder).restorePlayer();
                } else if (postViewHolder != null) {
                    int pos = postViewHolder.getAdapterPosition();
                    int last = layoutManager.findLastVisibleItemPosition();
                    for (int i = pos; i < last; i++) {
                        PostInfo info = postAdapter.getPost(pos);
                        if (info == null || !(info instanceof PostDataBean)) continue;
                        if (recyclerView != null) {
                            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(pos + 1);
                            if (holder instanceof PostViewHolderOneVideo) {
                                ((PostViewHolderOneVideo) holder).restorePlayer();
                                return;
                            }
                        }
                    }
                }
            }
        });
    }

    private void addCommentIds(List<CommentBean> commentList) {
        // Null or empty batches return early. Otherwise ids are added in first-seen order, null
        // entries are skipped and ids already present are not added again; the contains check
        // scans the linked list, so its cost grows with the number of ids.
        if (commentList == null || commentList.isEmpty()) {
            return;
        }
        if (commentIds == null) {
            commentIds = new LinkedList<>();
        }
        for (CommentBean commentBean : commentList) {
            if (commentBean != null) {
                if (!commentIds.contains(commentBean.commentId)) {
                    commentIds.add((long) commentBean.commentId);
                    List<Long> idList = new ArrayList<>(1);
                    idList.add((long) commentBean.commentId);
                }
            }
        }
    }


    public void showSkeleton() {
        // The placeholder is only for an empty list; with rows present the call does nothing.
        if (postAdapter.getItemCount() > 0) {
            return;
        }
        refreshLayout.d(0);

        // The controller is kept so hideSkeleton can remove the placeholder. The shimmer runs over
        // the adapter with the skeleton row layout and a 2000 ms animation.
        skeletonScreen = Shimmer.newBuilder(recyclerView)
                .adapter(postAdapter)
                .duration(2000)
                .color(R.color.skeleton_change_color)
                .load(R.layout.layout_normal_item_skeleton)
                .show();
    }

    public void hideSkeleton() {
        if (refreshLayout != null) {
            refreshLayout.d(80);
        }
        // hideSkeleton can be called repeatedly, because the controller is nulled after the first
        // hide.
        if (skeletonScreen != null) {
            skeletonScreen.hideShimmer();
            skeletonScreen = null;
        }
    }

    private void initRefreshLayout() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@Nonnull RefreshLayout refreshLayout) {
                // Before a pull-to-refresh reloads, q.g() runs and the player returned by q.c() is
                // stopped.
                q.g();
                if (q.c() != null) {
                    q.c().stopPlayback();
                }
                refreshData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Shares the loadingMore guard with the scroll-triggered load.
                loadMore();
            }
        });
        refreshLayout.f(1.0f);

        emptyView.showNoData();
    }

    /**
     * Passed to the "down" request. restoreScrollAndAutoRefresh sets it to 1, and refreshData
     * resets it after one request has read it, so the value 1 applies to a single refresh.
     */
    private int refreshMode = 0;

    private void refreshData() {

        viewModel.loadPosts("down", refreshMode, new RecommendListModel.LoadCallback() {
            @Override
            public void onLoaded(List<PostDataBean> postList) {
                // The rating and launch counters only advance when the refresh returned posts.
                if (postList != null && !postList.isEmpty()) {
                    RatingGuideDialogManager.INSTANCE.increaseReadPostNumByRefresh();
                    PhonePermissionHelper.countLaunch();
                }

                if (refreshLayout != null) {
                    refreshLayout.b();
                }

                if (postAdapter != null) {
                    if (!CollectionUtils.isEmpty(postList)) {
                        // The new page replaces the whole list. The list scrolls to 0 first, the
                        // result is cached and the tip shows the count, and reviews are collected
                        // for the rows now on screen.
                        List<PostInfo> posts = new ArrayList<>(postList);
                        if (recyclerView != null) {
                            recyclerView.scrollToPosition(0);
                        }
                        if (postAdapter != null) {
                            q.g();
                            postAdapter.setPosts(posts, true);
                            viewModel.saveToCache(postAdapter.getPosts());
                            showRefreshTip(postList.size());
                            if (layoutManager != null) {
                                addCommentIds(postAdapter.collectGodReviews(layoutManager.findFirstVisibleItemPosition(),
                                        layoutManager.findLastVisibleItemPosition()));
                            }
                        }
                    } else {
                        // An empty result shows the zero-count tip and keeps the current rows.
                        showRefreshTip(0);
                    }
                }
                updateEmptyView();
                hideSkeleton();
                // This uses a new Handler instead of mainHandler, so onInvisible does not cancel
                // it. The 200 ms delay gives the rows set above a chance to lay out before the
                // observer checks them.
                new Handler().postDelayed(() -> scrollObserver.onScrollChanged(hasResumed), 200);
            }

            @Override
            public void onFailed() {
                if (refreshLayout != null) {
                    refreshLayout.b();
                }
                // The toast appears only when older content is still shown; an empty list is left
                // to updateEmptyView.
                if (postAdapter != null && postAdapter.getItemCount() > 0) {
                    ToastUtil.show(StringRes.getString(R.string.common_str_1041));
                }

                updateEmptyView();
                hideSkeleton();
            }
        });

        if (refreshMode == 1) {
            refreshMode = 0;
        }
    }

    private void loadMore() {
        // A second call while a request is running returns at once; the guard is cleared in both
        // callbacks, or every later load would be blocked.
        if (loadingMore) {
            return; //防止重复加载
        }
        loadingMore = true;
        viewModel.loadPosts("up", 0, new RecommendListModel.LoadCallback() {
            @Override
            public void onLoaded(List<PostDataBean> postList) {
                if (postList != null && !postList.isEmpty()) {
                    RatingGuideDialogManager.INSTANCE.increaseReadPostNumByRefresh();
                    PhonePermissionHelper.countLaunch();
                }

                loadingMore = false;
                if (refreshLayout != null) {
                    refreshLayout.c();
                }

                if (postAdapter != null) {
                    // New posts go after the existing ones, and the whole combined list is cached.
                    postAdapter.appendPosts(new ArrayList<>(postList));
                    viewModel.saveToCache(postAdapter.getPosts());//缓存
                }

                pageIndex++;
            }

            @Override
            public void onFailed() {
                loadingMore = false;
                if (refreshLayout != null) {
                    refreshLayout.c();
                }
            }
        });
    }

    /**
     * Runs only for a visible fragment whose tag is the home tab currently selected.
     */
    private void scheduleScrollCheck() {
        if (!isUserVisible()) return;

        if (!HomeTabFragment.currentTabName.equals(navigatorTag.ename)) {
            return;
        }

        if (navigatorTag == null || TextUtils.isEmpty(navigatorTag.ename)) {
            return;
        }

        if (recyclerView == null || mainHandler == null) return;
        // Visibility is checked again when the runnable runs, because the user may switch tabs
        // during the 100 ms delay.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isUserVisible()) return;
                scrollObserver.onScrollChanged(hasResumed);
            }
        }, 100);
    }

    private void showRefreshTip(int newsCount) {
        String str;
        // A count of 0 or less picks the zero-count string. For example, 12 formats recommend_tip
        // with 12.
        if (newsCount <= 0) {
            str = StringRes.getString(R.string.common_str_1023);
        } else {
            str = String.format(StringRes.getString(R.string.recommend_tip), newsCount);
        }

        if (refreshStateText == null) {
            return;
        }
        refreshStateText.setText(str);
        refreshStateText.setVisibility(View.VISIBLE);
        // A main-thread worker hides the tip after 1000 ms. The view is checked for null again
        // because it may be unbound by then.
        AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                if (refreshStateText != null) {
                    refreshStateText.setVisibility(View.GONE);
                }
            }
        }, 1000, TimeUnit.MILLISECONDS);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deletePost(LikeEvent deletePostEvent) {
        if (postAdapter == null || deletePostEvent == null) {
            return;
        }
        postAdapter.removePost(deletePostEvent.postId);
        if (viewModel != null) {
            viewModel.saveToCache(postAdapter.getPosts());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayGodRevieweVideo(SeekEvent seekEvent) {
        if (postAdapter == null || seekEvent == null) {
            return;
        }
        List<PostInfo> list = postAdapter.getPosts();
        if (list == null || list.size() == 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            PostInfo info = list.get(i);
            if (info instanceof PostDataBean) {
                PostDataBean post = (PostDataBean) info;
                if (post.godReviews != null && post.godReviews.size() != 0 && post.godReviews.get(0).commentId == seekEvent.position) {
                    q.d().positionInList = i;
                    return;
                }
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void syncPostData(SyncPostEvent syncPostEvent) {
        if (postAdapter == null || syncPostEvent == null) {
            return;
        }
        postAdapter.updateLikeAndCounts(syncPostEvent.postId, syncPostEvent.cmtCnt,
                syncPostEvent.reviewCnt, syncPostEvent.shareCnt, syncPostEvent.likeCnt,
                syncPostEvent.favCnt, syncPostEvent.repostCnt, syncPostEvent.up);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void syncFollowSattus(PageEvent syncFollowEvent) {
        if (postAdapter == null || syncFollowEvent == null) {
            return;
        }
        postAdapter.updateFollowStatus(syncFollowEvent.postId, syncFollowEvent.page);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadConfig(ListEvent listEvent) {
        if (postAdapter == null || listEvent == null) {
            return;
        }
        // Only the "all" tab rebinds all rows for this event.
        if (navigatorTag == null || navigatorTag.ename == null || !navigatorTag.ename.equals("all")) {
            return;
        }
        postAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppForground(CloseEvent closeEvent) {
        restoreScrollAndAutoRefresh();
    }

    public void scrollToTopAndRefresh() {
        // Acts only while the refresh layout is idle (None or LoadFinish), so an ongoing refresh
        // or load is not interrupted. scrollIndex is zeroed so later saves and restores use the
        // top.
        if (refreshLayout != null && recyclerView != null && (refreshLayout.getState() == RefreshState.LoadFinish || refreshLayout.getState() == RefreshState.None)) {
            scrollIndex = 0;
            recyclerView.scrollToPosition(0);//立即回顶
            refreshLayout.g();//重新触发刷新动画
        }
    }

    @Override
    public void onLoginStateChanged(boolean isLoggedIn) {
        // Every row rebinds under the new login state.
        if (postAdapter != null) {
            postAdapter.notifyDataSetChanged();
        }
    }

    private void restoreScrollAndAutoRefresh() {
        // The saved position is applied first. On the "all" tab a pending needScrollToTop then
        // overrides it with position 0, and only after that is the refresh age checked.
        if (scrollIndex > 0 && layoutManager != null) {
            layoutManager.scrollToPositionWithOffset(scrollIndex, scrollOffset);
        }
        
        if (navigatorTag != null && !TextUtils.isEmpty(navigatorTag.ename) && navigatorTag.ename.equals("all")) {
            if (needScrollToTop) {
                needScrollToTop = false;
                if (layoutManager != null) {
                    layoutManager.scrollToPosition(0);
                }
            }
        }

        // Auto refresh is on unless the preference "key_auto_refresh_recommend" is false.
        if (!AppStore.getCommonPrefs().getBoolean("key_auto_refresh_recommend", true)) {
            return;
        }

        long cacheTime = AppStore.getCommonPrefs().getLong(ListCacheKeys.cacheKey(navigatorTag.ename), 0L);
        boolean needRefresh = false;

        // A stored time of 0 means there is no cache timestamp, so no refresh. Otherwise the cache
        // must be at least 3,600,000 ms old: cached 61 minutes ago refreshes, 59 minutes does not.
        if (cacheTime == 0) {
            needRefresh = false;
        } else if (System.currentTimeMillis() - cacheTime >= 60 * 60 * 1000) {
            needRefresh = true;
        }

        // Refreshes when the fragment is visible or its ename matches the selected home tab,
        // ignoring case.
        if (navigatorTag != null && needRefresh && (isUserVisible() || navigatorTag.ename.equalsIgnoreCase(HomeTabFragment.currentTabName))) {

            scrollToTopAndRefresh();
            // Set after scrollToTopAndRefresh, so the value 1 is read by the next refreshData
            // call.
            refreshMode = 1;

            XlogWrapper.debug("needRefreshTime", "time:" + (System.currentTimeMillis() - cacheTime));
        }
    }

    public void updateEmptyView() {
        // With rows present, the empty view and the hot-topic card are both hidden. Otherwise only
        // emptyView.showContent runs and the card is left as it was.
        if (emptyView != null) {
            if (postAdapter != null && postAdapter.getItemCount() > 0) {
                emptyView.hide();
                mEmptyHotTopicCardView.hide();
            } else {
                emptyView.showContent();
            }
        }
    }
}
