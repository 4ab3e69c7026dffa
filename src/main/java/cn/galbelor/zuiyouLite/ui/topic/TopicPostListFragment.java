/*
 * Shows one sort order of a topic's posts in a refreshable, pageable RecyclerView and keeps the
 * rows in step with app-wide events. The fragment reads its topic id and sort type from its
 * arguments, builds a TopicPostListAdapter and asks TopicPostListModel for pages. refreshPosts
 * replaces the list and ends the head-scroll callback, loadMorePosts appends to it, and
 * onTopicPostsLoaded accepts a list fetched elsewhere. A ScrollObserver attached to the recycler
 * view rebinds rows and restores video players as rows enter and leave view. EventBus and
 * LiveEventBus subscriptions taken in onAttach update, remove or restyle posts already shown.
 */
package cn.galbelor.zuiyouLite.ui.topic;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.jzvd.j;
import cn.jzvd.q;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.common.AppSettings;
import cn.galbelor.zuiyouLite.data.PostInfo;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.event.LikeEvent;
import cn.galbelor.zuiyouLite.event.LikeEvent2;
import cn.galbelor.zuiyouLite.event.PageEvent;
import cn.galbelor.zuiyouLite.event.PostStatusEvent;
import cn.galbelor.zuiyouLite.ui.postlist.holder.BasePostViewHolder;
import cn.galbelor.zuiyouLite.ui.postlist.holder.PostViewHolderOneVideo;
import cn.galbelor.zuiyouLite.ui.recommend.ScrollObserver;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;
import cn.galbelor.zuiyouLite.widget.headscroll.HeadScrollFragment;

