/*
 * Post tab of the search screen. With an empty key it shows saved history keys from
 * SearchPostModel. With a non-empty key it runs a post search and shows paged results in a
 * RecyclerView, whose refresh layout only loads more. The flag queryEmpty makes every search and
 * load-more callback drop its result once the key has been cleared, so late replies never cover
 * the history view. currentQuery stops the same key from being searched twice. A ScrollObserver
 * rebinds posts and restores video players as holders enter or leave view, and a confirm dialog
 * wipes the history and the cached posts.
 */
package cn.galbelor.zuiyouLite.ui.follow.search.post;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.jzvd.j;
import cn.jzvd.q;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.PostInfo;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.ui.follow.FollowItem;
import cn.galbelor.zuiyouLite.ui.follow.search.SearchPage;
import cn.galbelor.zuiyouLite.ui.postlist.holder.BasePostViewHolder;
import cn.galbelor.zuiyouLite.ui.postlist.holder.PostViewHolderOneVideo;
import cn.galbelor.zuiyouLite.ui.recommend.ScrollObserver;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;
import cn.galbelor.zuiyouLite.widget.CustomLoadingView;
import cn.galbelor.zuiyouLite.widget.dialog.ContentDialog;

import com.solvevio.components.log.LogcatWriter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class FragmentSearchPost extends SearchPage {

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.loadingView)
    CustomLoadingView loadingView;
    @BindView(R.id.nothingView)
    View nothingView;
    @BindView(R.id.emptyView)
    CustomEmptyView emptyView;

    private SearchPostAdapter adapter;
    /**
     * True after an empty key; the search and load-more callbacks check it and throw their results
     * away.
     */
    private boolean queryEmpty;
    /**
     * True while a non-empty key is active; loadDefaultList skips loading history while it is set.
     */
    private boolean hasQuery;
    /**
     * Last key handed to model.search; a key equal to it is not searched again.
     */
    private String currentQuery;
    private SearchPostModel model;
    private ScrollObserver scrollObserver;
    private LinearLayoutManager layoutManager;
    private int lastFirstVisiblePosition;

    /**
     * ButterKnife's unbind sets the bound views back to null, which is why later callbacks
     * null-check every view.
     */
    private Unbinder unbinder;

    public static FragmentSearchPost newInstance() {
        return new FragmentSearchPost();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_layout, container, false);
        // Views must be bound before the init methods below, because those methods use them
        // directly.
        unbinder = ButterKnife.bind(this, view);

        initRecyclerView();
        initRefreshLayout();

        // initViews creates the model, and loadDefaultList and searchPosts do nothing while the
        // model is null.
        initViews();

        return view;
    }

    @Override
    public void onInvisible() {
        if (j.g()) {
            q.g();
        }

        if (scrollObserver != null) {
            // Forgets the visible holders while the tab is hidden, so tracking starts afresh.
            scrollObserver.resetVisibleHolders();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    protected void lazyLoad() {
        // The first time the tab is shown it only loads history keys; a search waits for a
        // non-empty key.
        loadDefaultList();
    }

    @Override
    public void searchKeyword(String key, int to) {
        if (TextUtils.isEmpty(key)) {
            if (nothingView != null) {
                nothingView.setVisibility(View.VISIBLE);
            }

            if (emptyView != null) {
                emptyView.hide();
            }

            if (loadingView != null) {
                loadingView.hide(getActivity());
            }

            if (refreshLayout != null) {
                refreshLayout.b(false);
            }

            // Setting queryEmpty discards pending search replies, and clearing hasQuery lets
            // loadDefaultList run. currentQuery becomes the empty key, so searching "cat", then
            // "", then "cat" still runs the second "cat" search.
            hasQuery = false;
            queryEmpty = true;
            currentQuery = key;
            loadDefaultList();
        } else {
            if (nothingView != null) {
                nothingView.setVisibility(View.GONE);
            }

            // queryEmpty is cleared before the request so the new callbacks are accepted; a repeat
            // of the current key is still dropped inside searchPosts.
            queryEmpty = false;
            hasQuery = true;
            searchPosts(key);
        }
    }

    private void initRecyclerView() {
        adapter = new SearchPostAdapter(getActivity());

        adapter.setItemClickListener(new SearchPostAdapter.ItemClickListener() {
            @Override
            public void onPostClick(int position, PostInfo post, String currentSearchKey) {
                SearchPostModel searchModel = model;
            }

            @Override
            public void onKeyClick(String key) {
                if (!TextUtils.isEmpty(key)) {
                    // Taps on a history key are forwarded as a FollowItem event on the default
                    // EventBus; empty keys are ignored.
                    EventBus.getDefault().post(new FollowItem(key));
                }
            }

            @Override
            public void onClearHistoryClick() {
                showClearConfirm();
            }
        });

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);
        // Lets the shared pool keep up to 16 spare holders of view type 0.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 16);

        scrollObserver = new ScrollObserver();
        scrollObserver.attach(recyclerView, new ScrollObserver.PostVisibilityListener() {
            @Override
            public void onPostVisible(BasePostViewHolder oldHolder) {

                if (oldHolder == null) return;

                int pos = oldHolder.getAdapterPosition();

                // getAdapterPosition returns -1 for a holder that is being removed or not yet laid
                // out, so such holders, and positions past the end, are skipped.
                if (pos < 0 || pos >= adapter.getItemCount()) return;


                PostInfo post = adapter.getPostAt(pos);

                // Only PostDataBean entries are rebound; other PostInfo kinds are left as they
                // are.
                if (post != null && post instanceof PostDataBean) {
                    oldHolder.bindItem((PostDataBean) post, false);
                }


                //恢复下一个播放器的状态
                View nextView = layoutManager.findViewByPosition(pos + 1);

                // The next row may be off screen, or the view may already be gone; then there is
                // no player to restore.
                if (nextView == null || recyclerView == null) {
                    return;
                }

                RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(nextView);

                try {
                    if (vh instanceof PostViewHolderOneVideo) {
                        ((PostViewHolderOneVideo) vh).restorePlayer();
                    }
                } catch (Exception e) {
                    // A failed restore is only logged, so one bad player cannot break the scroll
                    // callback.
                    LogcatWriter.error(e.getMessage());
                }

            }

            @Override
            public void onPostScrolledOut(BasePostViewHolder oldHolder) {

                if (oldHolder == null) return;

                int pos = oldHolder.getAdapterPosition();

                if (pos < 0 || pos >= adapter.getItemCount()) return;

                PostInfo post = adapter.getPostAt(pos);

                if (post != null && post instanceof PostDataBean) {
                    // Passes the post to the holder as it leaves the screen.
                    oldHolder.onPostAction((PostDataBean) post);
                }

            }

            @Override
            public void onNextPostVisible(BasePostViewHolder nextHolder) {


                if (nextHolder != null && nextHolder instanceof PostViewHolderOneVideo) {
                    ((PostViewHolderOneVideo) nextHolder).restorePlayer();
                }

            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 重新检测一次
                    if (scrollObserver != null) {
                        // Runs one more visibility pass once the list has settled, after the
                        // per-frame playback checks done in onScrolled.
                        scrollObserver.onScrollChanged(false);
                    }

                    // 更新位置
                    int fp = layoutManager.findFirstVisibleItemPosition();
                    if (fp != lastFirstVisiblePosition) {
                        lastFirstVisiblePosition = fp;
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // 非当前页面滑动不检测
                if (!getUserVisibleHint()) {
                    return;
                }

                if (scrollObserver != null) {
                    // Checks playback on every scroll step, but only while this tab is the one the
                    // user sees.
                    scrollObserver.checkVideoPlayback(false);
                }
            }
        });
    }

    private void showClearConfirm() {
        // On confirm it empties the adapter, drops the model's cached posts and stored history
        // keys, and shows the placeholder; cancel simply closes the dialog.
        new ContentDialog.Builder(getContext(), StringRes.getString3(R.string.common_str_1073), StringRes.getString3(R.string.common_str_1097))
                .setConfirmButton(StringRes.getString3(R.string.common_str_1065), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adapter != null) {
                            adapter.clearItems();
                        }
                        if (model != null) {
                            model.clearPostCache();
                            model.clearHistoryKeys();
                        }
                        if (nothingView != null) {
                            nothingView.setVisibility(View.VISIBLE);
                        }
                    }
                })
                .setCancelButton(StringRes.getString3(R.string.common_str_1089), null)
                .show();
    }

    private void initRefreshLayout() {
        refreshLayout.d(false);
        refreshLayout.b(false);
        refreshLayout.c(false);

        // Reaching the bottom calls loadMore, which pages through the model's current search.
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMore();
            }
        });

        refreshLayout.f(1.0f);
    }

    private void initViews() {
        // The empty view and the loading view take the skin's CB color when they are created.
        emptyView.showDescWithBackColor(StringRes.getString3(R.string.common_str_1012), R.mipmap.image_no_data, skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.CB));
        loadingView.setBackgroundColor(skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.CB));

        // Scoped to this fragment through ViewModelProviders, so the same model instance comes
        // back while the fragment exists, including across configuration changes.
        model = ViewModelProviders.of(this).get(SearchPostModel.class);

        // Starts in the history state, with no active query and nothing that could count as a
        // repeat.
        queryEmpty = true;
        hasQuery = false;
        currentQuery = null;
    }

    private void loadDefaultList() {
        // Skipped while a search is active, so history never replaces shown results.
        if (model != null && !hasQuery) {
            model.loadHistoryKeys(new SearchPostModel.KeyListCallback() {
                @Override
                public void onLoaded(List<String> keys) {
                    // Null or empty history shows the placeholder; otherwise the keys go to the
                    // adapter and the placeholder is hidden.
                    if (keys == null || keys.isEmpty()) {
                        if (nothingView != null) {
                            nothingView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (adapter != null) {
                            adapter.setHistoryKeys(keys);
                        }
                        if (nothingView != null) {
                            nothingView.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onError() {
                    // A failed history load also falls back to the placeholder.
                    if (nothingView != null) {
                        nothingView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    private void searchPosts(final String key) {
        // Ignores empty keys and a repeat of currentQuery. currentQuery is set before the
        // request is issued and cleared again when that request fails.
        if (model != null && !TextUtils.isEmpty(key) && !key.equals(currentQuery)) {

            // Recorded before the request, so a second identical call made while it runs is
            // dropped; e.g. submitting "cat" twice sends one request.
            currentQuery = key;

            if (loadingView != null) {
                loadingView.show(getActivity());
            }

            model.search(key, new SearchPostModel.PostListCallback() {
                @Override
                public void onLoaded(List<PostInfo> posts, boolean hasMore) {
                    // A reply that arrives after the key was cleared is discarded, and the history
                    // view stays.
                    if (queryEmpty) return;
                    if (adapter != null) {
                        adapter.setPosts(posts, false, hasMore);
                    }
                    if (refreshLayout != null) {
                        refreshLayout.b(hasMore);
                    }
                    if (recyclerView != null) {
                        // A new result set always starts at the top of the list.
                        recyclerView.scrollToPosition(0);
                    }

                    if (loadingView != null) {
                        loadingView.hide(getActivity());
                    }

                    if (emptyView != null) {
                        emptyView.hide();
                    }

                    if (nothingView != null) {
                        nothingView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError() {
                    // Clears currentQuery only if no newer key has replaced it. If "a" fails while
                    // "b" is pending, "b" stays recorded, while a lone failed "a" can be retried.
                    if (key.equals(currentQuery)) {
                        currentQuery = null;
                    }
                    if (queryEmpty) return;
                    if (loadingView != null) {
                        loadingView.hide(getActivity());
                    }
                    if (nothingView != null) {
                        nothingView.setVisibility(View.GONE);
                    }

                    if (emptyView != null) {
                        // Failure shows the empty view over the list area after the loading view
                        // and placeholder are hidden.
                        emptyView.showContent();
                    }

                    if (refreshLayout != null) {
                        refreshLayout.b(false);
                    }
                }
            });
        }
    }

    private void loadMore() {
        // Pages the model's current search and appends the results instead of replacing them.
        model.loadMore(new SearchPostModel.PostListCallback() {
            @Override
            public void onLoaded(List<PostInfo> posts, boolean hasMore) {
                // If the key was cleared meanwhile, the page is dropped and nothing is appended.
                if (queryEmpty) {
                    if (refreshLayout != null) {
                        refreshLayout.c();
                    }
                    return;
                }
                if (adapter != null) {
                    // The adapter is told more posts exist only when the page was non-empty and
                    // hasMore holds; e.g. an empty page with hasMore true counts as the end.
                    adapter.appendPosts(posts, hasMore && !posts.isEmpty());
                }
                if (refreshLayout == null) return;
                if (posts.isEmpty() || !hasMore) {
                    refreshLayout.b(false);
                }
                refreshLayout.c();
            }

            @Override
            public void onError() {
                if (refreshLayout != null) {
                    refreshLayout.c();
                }
            }
        });
    }
}
