/*
 * Base screen for a pageable member list: subclasses supply the title and a presenter, while this
 * class owns the views, adapter and loading flow. onCreate creates the presenter and starts the
 * first refresh under a progress overlay, then setupViews builds the adapter and wires load-more
 * to the presenter's loadPage. Results return through the UserListView callbacks, which fill the
 * adapter, end the refresh layout's loading state and switch between the list and the empty view.
 */
package cn.galbelor.zuiyouLite.ui.user.follower;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.ui.base.BaseActivity;
import cn.galbelor.zuiyouLite.ui.postdetail.widget.CommonToolbar;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;
import cn.galbelor.zuiyouLite.widget.dialog.ProgressHub;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

public abstract class UserListActivity extends BaseActivity implements UserListPresenter.UserListView {

    @BindView(R.id.member_list_refresh_layout)
    SmartRefreshLayout mRefresh;
    @BindView(R.id.member_list_recycler_view)
    RecyclerView mRecycler;
    @BindView(R.id.member_list_empty_view)
    CustomEmptyView mEmpty;
    @BindView(R.id.member_list_toolbar)
    CommonToolbar mToolbar;

    private MemberListAdapter adapter;
    private UserListPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);
        initPresenter();
        setupViews();
    }

    private void initPresenter() {
        presenter = createPresenter();
        // A null presenter finishes the screen before any request is made.
        if (presenter == null) {
            finish();
            return;
        }
        presenter.refresh(this);
        ProgressHub.show(this);
    }

    private void setupViews() {
        mToolbar.setTitle(getTitleText(), R.mipmap.icon_arrow_left, 0);
        mToolbar.setToolbarClickListener(this::handleNavigationClick);
        mEmpty.showDescWithImage(getString(R.string.follow_list_empty_des), R.mipmap.image_no_data);
        mRefresh.setOnLoadMoreListener(this::onLoadMore);
        mRefresh.d(false);
        adapter = new MemberListAdapter();
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mRecycler.setAdapter(adapter);
        // Item animations are off, so range inserts and full redraws after follow changes appear
        // without animation.
        mRecycler.setItemAnimator(null);
    }

    protected abstract String getTitleText();

    private void handleNavigationClick(int clickId) {
        if (clickId == 1) {
            finish();
        }
    }

    protected abstract UserListPresenter createPresenter();

    private void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadPage(this);
    }

    @Override
    public void onMembersLoaded(List<MemberInfoBean> members, boolean hasMore, boolean isRefresh) {
        // Results arriving after the screen began finishing are dropped.
        if (isFinishing()) {
            return;
        }
        ProgressHub.dismiss(this);
        // isRefresh is true for the page fetched from offset 0, which replaces the list; later
        // pages append.
        if (isRefresh) {
            adapter.replaceMembers(members);
        } else {
            adapter.appendMembers(members);
        }
        mRefresh.b();
        mRefresh.c();
        mRefresh.l(!hasMore);
        refreshEmptyState();
    }

    @Override
    public void onLoadFailed(Throwable err) {
        if (isFinishing()) {
            return;
        }
        // Failure also dismisses the overlay and ends loading, keeping any rows already shown.
        ProgressHub.dismiss(this);
        mRefresh.b();
        mRefresh.c();
        refreshEmptyState();
        ToastUtil.show(err.getMessage());
    }

    public void refreshEmptyState() {
        // Checked after every load or failure so an empty result shows the empty view instead of a
        // blank list.
        if (adapter.getItemCount() == 0) {
            mRecycler.setVisibility(View.GONE);
            mEmpty.showContent();
        } else {
            mRecycler.setVisibility(View.VISIBLE);
            mEmpty.hide();
        }
    }
}
