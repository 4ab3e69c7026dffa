/*
 * Base class for a search results tab. Subclasses supply the loader and the adapter. search()
 * starts a query and remembers the keyword. Results come back through the ListCallback methods,
 * which replace or append items, update the SmartRefreshLayout and switch between the list and the
 * empty view. Pull-to-refresh and load-more do nothing until a keyword is set. The fragment is
 * subscribed on EventBus while its view exists and refreshes a single item when a ValueHolder
 * event arrives.
 */
package cn.galbelor.zuiyouLite.ui.follow.search;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.ListCallback;
import cn.galbelor.zuiyouLite.ui.base.BaseFragment;
import cn.galbelor.zuiyouLite.ui.follow.search.event.ValueHolder;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseSearchFragment extends BaseFragment implements ListCallback<Parcelable> {

    @BindView(R.id.recycler)
    RecyclerView mRecycler;
    @BindView(R.id.refresh)
    SmartRefreshLayout mRefresh;
    @BindView(R.id.empty)
    CustomEmptyView mEmpty;

    /**
     * Called from this class's constructor, before any subclass field initializers run, so
     * implementations must not depend on the subclass's own instance fields.
     */
    protected abstract BaseSearchLoader createSearcher();

    protected abstract BaseSearchAdapter createAdapter();

    private BaseSearchLoader searcher;
    private BaseSearchAdapter adapter;
    /**
     * Null after clearSearch and before the first search; refresh and load-more send no request
     * while it is empty.
     */
    private String keyword;

    public BaseSearchFragment() {
        searcher = createSearcher();
        adapter = createAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_topic_search, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Guarded because registering the same subscriber twice makes EventBus throw.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        bindRefreshListeners();
        initRecyclerView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters in onDestroyView, matching the registration made in onViewCreated.
        EventBus.getDefault().unregister(this);
    }

    private void bindRefreshListeners() {
        mRefresh.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));
        mRefresh.setOnLoadMoreListener(refreshLayout -> onLoadMore(refreshLayout));
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        if (TextUtils.isEmpty(keyword)) {
            // 没有关键词，不发起搜索
            mRefresh.b();
            return;
        }
        searcher.load(keyword, this);
    }

    /**
     * Unlike onRefresh, this calls the loader's one-argument load and passes no keyword.
     */
    private void onLoadMore(RefreshLayout refreshLayout) {
        if (TextUtils.isEmpty(keyword)) {
            mRefresh.c();
            return;
        }
        searcher.load(this);
    }

    private void initRecyclerView() {
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecycler.setAdapter(adapter);
    }


    /**
     * The keyword is kept so that later pull-to-refresh and load-more requests have a query to
     * run.
     */
    protected void search(String keyword) {
        searcher.load(keyword, this);
        this.keyword = keyword;
    }

    /**
     * Empties the list but does not recompute the empty state, so the list/empty-view visibility
     * stays as it was.
     */
    protected void clearSearch() {
        keyword = null;
        adapter.clearItems();
    }

    @Override
    public void onSuccess(List<Parcelable> data, boolean isRefresh, boolean hasMore) {
        if (isRefresh) {
            adapter.replaceItems(data);
        } else {
            adapter.appendItems(data);
        }

        // The view can be gone when a late result arrives, and then the refresh layout is null.
        if (mRefresh != null) {
            mRefresh.b();
            if (hasMore) {
                mRefresh.c();
            } else {
                mRefresh.e();
            }
        }

        updateEmptyState();
    }

    @Override
    public void onFailure(Throwable error) {
        if (mRefresh != null) {
            mRefresh.b();
            mRefresh.c();
        }
        updateEmptyState();
    }

    /**
     * The list is shown when the adapter holds at least one item; otherwise the refresh layout is
     * hidden and the empty view is shown. Nothing changes if either view is null.
     */
    private void updateEmptyState() {
        if (adapter != null && adapter.getItemCount() > 0) {
            if (mRefresh != null && mEmpty != null) {
                mRefresh.setVisibility(View.VISIBLE);
                mEmpty.hide();
            }
        } else {
            if (mRefresh != null && mEmpty != null) {
                mRefresh.setVisibility(View.GONE);
                mEmpty.showContent();
            }
        }
    }

    /**
     * EventBus matches subscribers by the raw event class, so every ValueHolder event reaches this
     * method whatever its type argument.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateInfo(ValueHolder<Parcelable> holder) {
        adapter.refreshItem(holder.value);
    }

}
