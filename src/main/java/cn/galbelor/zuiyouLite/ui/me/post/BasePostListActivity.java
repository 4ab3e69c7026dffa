/*
 * Base screen for a paged list of posts; subclasses supply the toolbar title, a BasePostListModel
 * and a PostListAdapter. onCreate builds these, wires the RecyclerView and SmartRefreshLayout, and
 * requests the first page. The model reports back through onDataLoaded or onError, which fill the
 * adapter and switch between the loading, empty and list states. A ScrollObserver attached to the
 * RecyclerView runs per-item work as posts enter and leave view, using the night-mode flag read on
 * each resume. Two EventBus handlers on the main thread remove posts from the adapter.
 */
package cn.galbelor.zuiyouLite.ui.me.post;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import cn.jzvd.q;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.common.AppSettings;
import cn.galbelor.zuiyouLite.data.PostInfo;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.error.ErrorReporter;
import cn.galbelor.zuiyouLite.event.LikeEvent;
import cn.galbelor.zuiyouLite.event.PlayEvent;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.ui.base.BaseActivity;
import cn.galbelor.zuiyouLite.ui.postdetail.widget.CommonToolbar;
import cn.galbelor.zuiyouLite.ui.postlist.holder.BasePostViewHolder;
import cn.galbelor.zuiyouLite.ui.postlist.holder.PostViewHolderOneVideo;
import cn.galbelor.zuiyouLite.ui.recommend.ScrollObserver;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;
import cn.galbelor.zuiyouLite.widget.CustomLoadingView;

