/*
 * Shows one member's posts of a given list type in a RecyclerView inside a head-scroll container
 * that supports refresh and paging, and handles inline video playback as the user scrolls.
 * newInstance stores the type and member id in the arguments, and onCreate reads them back and
 * builds the adapter. createContentView binds the views, then sets up the view model, the list and
 * the refresh layout, in that order. Loads go through PostListModel callbacks that replace or
 * append the adapter's posts, set the refresh layout's state and toggle the empty view. A
 * ScrollObserver rebinds posts that become visible, reports posts that scroll out and restores
 * nearby video players, while a LikeEvent subscriber removes posts and deletes cached data.
 */
package cn.galbelor.zuiyouLite.ui.user.post;

import android.arch.lifecycle.ViewModelProviders;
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
import cn.galbelor.zuiyouLite.ui.postlist.holder.BasePostViewHolder;
import cn.galbelor.zuiyouLite.ui.postlist.holder.PostViewHolderOneVideo;
import cn.galbelor.zuiyouLite.ui.recommend.ScrollObserver;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;
import cn.galbelor.zuiyouLite.widget.headscroll.HeadScrollFragment;

import com.solvevio.components.log.LogcatWriter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.List;

import javax.annotation.Nonnull;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 帖子列表
 */
public class PostListFragment extends HeadScrollFragment {

    /**
     * The two argument keys must match the ones read in onCreate. The fragment is built with the
     * no-arg constructor and its state is kept in the bundle.
     */
    public static PostListFragment newInstance(long memberId, @Nonnull int detailType) {
        Bundle bundle = new Bundle();
        bundle.putInt("key_detail_type", detailType);
        bundle.putLong("key_member_id", memberId);
        PostListFragment fragment = new PostListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Updated to the first visible item position each time scrolling comes to rest.
     */
    private int firstVisiblePosition = 0;
    private int detailType;
    private long memberId;

    /**
     * Lets loadIfNeeded issue only one request. initViewModel resets it to false, so a recreated
     * view can load again.
     */
    private boolean dataRequested;
    private PostListAdapter adapter;
    private PostListModel viewModel;

    @BindView(R.id.member_post_refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.member_post_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.member_post_empty_view)
    CustomEmptyView emptyView;
    private Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, detailType and memberId stay 0, and type 0 matches no empty-view
        // message.
        if (getArguments() != null) {
            detailType = getArguments().getInt("key_detail_type");
            memberId = getArguments().getLong("key_member_id");
        }

        // The adapter is built before any view exists, so the same instance is reused when the
        // view is destroyed and recreated.
        adapter = new PostListAdapter(getActivity(), detailType);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_post_list, container, false);
        // Binding must come before the init calls below, because they use the bound recyclerView,
        // refreshLayout and emptyView.
        unbinder = ButterKnife.bind(this, root);