import com.solvevio.components.log.LogcatWriter;
import com.solvevio.liveeventbus.LiveEventBus;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TopicPostListFragment extends HeadScrollFragment {

    @BindView(R.id.topic_post_empty_view)
    CustomEmptyView emptyView;
    @BindView(R.id.topic_post_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.topic_post_refresh_layout)
    SmartRefreshLayout refreshLayout;
    /**
     * Tested for null wherever it is used, because the scroll listener is registered before this
     * field is assigned.
     */
    private ScrollObserver scrollObserver;
    private TopicPostListAdapter adapter;
    private TopicPostListModel viewModel;

    private LinearLayoutManager layoutManager;
    private Unbinder unbinder;

    /**
     * Both come from the arguments set in newInstance and are read in onCreateContentView;
     * topicType selects hot (0) or new (1) in both the adapter and the model.
     */
    private int topicType;
    private long topicId;
    /**
     * Written only when scrolling settles, and then set to the first visible adapter position.
     */
    private int lastFirstVisiblePosition = 0;
    /**
     * Set only in initData and passed to the ScrollObserver on every scroll event, so a settings
     * change takes effect only after initData runs again.
     */
    private boolean autoPlayEnabled;

    /**
     * Stores the type and id under the keys that onCreateContentView reads back; TopicPagerAdapter
     * passes 0 or 1 as the type.
     */
    public static TopicPostListFragment newInstance(long topicId, int type) {
        Bundle args = new Bundle();
        args.putInt("key_topic_type", type);
        args.putLong("key_topic_id", topicId);
        TopicPostListFragment fragment = new TopicPostListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The isRegistered check stops a repeated attach from registering twice, which EventBus
        // rejects; onDetach removes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Both observers are given the fragment as their owner, unlike the EventBus registration,
        // which onDetach removes by hand.
        LiveEventBus.get()
            .with("event_share_post", PostStatusEvent.class)
            .observe(this, new Observer<PostStatusEvent>() {
                @Override
                public void onChanged(PostStatusEvent event) {
                    // Events that arrive before initRecyclerView has created the adapter are
                    // dropped.
                    if (adapter == null || event == null) {
                        return;
                    }

                    adapter.updateShareCount(event.postId, event.status);
                }
            });

        LiveEventBus.get()
            .with("event_like_function", LikeEvent2.class)
            .observe(this, new Observer<LikeEvent2>() {
                @Override
                public void onChanged(LikeEvent2 likeEvent) {
                    if (adapter == null || likeEvent == null) {
                        return;
                    }
                    // The last argument tells the adapter whether this page is currently hidden.
                    adapter.updateLikeStatus(likeEvent.postId, likeEvent.reviewId, likeEvent.likeState, likeEvent.likeCount, likeEvent.dislikeCount, likeEvent.source, false == isPageVisible());
                }
            });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topic_post_list, container, false);
        unbinder = ButterKnife.bind(this, view);

        // The arguments must be read before initRecyclerView, because the adapter is built with
        // topicType.
        topicType = getArguments().getInt("key_topic_type");
        topicId = getArguments().getLong("key_topic_id");

        // initRecyclerView creates the adapter and layoutManager that the scroll and load
        // callbacks read; initViewModel then creates the model, and refreshPosts returns early
        // while it is still null.
        initRecyclerView();
        initRefreshLayout();
        initViewModel();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing is handled as the page becoming invisible, which runs the reset in onInvisible.
        onInvisible();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the three view fields are null, which is why the load callbacks test
        // refreshLayout and emptyView before using them.
        unbinder.unbind();
    }

    @Override
    protected void initData() {
        autoPlayEnabled = AppSettings.getInstance().isAutoPlayEnabled();
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    /**
     * All three refresh entry points go through refreshPosts; only this two-argument overload can
     * pass refreshUI as false, and then the call does nothing.
     */
    public void refresh(HeadScrollCallback callback) {
        refreshPosts(callback, true);
    }

    @Override
    public void onRefresh(HeadScrollCallback callback) {
        refreshPosts(callback, true);
    }

    public void refresh(HeadScrollCallback callback, boolean refreshUI) {
        refreshPosts(callback, refreshUI);
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();

        if (j.g()) {
            q.i();
        }
        // Clears the ScrollObserver's record of visible holders whenever the page is hidden or
        // paused.
        if (scrollObserver != null) {
            scrollObserver.resetVisibleHolders();
        }
    }

    private void initRecyclerView() {
        adapter = new TopicPostListAdapter(getActivity(), topicType);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // With no item animator, list updates are applied without change animations.
        recyclerView.setItemAnimator(null);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 0 is RecyclerView.SCROLL_STATE_IDLE, so onScrollChanged and the position
                // bookkeeping run only once scrolling stops, while onScrolled below calls
                // checkVideoPlayback on each scroll step.
                if (newState == 0) {

                    if (scrollObserver != null) {
                        scrollObserver.onScrollChanged(autoPlayEnabled);
                    }

                    int position = layoutManager.findFirstVisibleItemPosition();
                    if (position != lastFirstVisiblePosition) {
                        lastFirstVisiblePosition = position;
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (scrollObserver != null) {
                    scrollObserver.checkVideoPlayback(autoPlayEnabled);
                }
            }
        });

        // Attached after the scroll listener, so until this line that listener's null checks skip
        // the observer.
        scrollObserver = new ScrollObserver();
        scrollObserver.attach(recyclerView, new ScrollObserver.PostVisibilityListener() {
            @Override
            public void onPostVisible(BasePostViewHolder postHolder) {
                if (postHolder == null) {
                    return;
                }

                // getAdapterPosition returns -1 (NO_POSITION) for a holder that is being removed,
                // and a stale holder can point past the end, so both cases are rejected before
                // getPost.
                int pos = postHolder.getAdapterPosition();
                if (pos < 0 || pos >= adapter.getItemCount()) {
                    return;
                }
                // Only PostDataBean posts are rebound; other PostInfo kinds are left as they are,
                // and the second argument to bindItem is false.
                PostInfo postInfo = adapter.getPost(pos);
                if (postInfo != null && postInfo instanceof PostDataBean) {
                    postHolder.bindItem((PostDataBean)postInfo, false);
                }

                // Restore the player of the next item if it holds a video.
                if (recyclerView != null){
                    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(pos + 1);
                    // A failure while restoring the next row's player is logged and does not
                    // affect the row that became visible.
                    try {
                        if (holder instanceof PostViewHolderOneVideo) {
                            ((PostViewHolderOneVideo)holder).restorePlayer();
                        }
                    } catch (Exception e) {
                        LogcatWriter.error(e.getMessage());
                    }
                }
            }

            @Override
            public void onPostScrolledOut(BasePostViewHolder postHolder) {
                if (postHolder == null) {
                    return;
                }

                int pos = postHolder.getAdapterPosition();
                // Uses the same bounds rule as onPostVisible, then hands the post that scrolled
                // out to its holder's onPostAction.
                if (pos < 0 || pos >= adapter.getItemCount()) {
                    return;
                }
                PostInfo postInfo = adapter.getPost(pos);
                if (postInfo != null && postInfo instanceof PostDataBean) {
                    postHolder.onPostAction((PostDataBean)postInfo);
                }
            }

            @Override
            public void onNextPostVisible(BasePostViewHolder postHolder) {
                // If the newly visible holder is itself a video row, its player is restored;
                // otherwise the rows below it, up to the last visible position, are searched for
                // the first video row.
                if (postHolder != null && postHolder instanceof PostViewHolderOneVideo) {
                    ((PostViewHolderOneVideo)postHolder).restorePlayer();
                } else if (postHolder != null) {
                    int pos = postHolder.getAdapterPosition();
                    int lastVisible = layoutManager.findLastVisibleItemPosition();
                    RecyclerView.ViewHolder holder = null;
                    // The loop looks one row ahead: for pos 3 and lastVisible 6 it checks the
                    // holders at 4, 5 and 6, stops at the first PostViewHolderOneVideo, and skips
                    // a step whose own post is not a PostDataBean.
                    for (int i = pos; i < lastVisible; i++) {
                        PostInfo postInfo = adapter.getPost(i);
                        if (postInfo != null && postInfo instanceof PostDataBean && recyclerView != null) {
                            holder = recyclerView.findViewHolderForAdapterPosition(i + 1);
                            if (holder instanceof PostViewHolderOneVideo) {
                                ((PostViewHolderOneVideo)holder).restorePlayer();
                                break;
                            }
                        }
                    }
                }
            }
        });
    }

    private void initRefreshLayout() {
        refreshLayout.d(false);
        refreshLayout.c(false);

        // Reaching the end of the list asks the model for the next page.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMorePosts();
            }
        });

        refreshLayout.f(1.f);
    }

    private void initViewModel() {
        // ViewModelProviders.of(this) scopes the model to this fragment, so the model and its
        // paging cursor survive a configuration change and are not shared with the other sort
        // page.
        viewModel = ViewModelProviders.of(this).get(TopicPostListModel.class);
        if (getArguments() == null) return;
        // The empty view starts in its no-data state; later load results either switch it to its
        // content state or hide it.
        emptyView.showNoData();
        emptyView.setEmptyViewType(0);
    }

    private void loadMorePosts() {
        // Continues from the cursor the model stored on its last successful load or last
        // setFilter.
        viewModel.loadMoreTopicPosts(topicId, topicType, new TopicPostListModel.LoadCallback() {
            @Override
            public void onLoaded(List<PostInfo> posts, boolean more, int postCountInPrivilege) {
                // New posts are appended after the existing rows, never replacing them.
                if (adapter != null) {
                    adapter.appendPosts(posts);
                }

                if (refreshLayout == null) return;
                // The more flag picks which of the two refresh-layout calls ends the load; an
                // error always takes the same call as the more case.
                if (more) {
                    refreshLayout.c();
                } else {
                    refreshLayout.e();
                }
            }

            @Override
            public void onError() {
                if (refreshLayout == null) return;
                refreshLayout.c();
            }
        });
    }

    public void onTopicPostsLoaded(List<PostInfo> posts, String tid, boolean hasMore, int sortType) {
        // Returns quietly before the view and model exist, or after onDestroyView has nulled the
        // bound views.
        if (viewModel == null || adapter == null
                || refreshLayout == null || emptyView == null) {
            return;
        }

        // A null or empty list shows the empty view's content state; any post hides the empty
        // view.
        if (posts == null || posts.isEmpty()) {
            emptyView.showContent();
        } else {
            emptyView.hide();
        }

        adapter.setPosts(posts, true);

        // Handing tid and sortType to the model makes the next loadMorePosts continue after this
        // list instead of from an older cursor.
        viewModel.setFilter(tid, sortType);

        refreshLayout.b(hasMore);
    }

    public void addPost(PostInfo postInfo) {
        if (postInfo == null || adapter == null) {
            return;
        }

        // The post goes in through the adapter with the second argument true, and the empty view
        // is hidden because the list now holds at least one post.
        adapter.insertPost(postInfo, true);
        emptyView.hide();
    }

    private void refreshPosts(HeadScrollCallback callback, boolean refreshUI) {
        if (viewModel == null) {
            return;
        }

        // With refreshUI false, nothing is requested and the callback's end is not called here.
        if (!refreshUI) {
            return;
        }

        viewModel.loadTopicPosts(topicId, topicType, new TopicPostListModel.LoadCallback() {
            @Override
            public void onLoaded(List<PostInfo> posts, boolean more, int postCountInPrivilege) {
                if (adapter == null) {
                    return;
                }

                // The refreshed page replaces all rows; the empty state is then decided by
                // getItemCount, which counts only the post section.
                adapter.setPosts(posts, true);
                if (emptyView != null) {
                    if (adapter.getItemCount() > 0) {
                        emptyView.hide();
                    } else {
                        emptyView.showContent();
                    }
                }

                if (callback != null) {
                    callback.end();
                }
            }

            @Override
            public void onError() {
                // On error the rows already shown stay, the empty view shows its content state,
                // and the head scroll is still ended.
                if (emptyView != null) {
                    emptyView.showContent();
                }

                if (callback != null) {
                    callback.end();
                }
            }
        });
    }

    /**
     * Runs on the main thread because it changes the adapter; it removes the post with the event's
     * id and then recomputes the empty state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deletePost(LikeEvent event) {
        if (adapter == null || event == null) {
            return;
        }

        adapter.removePost(event.postId);
        if (emptyView == null) {
            return;
        }
        if (adapter.getItemCount() > 0) {
            emptyView.hide();
        } else {
            emptyView.showContent();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void syncFollowSattus(PageEvent event) {
        if (adapter == null || event == null) {
            return;
        }

        // Passes the post id and the event's page value to the adapter, which updates the follow
        // state of matching rows.
        adapter.updateFollowStatus(event.postId, event.page);
    }
}