import com.c.a.g;
import com.solvevio.components.log.LogcatWriter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BasePostListActivity extends BaseActivity implements BasePostListModel.PostListCallback {

    @BindView(R.id.my_post_refresh)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.my_post_recycler)
    RecyclerView recyclerView;

    @BindView(R.id.my_post_loading)
    CustomLoadingView loadingView;
    @BindView(R.id.my_post_empty)
    CustomEmptyView emptyView;
    @BindView(R.id.my_post_toolbar)
    CommonToolbar toolbar;

    /**
     * Both empty-state values are static, so they are resolved once when the class loads rather
     * than once per activity.
     */
    private static  final String emptyTitle = StringRes.getString(R.string.activitymypostlist_1003);
    private static  final int emptyImage = skin.support.content.res.SkinCompatResources.getInstance().e(R.mipmap.image_no_data);

    private LinearLayoutManager layoutManager;
    private BasePostListModel model;
    private PostListAdapter adapter;

    /**
     * Read in onResume and passed to every ScrollObserver call; it is false until the first
     * resume.
     */
    private boolean nightMode = false;
    private ScrollObserver scrollObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_post_list);
        initViews();

        if (useSwipeBack()){
            // Runs only when useSwipeBack() returns true; the chained call receives the inverse of
            // cachedEnable.
            boolean cachedEnable = g.a(this);
            com.c.a.c.c(this);

            com.c.a.c.b(this)
                    .a(0.2f)
                    .b(0.6f)
                    .c(!cachedEnable);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so a setting changed on another screen applies to the next
        // scroll callback.
        nightMode = AppSettings.getInstance().isNightMode();
    }

    @Override
    protected void onPause() {
        super.onPause();
        q.g();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void initViews() {
        // Order matters: the adapter must exist before initRecyclerView installs it, and the model
        // must exist before loadFirstPage calls refresh on it.
        initModelAndAdapter();

        initRecyclerView();

        initToolbarAndEmptyView();

        loadFirstPage();
    }

    private void initModelAndAdapter() {
        this.model = createModel();
        this.adapter = createAdapter();
    }

    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);
        // With no item animator, removals and appends appear at once, without animation.
        recyclerView.setItemAnimator(null);

        refreshLayout.i(true);
        refreshLayout.d(false);
        refreshLayout.c(false);
        refreshLayout.f(1f);
        // Each load-more request asks the model for the next page, with this activity as the
        // callback.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                loadMore();
            }
        });

        // This listener is added before scrollObserver is assigned a few lines below, so both
        // callbacks check it for null.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The idle state triggers onScrollChanged once per settled scroll, while
                // checkVideoPlayback runs on every scroll delta.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && scrollObserver != null) {
                    scrollObserver.onScrollChanged(nightMode);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (scrollObserver != null) {
                    scrollObserver.checkVideoPlayback(nightMode);
                }
            }
        });

        scrollObserver = new ScrollObserver();
        scrollObserver.attach(recyclerView, new ScrollObserver.PostVisibilityListener() {
            @Override
            public void onPostVisible(BasePostViewHolder holder) {
                // Re-binds the visible holder with its post (second argument false), then tries to
                // prepare the next item's player; failures there are logged and swallowed so
                // scrolling continues.
                if (holder == null || adapter == null) {return;}
                int pos = holder.getAdapterPosition();
                // getAdapterPosition returns -1 while the holder's position is unknown, and a
                // stale holder may point past the end, e.g. position 5 after the list shrank to 5
                // items; both cases stop here.
                if(pos < 0 || pos >= adapter.getItemCount()) return;
                PostInfo postInfo = adapter.getPost(pos);
                if (postInfo != null && postInfo instanceof PostDataBean) {
                    holder.bindItem((PostDataBean) postInfo, false);
                }
                // Also prepare the following item if it is a video post
                View view = layoutManager.findViewByPosition(pos+1);
                // findViewByPosition returns null when the next item is not laid out, as at the
                // end of the list, so nothing is prepared.
                if (view != null && recyclerView != null) {
                    RecyclerView.ViewHolder packedHolder = recyclerView.getChildViewHolder(view);
                    try {
                        if (packedHolder instanceof PostViewHolderOneVideo){
                            ((PostViewHolderOneVideo) packedHolder).restorePlayer();
                        }
                    }catch (Exception e){
                        LogcatWriter.error(e.getMessage());
                    }
                }
            }

            @Override
            public void onPostScrolledOut(BasePostViewHolder holder) {
                // Hands the holder its post through onPostAction as it leaves view, using the same
                // position bounds check as onPostVisible.
                if (holder == null) {return;}
                int pos = holder.getAdapterPosition();
                if(pos < 0 || pos >= adapter.getItemCount()) return;
                PostInfo postInfo = adapter.getPost(pos);
                if (postInfo != null && postInfo instanceof PostDataBean) {
                    holder.onPostAction((PostDataBean) postInfo);
                }
            }

            @Override
            public void onNextPostVisible(BasePostViewHolder holder) {
                // A video holder restores its own player; any other holder falls through to the
                // scan below.
                if (holder instanceof PostViewHolderOneVideo){
                    ((PostViewHolderOneVideo) holder).restorePlayer();
                }else if (holder != null){
                    // Prepare the first video holder between this item and the last visible one
                    int pos = holder.getAdapterPosition();
                    int check = layoutManager.findLastVisibleItemPosition();
                    // The scan runs from pos up to, but not including, the last visible position:
                    // with pos 3 and last visible 6 it checks 3, 4 and 5, and returns after the
                    // first video holder it restores.
                    for (int a=pos; a<check; a++){
                        PostInfo postInfo = adapter.getPost(pos);
                        if (postInfo != null && postInfo instanceof PostDataBean) {
                            View view = layoutManager.findViewByPosition(a);
                            if (view != null && recyclerView != null) {
                                RecyclerView.ViewHolder packedHolder = recyclerView.getChildViewHolder(view);
                                if (packedHolder instanceof PostViewHolderOneVideo){
                                    ((PostViewHolderOneVideo) packedHolder).restorePlayer();
                                    return;
                                }
                            }
                        }
                    }
                }

            }
        });

    }


    @SuppressLint("SwitchIntDef")
    private void initToolbarAndEmptyView() {
        // The empty view is configured once here; later code only shows or hides it.
        emptyView.showDescWithImage(emptyTitle, emptyImage);

        toolbar.setTitle(getToolbarTitle(), R.mipmap.icon_arrow_left, 0);
        emptyView.setEmptyViewType(1);
        // Toolbar clicks are routed through onToolbarItemClick.
        toolbar.setToolbarClickListener(action -> BasePostListActivity.this.onToolbarItemClick(action));
    }

    private void onToolbarItemClick(int action) {
        // Action 1 closes the screen; any other action is ignored.
        switch (action) {
            case 1:
                finish();
                break;
        }
    }

    private void loadFirstPage() {
        // The loading view shown here is hidden again in onDataLoaded or onError.
        if (model == null) {return;}
        if (loadingView != null) {
            loadingView.show(this);
        }
        model.refresh(this);
    }

    private void loadMore() {
        if (model == null) {return;}
        // Paging state lives in the model, so this call just asks for the page after the last one
        // received.
        model.loadMore(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deletePost(LikeEvent event) {
        if (adapter == null || event == null) {return;}
        int remained = adapter.removePost(event.postId);
        if (remained == 0 && emptyView != null) {
            emptyView.showContent();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void collectPost(PlayEvent event) {
        // Events whose playing flag is true are ignored; otherwise the post is removed by
        // event.position, and an emptied list is handled as in deletePost.
        if (adapter == null || event == null || event.playing) {return;}
        int remained = adapter.removePost(event.position);
        if (remained == 0 && emptyView != null) {
            emptyView.showContent();
        }
    }

    @Override
    public void onDataLoaded(List<PostInfo> posts, boolean hasMore, boolean isRefresh) {
        // If either the adapter or the refresh layout is null, nothing can be shown, so the page
        // is dropped.
        if (adapter == null) {return;}
        if (refreshLayout == null) {return;}
        // A refresh replaces the adapter contents; any other page is appended after the existing
        // posts.
        if (isRefresh) {
            adapter.setPosts(posts, true);
        } else {
            adapter.appendPosts(posts);
        }

        if (loadingView != null) {
            loadingView.hide(this);
        }

        if (emptyView != null) {
            // The empty view follows the adapter's total count after the merge, not the size of
            // this page, so an empty later page leaves the list showing.
            if (adapter.getItemCount() == 0) {
                emptyView.showContent();
            } else {
                emptyView.hide();
            }
        }
        if (refreshLayout != null) {
            refreshLayout.b();
            refreshLayout.c();
            refreshLayout.b(hasMore);
            refreshLayout.j(!hasMore);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (loadingView != null) {
            loadingView.hide(this);
        }
        if (emptyView != null && (adapter == null || adapter.getItemCount() == 0)) {
            emptyView.showContent();
        }
        if (refreshLayout != null) {
            refreshLayout.b();
            refreshLayout.c();
        }
        ErrorReporter.report(e);
    }

    /**
     * These hooks run from initViews inside onCreate, before a subclass's own code after
     * super.onCreate, so they must not depend on state set there.
     */
    abstract String getToolbarTitle();

    protected abstract BasePostListModel createModel();

    protected abstract PostListAdapter createAdapter();

}
