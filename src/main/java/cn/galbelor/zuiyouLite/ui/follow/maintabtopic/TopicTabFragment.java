/*
 * Hosts the topic tab: a pull-to-refresh list backed by TopicTabAdapter, with loading and paging
 * delegated to HotTabTopicModel. createContentView binds the views, registers the fragment as a
 * login listener, and then sets up the list, the refresh layout and the view model in that order;
 * the first view-model setup shows a skeleton and starts the initial load. Pull-to-refresh,
 * scrollToTopAndRefresh and login changes reload the first page and replace the rows, while
 * load-more appends. In loadHotTopics a member id of 0 means no request is sent; the refresh state
 * and the skeleton are simply cleared.
 */
package cn.galbelor.zuiyouLite.ui.follow.maintabtopic;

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

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.account.AccountManager;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.data.topic.TopicInfoBean;
import cn.galbelor.zuiyouLite.event.VoteEvent;
import cn.galbelor.zuiyouLite.ui.base.LazyFragment;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;
import cn.galbelor.zuiyouLite.widget.shimmer.Shimmer;
import cn.galbelor.zuiyouLite.widget.shimmer.ShimmerController;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TopicTabFragment extends LazyFragment implements AccountManager.LoginStateListener {

    @BindView(R.id.hot_topic_refresh_layout)
    SmartRefreshLayout refreshLayoutView;
    @BindView(R.id.hot_topic_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.hot_topic_empty_view)
    CustomEmptyView emptyView;

    private Unbinder unbinder;
    /**
     * Created only when null, so the adapter and its rows survive a recreated view of the same
     * fragment.
     */
    private TopicTabAdapter topicAdapter;
    private ShimmerController skeletonScreen;
    /**
     * Scoped to this fragment through ViewModelProviders, so the model and its paging cursor
     * outlive view recreation.
     */
    private HotTabTopicModel viewModel;

    public static TopicTabFragment newInstance() {
        return new TopicTabFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_tab_topic, container, false);
        // The views must be bound before the init calls below, since all of them use those views.
        unbinder = ButterKnife.bind(this, root);
        // Added here and removed in onDestroyView, so each view lifetime registers the listener
        // exactly once.
        AccountManager.getInstance().addLoginStateListener(this);
        initRecyclerView();
        initRefreshLayout();
        // Runs last because the first load needs the adapter and the refresh layout already set
        // up.
        initViewModel();
        return root;
    }

    @Override
    public void onDestroyView() {
        AccountManager.getInstance().removeLoginStateListener(this);
        if (unbinder != null)
            unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    protected void lazyLoad() {

    }

    private void initRecyclerView() {
        if (topicAdapter == null) {
            topicAdapter = new TopicTabAdapter(getActivity());
        }

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(topicAdapter);
        // With no item animator, the full notifyDataSetChanged redraws happen without animation.
        recyclerView.setItemAnimator(null);
    }

    private void initRefreshLayout() {
        refreshLayoutView.i(true);
        refreshLayoutView.d(true);
        refreshLayoutView.b(false);
        refreshLayoutView.c(true);
        // This setting depends on whether the adapter kept rows from an earlier view of this
        // fragment.
        if (topicAdapter.getItemCount() > 0)
            refreshLayoutView.b(true);
        refreshLayoutView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMoreTopics();
            }
        });

        refreshLayoutView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadHotTopics();
            }
        });
        refreshLayoutView.f(1f);
        emptyView.showNoData();
        emptyView.setEmptyViewType(1);
        // Top padding equals the status bar height, so the list starts below the status bar.
        refreshLayoutView.setPadding(0, cn.dreamtobe.kpswitch.util.StatusBarHeightUtil.getStatusBarHeight(getContext()), 0, 0);
    }

    private void initViewModel() {
        // Only the first call for a fragment instance shows the skeleton and loads; a recreated
        // view reuses the model and the adapter's rows.
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this).get(HotTabTopicModel.class);
            // The skeleton is shown before the load, so a load that ends at once (no member id
            // yet) or a later callback hides it.
            showSkeleton();
            scrollToTopAndRefresh();
        }
    }

    /**
     * Does nothing unless the refresh layout is idle (None or LoadFinish) and the recycler view is
     * bound, so it does not start a second load while one is running.
     */
    public void scrollToTopAndRefresh() {
        if (refreshLayoutView != null
                && (refreshLayoutView.getState() == RefreshState.LoadFinish || refreshLayoutView.getState() == RefreshState.None)) {
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
                loadHotTopics();
            }
        }
    }

    private void loadHotTopics() {
        if (viewModel == null) {
            return;
        }
        // With no member id yet (0), no request is made. The empty view is shown only if the list
        // has no rows, and the skeleton is removed.
        if (AppStore.getAccountManager().getMemberId() == 0L) {
            if (topicAdapter != null && topicAdapter.getItemCount() == 0) {
                if (emptyView != null) {
                    emptyView.showContent();
                }
            }
            if (refreshLayoutView != null) {
                refreshLayoutView.b();
            }
            hideSkeleton();
            return;
        }
        // A successful first page replaces all rows (clear = true).
        viewModel.loadHotTopics(new HotTabTopicModel.TopicLoadCallback() {
            @Override
            public void onTopicsLoaded(List<TopicInfoBean> topicInfoBeanList, boolean more) {
                if (topicAdapter != null) {
                    topicAdapter.setTopics(topicInfoBeanList, true);
                }
                if (emptyView != null) {
                    emptyView.hide();
                }
                if (refreshLayoutView == null) {return;}
                if (more) {
                    refreshLayoutView.b(true);
                } else {
                    refreshLayoutView.e();
                }
                // The skeleton is removed only after the adapter has received its rows.
                hideSkeleton();
                refreshLayoutView.b();
            }

            @Override
            public void onEmpty() {
                if (topicAdapter != null && topicAdapter.getItemCount() == 0) {
                    if (emptyView != null) {
                        emptyView.showContent();
                    }
                }
                if (refreshLayoutView != null) {
                    refreshLayoutView.b();
                }
                hideSkeleton();
            }
        });
    }

    /**
     * Appends the next page using the cursor stored in the model by the previous successful load.
     */
    private void loadMoreTopics() {
        if (viewModel == null) {
            return;
        }
        viewModel.loadMoreTopics(new HotTabTopicModel.TopicLoadCallback() {
            @Override
            public void onTopicsLoaded(List<TopicInfoBean> topicInfoBeanList, boolean more) {
                if (topicAdapter != null) {
                    topicAdapter.setTopics(topicInfoBeanList, false);
                }
                if (refreshLayoutView == null) {return;}
                // An empty page is treated like the last page even when more is set.
                if (!topicInfoBeanList.isEmpty() && more) {
                    refreshLayoutView.c();
                } else {
                    refreshLayoutView.e();
                }
            }

            @Override
            public void onEmpty() {
                if (refreshLayoutView != null) {
                    refreshLayoutView.c();
                }
            }
        });
    }

    /**
     * Skipped when rows already exist, so a reload over existing content shows no skeleton; the
     * controller is kept so that hideSkeleton can remove it.
     */
    public void showSkeleton() {
        if (topicAdapter.getItemCount() > 0) {
            return;
        }
        skeletonScreen = Shimmer.newBuilder(recyclerView)
                .adapter(topicAdapter)
                .duration(2000)//闪光时长
                .color(R.color.skeleton_change_color)
                .load(R.layout.layout_normal_item_skeleton)
                .show();
    }

    /**
     * Clearing the reference makes repeated calls harmless and lets a later showSkeleton create a
     * new controller.
     */
    public void hideSkeleton() {
        if (skeletonScreen != null) {
            skeletonScreen.hideShimmer();
            skeletonScreen = null;
        }
    }

    /**
     * Runs on the main thread and passes the event's postId, liked and memberId as the topic id,
     * follow state and fan count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void navRefresh(VoteEvent event) {
        topicAdapter.updateFollowState(event.postId, event.liked, event.memberId);
    }

    /**
     * Reloads the first page on every login change without the member-id check in loadHotTopics,
     * and leaves the skeleton as it is.
     */
    @Override
    public void onLoginStateChanged(boolean islogin) {
        viewModel.loadHotTopics(new HotTabTopicModel.TopicLoadCallback() {
            @Override
            public void onTopicsLoaded(List<TopicInfoBean> topicInfoBeanList, boolean more) {
                if (topicAdapter != null) {
                    topicAdapter.setTopics(topicInfoBeanList, true);
                }
                if (emptyView != null) {
                    emptyView.hide();
                }
                if (refreshLayoutView == null) {
                    return;
                }
                refreshLayoutView.b(true);

            }

            @Override
            public void onEmpty() {
                if (topicAdapter != null && topicAdapter.getItemCount() == 0) {
                    if (emptyView != null) {
                        emptyView.showContent();
                    }
                }
                if (refreshLayoutView != null) {
                    refreshLayoutView.b();
                }
            }
        });
    }
}
