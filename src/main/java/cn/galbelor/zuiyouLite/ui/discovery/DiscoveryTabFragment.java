/*
 * Hosts a discovery tab: a refreshable list of topics and ranking data, plus a search entry.
 * createContentView binds the views, registers for login changes, sets up the list and the refresh
 * layout, and calls loadTags. loadTags calls topicAdapter.addTrend, obtains DiscoveryTagModel once
 * and starts the first load through refreshIfIdle. Each request asks the model for topics and for
 * ranking, with this fragment as the callback; onTopics and onError end the refresh and update the
 * empty view, and onTopics also removes the skeleton shown while the list was empty. A
 * pull-to-refresh repeats the two requests without the skeleton or the scroll reset.
 */
package cn.galbelor.zuiyouLite.ui.discovery;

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

import cn.galbelor.base.util.RecyclerViewUtils;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.account.AccountManager;
import cn.galbelor.zuiyouLite.ui.discovery.adapter.DiscoveryAdapter;
import cn.galbelor.zuiyouLite.data.ranking.RankingIndexJson;
import cn.galbelor.zuiyouLite.data.topic.TopicInfoBean;
import cn.galbelor.zuiyouLite.event.VoteEvent;
import cn.galbelor.zuiyouLite.report.ErrorReporter;
import cn.galbelor.zuiyouLite.ui.base.LazyFragment;
import cn.galbelor.zuiyouLite.ui.discovery.model.DiscoveryTagModel;
import cn.galbelor.zuiyouLite.ui.follow.search.SearchActivity;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;
import cn.galbelor.zuiyouLite.widget.shimmer.Shimmer;
import cn.galbelor.zuiyouLite.widget.shimmer.ShimmerController;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiscoveryTabFragment extends LazyFragment implements
        AccountManager.LoginStateListener, DiscoveryTagModel.DataCallback {

    /**
     * Released in onDestroyView, which also sets the bound view fields back to null.
     */
    private Unbinder unbinder;

    @BindView(R.id.hot_topic_refresh_layout)
    SmartRefreshLayout refreshLayoutView;

    @BindView(R.id.hot_topic_recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.hot_topic_empty_view)
    CustomEmptyView emptyView;

    @BindView(R.id.search_container)
    View searchView;

    /**
     * Created once and kept when the view is recreated, so items added earlier stay in it.
     */
    private DiscoveryAdapter topicAdapter;
    /**
     * Obtained once per fragment; being non-null also marks that the first load has already
     * started.
     */
    private DiscoveryTagModel tagModel;
    /**
     * 骨架屏
     */
    private ShimmerController skeletonScreen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_discovery, container, false);
        unbinder = ButterKnife.bind(this, view);
        // 注册用户登录变化监听
        AccountManager.getInstance().addLoginStateListener(this);
        // 初始化视图
        initRecyclerView();
        initRefreshLayout();
        // 加载热门话题
        loadTags();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the add in createContentView, so each view creation keeps exactly one
        // registration.
        AccountManager.getInstance().removeLoginStateListener(this);
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    private void initRecyclerView() {
        if (null == topicAdapter) {
            topicAdapter = new DiscoveryAdapter();
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(topicAdapter);
        // No item animator, so updates from the two callbacks redraw without animation.
        recyclerView.setItemAnimator(null);
        RecyclerViewUtils.setup(recyclerView);
    }


    private void initRefreshLayout() {
        refreshLayoutView.d(true);
        refreshLayoutView.b(true);
        refreshLayoutView.l(true);
        refreshLayoutView.c(true);
        refreshLayoutView.setOnRefreshListener(this::onRefresh);
        refreshLayoutView.f(1f);

        emptyView.showNoData();
        emptyView.setEmptyViewType(1);

        searchView.setOnClickListener(this::onSearchClick);
    }

    /**
     * Goes straight to requestTags, skipping the idle check, the scroll to top and the skeleton
     * that refreshIfIdle adds.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        requestTags();
    }

    private void onSearchClick(View v) {
        if (null != getContext()) {
            SearchActivity.start(getContext());
        }
    }

    private void loadTags() {
        // Runs on every view creation, while the model lookup and the first refresh happen only
        // once per fragment.
        topicAdapter.addTrend();
        //获取或初始化
        if (null == tagModel) {
            // ViewModelProviders scopes the model to this fragment, so it outlives configuration
            // changes.
            tagModel = ViewModelProviders.of(this).get(DiscoveryTagModel.class);
            // discovery start refresh
            refreshIfIdle();
        }
    }

    /**
     * 发现页-热门话题的刷新
     */
    private void refreshIfIdle() {
        //未初始化或 RefreshLayout刷新状态有问题
        if (refreshLayoutView == null
                || (refreshLayoutView.getState() != RefreshState.LoadFinish
                && refreshLayoutView.getState() != RefreshState.None))
            return;

        // Loading starts only when the refresh layout is idle (None or LoadFinish) and the list is
        // bound; otherwise nothing happens and no skeleton appears.
        if (null == recyclerView) return;
        //滑动到RecyclerView顶部
        recyclerView.scrollToPosition(0);
        //显示骨架屏
        showSkeleton();
        //请求话题列表数据
        requestTags();
    }

    //请求话题列表数据
    private void requestTags() {
        // Two independent requests: topics arrive in onTopics, ranking in onRankingData, and
        // either may end in onError.
        if (null == tagModel) {
            return;
        }
        tagModel.loadHotTopics(this);
        tagModel.loadRanking(this);
    }


    /**
     * Any item in the adapter hides the empty view; with zero items showContent is called instead.
     */
    private void updateEmptyState() {
        if (null != topicAdapter && topicAdapter.getItemCount() > 0) {
            if (null != emptyView) {
                emptyView.hide();
            }
        } else {
            if (null != emptyView) {
                emptyView.showContent();
            }
        }
    }

    @Override
    protected void lazyLoad() {

    }


    /**
     * Delivered on the main thread; the adapter updates the attention state for event.postId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void navRefresh(VoteEvent event) {
        topicAdapter.updateAttention(event.postId, event.liked);
    }

    @Override
    public void onLoginStateChanged(boolean isLogin) {

    }

    /**
     * The skeleton only covers an empty list; with items present the content stays and
     * skeletonScreen is left as it was.
     */
    public void showSkeleton() {
        if (topicAdapter.getItemCount() > 0) {
            return;
        }

        // The shimmer uses the skeleton item layout with a duration of 2000 and stays until
        // hideSkeleton is called.
        skeletonScreen = Shimmer.newBuilder(recyclerView)
                .adapter(topicAdapter)
                .duration(2000)
                .color(R.color.skeleton_change_color)
                .load(R.layout.layout_normal_item_skeleton)
                .show();
    }

    /**
     * Does nothing when no skeleton is active; clearing the field makes a second call do nothing.
     */
    public void hideSkeleton() {
        if (skeletonScreen != null) {
            skeletonScreen.hideShimmer();
            skeletonScreen = null;
        }
    }

    /**
     *  DiscoveryTagModel.DataCallback
     *  热门话题回调
     */
    @Override
    public void onTopics(List<TopicInfoBean> topics, boolean hasMore, boolean loadFromRemote) {

        // Topics are added even when the view is gone, but the refresh end, skeleton removal and
        // empty-state update are skipped then.
        if (null != topicAdapter) {
            topicAdapter.addTopics(topics);
        }

        if (null == refreshLayoutView) return;
        refreshLayoutView.b();
        refreshLayoutView.l(true);
        hideSkeleton();
        updateEmptyState();

    }

    //DiscoveryTagModel.DataCallback
    @Override
    public void onRankingData(RankingIndexJson data) {
        // Only the adapter changes here; the refresh state and the empty view are left to onTopics
        // or onError.
        topicAdapter.addRanking(data);
    }

    //DiscoveryTagModel.DataCallback
    @Override
    public void onError(Throwable e) {
        // On failure the refresh still ends, and the empty view reflects the adapter's current
        // items before the error is reported.
        if (null != refreshLayoutView) {
            refreshLayoutView.b();
            refreshLayoutView.l(true);
        }
        updateEmptyState();
        ErrorReporter.report(e);
    }
}