        initViewModel();
        initRecyclerView();
        initRefreshLayout();
        return root;
    }

    @Override
    public void onDestroyView() {
        // Unbinding sets the bound views to null, which is why the load callbacks check
        // refreshLayout and emptyView for null.
        unbinder.unbind();
        super.onDestroyView();
        if (j.g()) {
            q.g();
        }
    }

    private LinearLayoutManager layoutManager;
    private boolean autoPlayEnabled;

    @Override
    protected void lazyLoad() {
        // The auto-play setting is read again on each lazy load and is later passed to the scroll
        // observer.
        autoPlayEnabled = AppSettings.getInstance().isAutoPlayEnabled();
        // Lists of type 2 skip the automatic first load. They are filled by onDataLoaded,
        // onRefresh or an outside call to loadIfNeeded.
        if (detailType == 2) {
            return;
        }
        // Passing null makes loadPosts run as a non-refresh load.
        loadIfNeeded(null);
    }

    @Override
    public View getScrollableView() {
        return this.recyclerView;
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlayback();
    }

    @Override
    protected void pausePlayback() {
        super.pausePlayback();

        if (j.g()) {
            q.i();
        }

        // scrollObserver is only created in initRecyclerView, so it is still null if playback is
        // paused before the view is built.
        if (scrollObserver != null) {
            scrollObserver.resetVisibleHolders();
        }
    }

    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(PostListModel.class);
        dataRequested = false;
    }

    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // With no item animator, rebinding holders runs without change animations.
        recyclerView.setItemAnimator(null);
        adapter.notifyDataSetChanged();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recycle, int newState) {
                super.onScrollStateChanged(recycle, newState);
                // Playback checks and position tracking run only once scrolling settles, not on
                // every scroll step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (scrollObserver != null) {
                        scrollObserver.onScrollChanged(autoPlayEnabled);
                    }

                    int position = layoutManager.findFirstVisibleItemPosition();
                    if (position != firstVisiblePosition) {
                        firstVisiblePosition = position;
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recycle, int dx, int dy) {
                super.onScrolled(recycle, dx, dy);
                // While scrolling, video checks run only when the page is visible to the user.
                if (getUserVisibleHint()) {
                    if (scrollObserver != null) {
                        scrollObserver.checkVideoPlayback(autoPlayEnabled);
                    }
                }
            }
        });
        scrollObserver = new ScrollObserver();
        scrollObserver.attach(recyclerView, new ScrollObserver.PostVisibilityListener() {
            @Override
            public void onPostVisible(BasePostViewHolder vh) {
                // The holder may be null, or its adapter position may be -1 or past the end. All
                // of these are ignored.
                if (vh == null) {
                    return;
                }
                int pos = vh.getAdapterPosition();
                if (pos < 0 || pos >= adapter.getItemCount()) {
                    return;
                }
                PostInfo data = adapter.getPost(pos);
                if (data != null && data instanceof PostDataBean) {
                    // Only PostDataBean posts are rebound; other PostInfo kinds are left as they
                    // are.
                    vh.bindItem((PostDataBean) data, false);
                }

                if (recyclerView != null) {
                    // After rebinding, the holder one position below is checked and its player is
                    // restored if it is a single-video holder. Any exception is logged and not
                    // rethrown.
                    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(pos + 1);
                    try {
                        if (holder instanceof PostViewHolderOneVideo) {
                            PostViewHolderOneVideo videoViewHolder = (PostViewHolderOneVideo) holder;
                            videoViewHolder.restorePlayer();
                        }
                    } catch (Exception ex) {
                        LogcatWriter.error(ex.getMessage());
                    }
                }
            }

            @Override
            public void onPostScrolledOut(BasePostViewHolder vh) {
                if (vh == null) {
                    return;
                }
                int pos = vh.getAdapterPosition();
                if (pos < 0 || pos >= adapter.getItemCount()) {
                    return;
                }
                PostInfo data = adapter.getPost(pos);
                if (data != null && data instanceof PostDataBean) {
                    vh.onPostAction((PostDataBean) data);
                }
            }

            @Override
            public void onNextPostVisible(BasePostViewHolder vh) {
                // A single-video holder restores its own player. Otherwise the loop scans from
                // this holder's position up to, but not including, the last visible position, and
                // stops at the first single-video holder found one place after a PostDataBean. For
                // example, first=3 and last=6 checks the holders at 4, 5 and 6.
                if (vh instanceof PostViewHolderOneVideo) {
                    PostViewHolderOneVideo videoViewHolder = (PostViewHolderOneVideo) vh;
                    videoViewHolder.restorePlayer();
                } else {
                    if (vh == null) {
                        return;
                    }
                    int first = vh.getAdapterPosition();
                    int last = layoutManager.findLastVisibleItemPosition();
                    for (int i = first; i < last; i++) {
                        PostInfo data = adapter.getPost(i);
                        if (data != null && data instanceof PostDataBean) {
                            if (recyclerView != null) {
                                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i + 1);
                                if (holder instanceof PostViewHolderOneVideo) {
                                    PostViewHolderOneVideo videoViewHolder = (PostViewHolderOneVideo) holder;
                                    videoViewHolder.restorePlayer();
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    private ScrollObserver scrollObserver;

    private void initRefreshLayout() {
        refreshLayout.i(true);
        refreshLayout.d(false);
        refreshLayout.c(false);
        // Loading more at the end of the list calls loadMore, which is the only path that appends
        // pages.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMore();
            }
        });
        refreshLayout.f(1.0F);
        // The empty-view message depends on the list type: type 1 and type 2 each have their own
        // message, and types 3 and 4 share one. Other values set no message.
        switch (detailType) {
            case 1:
                emptyView.showDescWithImage(getString(R.string.my_post_list_empty_des), R.mipmap.image_no_data);
                break;
            case 2:
                emptyView.showDescWithImage(getString(R.string.user_post_list_empty_des), R.mipmap.image_no_data);
                break;
            case 3:
            case 4:
                emptyView.showDescWithImage(getString(R.string.like_post_list_empty_des), R.mipmap.image_no_data);
                break;
            default:
                break;
        }
        emptyView.setEmptyViewType(0);
    }

    private void loadMore() {
        // Without a view model no request is made, and refreshLayout.c() is called at once.
        if (viewModel == null) {
            refreshLayout.c();
            return;
        }
        viewModel.loadMore(detailType, memberId, new PostListModel.PostListCallback() {
            @Override
            public void onPosts(List<PostInfo> posts, boolean hasMore) {
                if (adapter != null) {
                    // Posts are appended before the refreshLayout null check, so they still reach
                    // the adapter after the view has been destroyed.
                    adapter.appendPosts(posts);
                }
                if (refreshLayout == null) {
                    return;
                }
                // refreshLayout.c() is called when the page has posts and hasMore is true.
                // refreshLayout.e() is called when the page is empty or hasMore is false.
                if (!posts.isEmpty() && hasMore) {
                    refreshLayout.c();
                } else {
                    refreshLayout.e();
                }
                updateEmptyView();
            }

            @Override
            public void onEmpty() {
                if (refreshLayout != null) {
                    refreshLayout.c();
                }
                updateEmptyView();
            }
        });
    }

    private void updateEmptyView() {
        // Any item in the adapter hides the empty view. Zero items, or no adapter, calls
        // showContent on it instead.
        if (adapter != null && adapter.getItemCount() > 0) {
            if (emptyView != null) {
                emptyView.hide();
            }
        } else {
            if (emptyView != null) {
                emptyView.showContent();
            }
        }
    }

    private void loadPosts(final boolean refresh) {
        viewModel.load(detailType, memberId, refresh, new PostListModel.PostListCallback() {
            @Override
            public void onPosts(List<PostInfo> posts, boolean hasMore) {
                // On a refresh only, q.g() is called first, and only while this page is visible
                // and q.d() is not null.
                if (refresh) {
                    if (isPageVisible() && (q.d() != null)) {
                        q.g();
                    }
                }

                if (adapter != null) {
                    // A load replaces the adapter's posts instead of appending them, unlike
                    // loadMore.
                    adapter.setPosts(posts, true);
                }
                if (refreshLayout != null) {
                    if (hasMore) {
                        refreshLayout.b(true);
                    } else {
                        refreshLayout.e();
                    }
                }

                updateEmptyView();
            }

            @Override
            public void onEmpty() {
                updateEmptyView();
            }
        });
    }

    public void loadIfNeeded(final HeadScrollCallback callback) {
        // Returns early before createContentView has made the view model, or after the first
        // request, so repeated lazy loads issue only one request.
        if (viewModel == null || dataRequested) {
            return;
        }
        // A non-null callback turns this into a refresh load. The callback itself is not passed
        // on.
        loadPosts(callback != null);
        dataRequested = true;
    }

    @Override
    public void onRefresh(HeadScrollCallback callback) {
        // Each refresh reloads from the start and ignores the dataRequested guard.
        loadPosts(true);
    }

    /**
     * Lets outside code fill the list directly. The posts replace the adapter's content,
     * hasMoreDBCache picks the refresh layout's state, and lastId goes to viewModel.setLastTime.
     * memberId is overwritten, so later loads use the new value.
     */
    public void onDataLoaded(long memberId, List<PostInfo> posts, long lastId, boolean hasMoreDBCache) {
        if (adapter != null) {
            adapter.setPosts(posts, true);
        }
        if (refreshLayout != null) {
            if (hasMoreDBCache) {
                refreshLayout.b(true);
            } else {
                refreshLayout.e();
            }
        }
        if (viewModel != null) {
            viewModel.setLastTime(lastId);
        }

        this.memberId = memberId;
        updateEmptyView();
    }

    /**
     * Runs on the main thread, as set in the annotation, because it changes the adapter and the
     * views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deletePost(LikeEvent deleteEvent) {
        if (adapter == null || deleteEvent == null) {
            return;
        }

        // The empty view is shown when removePost returns 0; otherwise this method leaves it as it
        // is.
        if (adapter.removePost(deleteEvent.postId) == 0 && emptyView != null) {
            emptyView.showContent();
        }

        if (viewModel == null) {
            return;
        }

        // Type 1 falls through, so it deletes both the post cache and the post file. Type 4
        // deletes only the file, and other types delete nothing.
        switch (detailType) {
            case 1:
                viewModel.deletePostCache();
                // falls through
            case 4:
                viewModel.deletePostFile();
                break;
        }
    }
}
