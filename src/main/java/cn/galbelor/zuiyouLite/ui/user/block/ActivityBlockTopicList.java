/*
 * Shows the user's blocked topics as a paged list and lets them unblock each one. onCreate runs
 * initViews, which wires the refresh layout, the adapter and its unblock listener, and the toolbar
 * and empty view, then obtains BlockTopicListModel and asks it for the first page. Later pages
 * come from load-more through loadMore. Both paths get their results through TopicListCallback on
 * the main thread. A confirmed unblock removes the row locally and announces the change on
 * LiveEventBus under "event_un_block_topic".
 */
package cn.galbelor.zuiyouLite.ui.user.block;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.topic.TopicInfoBean;
import cn.galbelor.zuiyouLite.event.ShowEvent;
import cn.galbelor.zuiyouLite.ui.base.BaseActivity;
import cn.galbelor.zuiyouLite.ui.postdetail.widget.CommonToolbar;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;
import cn.galbelor.zuiyouLite.widget.dialog.ProgressHub;

import com.solvevio.liveeventbus.LiveEventBus;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.List;

public class ActivityBlockTopicList extends BaseActivity {

    /**
     * The four view fields are package-private so the binding class in this package can assign
     * them by id. initViews uses them without null checks, so they must already be bound when it
     * runs.
     */
    @BindView(R.id.block_topic_refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.block_topic_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.block_topic_empty_view)
    CustomEmptyView emptyView;
    @BindView(R.id.block_topic_toolbar)
    CommonToolbar toolbar;

    /**
     * Assigned in setupToolbar, so it is still null while setupRefresh and setupList run.
     */
    private BlockTopicListModel model;
    private TopicBlockAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_topic_list);
        initViews();
    }

    /**
     * The order matters: setupToolbar assigns model, and loadFirstPage calls model without a null
     * check, so loading has to come last.
     */
    private void initViews() {
        setupRefresh();
        setupList();
        setupToolbar();
        loadFirstPage();
    }

    private void setupRefresh() {
        refreshLayout.d(false);
        refreshLayout.b(false);
        refreshLayout.c(false);
        // Each load-more gesture calls loadMore, which asks for the page after the model's stored
        // offset.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMore();
            }
        });
        refreshLayout.f(1f);
    }

    private void setupList() {
        adapter = new TopicBlockAdapter(this);
        adapter.setUnblockListener(new TopicBlockAdapter.OnUnblockListener() {
            @Override
            public void onUnblock(long topicId) {
                // The listener is installed before setupToolbar creates the model, so a call that
                // arrives with no model is dropped rather than throwing.
                if (model == null) {
                    return;
                }
                // The hub is dismissed in both callbacks, so it stays up for exactly one request.
                ProgressHub.show(ActivityBlockTopicList.this);
                model.unblockTopic(topicId, new BlockTopicListModel.UnblockCallback() {
                    @Override
                    public void onSuccess() {
                        ProgressHub.dismiss(ActivityBlockTopicList.this);
                        // removeTopic returns how many rows remain. When the last blocked topic
                        // goes, the result is 0 and the empty view comes back through the same
                        // showContent call that onEmpty uses.
                        int itemCount = adapter.removeTopic(topicId);
                        if (itemCount == 0 && emptyView != null) {
                            emptyView.showContent();
                        }
                        // The event is posted only after the server confirms, so other screens
                        // hear of the unblock once it has taken effect.
                        LiveEventBus.get().with("event_un_block_topic").post(new ShowEvent());
                    }

                    @Override
                    public void onError() {
                        ProgressHub.dismiss(ActivityBlockTopicList.this);
                    }
                });

            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // With no item animator, the notifyItemRemoved in removeTopic updates the list without
        // animating the row.
        recyclerView.setItemAnimator(null);
    }

    private void setupToolbar() {
        //init toolbar
        toolbar.setTitle(getString(R.string.block_topic_title), R.mipmap.icon_arrow_left, 0);
        toolbar.setToolbarClickListener(new CommonToolbar.ToolbarClickListener() {
            @Override
            public void onClick(int type) {
                // Only toolbar click type 1 closes the screen; every other type is ignored.
                if (type == 1) finish();
            }
        });

        // The empty view gets its text and image once, here. onEmpty and the removal of the last
        // row later call showContent on it.
        emptyView.showDescWithImage(getString(R.string.block_topic_list_empty_des), R.mipmap.image_no_data);
        model = ViewModelProviders.of(this).get(BlockTopicListModel.class);
    }

    private void loadFirstPage() {
        model.loadTopics(new BlockTopicListModel.TopicListCallback() {
            @Override
            public void onLoaded(List<TopicInfoBean> topics, boolean hasMore) {
                if (adapter != null) {
                    // true replaces whatever rows the adapter holds. The model calls onLoaded for
                    // the first page only when the list is non-empty, so updateItems never skips
                    // this batch.
                    adapter.updateItems(topics, true);
                }
                if (emptyView != null) {
                    emptyView.hide();
                }
                if (refreshLayout != null) {
                    // hasMore is true only when the response's more field equals 1.
                    refreshLayout.b(hasMore);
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

    private void loadMore() {
        model.loadMoreTopics(new BlockTopicListModel.TopicListCallback() {
            @Override
            public void onLoaded(List<TopicInfoBean> topics, boolean hasMore) {
                if (adapter != null) {
                    // false appends the page after the existing rows.
                    adapter.updateItems(topics, false);
                }

                if (refreshLayout == null) return;
                // The model never passes a null list to onLoaded, so in practice hasMore decides
                // the branch. For example, a page with more == 1 takes c(), and a page with more
                // == 0 takes e().
                if (topics == null || !hasMore) {
                    refreshLayout.e();
                } else {
                    refreshLayout.c();
                }
            }

            @Override
            public void onEmpty() {
                // Reached for a null list or a failed request. It takes the same call as the
                // has-more branch above, not e().
                if (refreshLayout != null) {
                    refreshLayout.c();
                }
            }
        });
    }
}
