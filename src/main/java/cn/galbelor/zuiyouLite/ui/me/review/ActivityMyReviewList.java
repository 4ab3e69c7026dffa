/*
 * Screen that lists the comments MyReviewListModel loads, in pages, inside a SmartRefreshLayout.
 * onCreate sets the layout and runs initViews, which builds the adapter, configures the toolbar
 * and refresh layout, gets the view model and then loads the first page. Later pages load from the
 * refresh layout's load-more listener, and a RangeEvent delivered through EventBus removes one
 * comment from the adapter. The view fields are assigned by ActivityMyReviewList_ViewBinding.
 */
package cn.galbelor.zuiyouLite.ui.me.review;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import cn.jzvd.q;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.event.RangeEvent;
import cn.galbelor.zuiyouLite.json.comment.CommentListJson;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.ui.base.BaseActivity;
import cn.galbelor.zuiyouLite.ui.postdetail.widget.CommonToolbar;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;
import cn.galbelor.zuiyouLite.widget.CustomLoadingView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityMyReviewList extends BaseActivity {

    /**
     * Assigned at the end of setupToolbar, so both load methods depend on setupToolbar having run.
     */
    private MyReviewListModel viewModel;
    private MyReviewAdapter adapter;

    @BindView(R.id.my_review_refresh)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.my_review_recycler)
    RecyclerView recyclerView;

    @BindView(R.id.my_review_toolbar)
    CommonToolbar toolbar;

    @BindView(R.id.my_review_loading)
    CustomLoadingView loadingView;

    @BindView(R.id.my_review_empty)
    CustomEmptyView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_review_list);

        initViews();
    }

    private void initViews() {
        setupRecyclerView();
        setupToolbar();
        // Must come after setupToolbar, because loadFirstPage returns without loading while
        // viewModel is still null.
        loadFirstPage();
    }

    private void setupRecyclerView() {
        adapter = new MyReviewAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // With no item animator, inserts and removals show without animation.
        recyclerView.setItemAnimator(null);
    }

    private void setupToolbar() {
        toolbar.setTitle(StringRes.getString3(R.string.activitymyreviewlist_1001), R.mipmap.icon_arrow_left, 0);
        toolbar.setToolbarClickListener(new CommonToolbar.ToolbarClickListener() {
            @Override
            public void onClick(int viewId) {
                switch (viewId) {
                    // back button
                    case 1:
                        finish();
                        break;
                }
            }
        });
        emptyView.showDescWithImage(StringRes.getString3(R.string.activitymyreviewlist_1002), R.mipmap.image_no_data);
        refreshLayout.i(true);
        refreshLayout.d(false);
        refreshLayout.c(false);
        refreshLayout.f(1);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadNextPage();
            }
        });
        // ViewModelProviders scopes the model to this activity, so the same instance and its
        // paging timestamp survive configuration changes.
        viewModel = ViewModelProviders.of(this).get(MyReviewListModel.class);
    }

    private void loadFirstPage() {
        if (viewModel == null) return;
        if (loadingView != null) loadingView.show(this);
        // On success the adapter's rows are replaced and hasMore picks b(true) or e() on the
        // refresh layout. The model reports an empty first page as a failure, which ends with
        // emptyView.showContent() instead of emptyView.hide().
        viewModel.loadLatest(new MyReviewListModel.ResultCallback() {
            @Override
            public void onResult(List<CommentListJson.ComposeComment> comments, boolean hasMore) {
                if (adapter != null)
                    adapter.replaceComments(comments);

                if (refreshLayout != null) {
                    if (hasMore)
                        refreshLayout.b(true);
                    else
                        refreshLayout.e();
                }
                if (loadingView != null) loadingView.hide(ActivityMyReviewList.this);
                if (emptyView != null) emptyView.hide();
            }

            @Override
            public void onFailure() {
                if (loadingView != null) loadingView.hide(ActivityMyReviewList.this);
                if (emptyView != null) emptyView.showContent();
            }
        });
    }

    private void loadNextPage() {
        viewModel.loadMore(new MyReviewListModel.ResultCallback() {
            @Override
            public void onResult(List<CommentListJson.ComposeComment> comments, boolean hasMore) {
                if (adapter != null)
                    adapter.appendComments(comments);

                if (refreshLayout == null) return;

                // The model passes a non-null list here, so isEmpty is safe; an empty page or
                // hasMore false calls e(), anything else calls c(), and a failure also calls c().
                if (comments.isEmpty() || !hasMore) {
                    refreshLayout.e();
                } else {
                    refreshLayout.c();
                }
            }

            @Override
            public void onFailure() {
                if (refreshLayout != null)
                    refreshLayout.c();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        // q.g() runs each time the screen pauses.
        q.g();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteComment(RangeEvent event) {
        if (adapter == null || event == null) return;
        int remain = adapter.removeComment(event.start);
        if (remain == 0 && emptyView != null) emptyView.showContent();
    }
}
