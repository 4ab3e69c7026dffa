/*
 * Shows a paged list of hot topics in a RecyclerView inside a SmartRefreshLayout, with a
 * CustomEmptyView for the no-data case. createContentView inflates and binds the views, creates
 * the adapter and sets up the refresh layout. lazyLoad gets the HotTopicModel and asks it for the
 * first page, which replaces the adapter's items. A load-more pull asks the model for the next
 * page, which is appended. The callbacks check the bound views for null because onDestroyView
 * unbinds them while a request may still be pending.
 */
package cn.galbelor.zuiyouLite.ui.follow.hottopic;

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
import cn.galbelor.zuiyouLite.data.topic.TopicInfoBean;
import cn.galbelor.zuiyouLite.ui.follow.AbstractFollowFragment;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.List;

public class FragmentHotTopic extends AbstractFollowFragment {

    @BindView(R.id.hot_topic_refresh_layout)
    SmartRefreshLayout refreshLayoutView;
    @BindView(R.id.hot_topic_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.hot_topic_empty_view)
    CustomEmptyView emptyView;
    private Unbinder unbinder;
    private HotTopicAdapter adapter;
    private HotTopicModel model;

    @Override
    protected void lazyLoad() {
        // ViewModelProviders scopes the model to this fragment, so repeated calls return the same
        // instance, together with its paging cursor.
        model = ViewModelProviders.of(this).get(HotTopicModel.class);
        model.refreshTopics(new HotTopicModel.Callback() {
            @Override
            public void onTopicsLoaded(List<TopicInfoBean> topics, boolean hasMore) {
                if (adapter != null) {
                    // true makes the adapter drop its old items first. On refresh the model only
                    // calls this with a non-empty list.
                    adapter.updateTopics(topics, true);
                }

                if (emptyView != null) {
                    emptyView.hide();
                }

                if (refreshLayoutView == null) return;
                // The response's more flag chooses between b(true) and e() on the refresh layout.
                if (hasMore) {
                    refreshLayoutView.b(true);
                } else {
                    refreshLayoutView.e();
                }
            }

            @Override
            public void onEmpty() {
                if (emptyView != null) {
                    emptyView.showContent();
                }
            }
        });
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_hot_topic, container, false);
        // Binding must come before the two init calls, because both of them use the bound views.
        // The unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, v);

        initRecyclerView();
        initRefreshLayout();

        return v;
    }

    private void initRecyclerView() {
        adapter = new HotTopicAdapter(getActivity());

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // With no item animator, notifyDataSetChanged redraws rows without change animations.
        recyclerView.setItemAnimator(null);
    }

    private void initRefreshLayout() {
        refreshLayoutView.i(true);
        refreshLayoutView.d(false);
        refreshLayoutView.b(false);
        refreshLayoutView.c(false);
        refreshLayoutView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMoreTopics();
            }
        });
        refreshLayoutView.f(1.f);

        // The empty view starts with showNoData and type 0. A successful first page hides it.
        emptyView.showNoData();
        emptyView.setEmptyViewType(0);
    }

    private void loadMoreTopics() {
        // model is assigned only in lazyLoad, so a load-more before that does nothing.
        if (model == null) return;

        model.loadMoreTopics(new HotTopicModel.Callback() {
            @Override
            public void onTopicsLoaded(List<TopicInfoBean> topics, boolean hasMore) {
                if (adapter != null) {
                    // false appends the page after the items already shown.
                    adapter.updateTopics(topics, false);
                }

                if (refreshLayoutView == null) return;
                // An empty page is handled like the end of the list even when more is set. Only a
                // non-empty page that has more set calls c().
                if (!topics.isEmpty() && hasMore) {
                    refreshLayoutView.c();
                } else {
                    refreshLayoutView.e();
                }
            }

            @Override
            public void onEmpty() {
                // The model calls onEmpty on failure or on a null list, and here that only calls
                // c().
                if (refreshLayoutView != null) {
                    refreshLayoutView.c();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the bound view fields to null, which is what the null checks in the callbacks guard
        // against.
        unbinder.unbind();
    }
}
