/*
 * Shows the user's blocked members in a paged list and lets them remove a member from the
 * blacklist. initViews sets up the refresh layout, the BlockUserAdapter, the toolbar and the empty
 * view, then creates BlockUserListModel and loads the first page; load-more fetches later pages
 * through loadMore. Unblocking is handed to the model, which posts a FollowEvent with follow false
 * on EventBus when it succeeds. unBlockUser receives that event on the main thread and removes the
 * row, so the list changes through the event rather than through a callback.
 */
package cn.galbelor.zuiyouLite.ui.user.block;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.event.FollowEvent;
import cn.galbelor.zuiyouLite.ui.base.BaseActivity;
import cn.galbelor.zuiyouLite.ui.postdetail.widget.CommonToolbar;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityBlockUserList extends BaseActivity {

    @BindView(R.id.block_user_refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.block_user_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.block_user_empty_view)
    CustomEmptyView emptyView;
    @BindView(R.id.block_user_toolbar)
    CommonToolbar toolbar;

    private BlockUserListModel model;

    private BlockUserAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_user_list);
        initViews();
    }

    /**
     * setupToolbar creates model and loadFirstPage uses it without a null check, so this order has
     * to hold.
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
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMore();
            }
        });
        refreshLayout.f(1f);
    }

    private void setupList() {
        adapter = new BlockUserAdapter(this);
        // Unlike the topic screen, this listener does no null check on model. It relies on
        // setupToolbar having assigned model before any click arrives.
        adapter.setListener(new BlockUserAdapter.OnUnblockListener() {
            @Override
            public void onUnblock(long memberId) {
                // The row is not removed here. It goes when unBlockUser receives the FollowEvent
                // that the model posts on success.
                model.removeFromBlacklist(ActivityBlockUserList.this, memberId);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);
    }

    private void setupToolbar() {
        //init toolbar
        toolbar.setTitle(getString(R.string.block_user_title), R.mipmap.icon_arrow_left, 0);
        toolbar.setToolbarClickListener(new CommonToolbar.ToolbarClickListener() {
            @Override
            public void onClick(int type) {
                if (type == 1) finish();
            }
        });

        emptyView.showDescWithImage(getString(R.string.block_user_list_empty_des), R.mipmap.image_no_data);
        model = ViewModelProviders.of(this).get(BlockUserListModel.class);
    }

    private void loadFirstPage() {
        model.loadUsers(new BlockUserListModel.UserListCallback() {
            @Override
            public void onLoaded(List<MemberInfoBean> members, boolean hasMore) {
                if (adapter != null) {
                    // true passes the first page as a replacement for the adapter's contents.
                    adapter.setMembers(members, true);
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
        model.loadMoreUsers(new BlockUserListModel.UserListCallback() {
            @Override
            public void onLoaded(List<MemberInfoBean> members, boolean hasMore) {
                if (adapter != null) {
                    adapter.setMembers(members, false);
                }

                if (refreshLayout == null) return;
                // members cannot be null here, because the model calls onEmpty for a null list. An
                // empty page takes e() even if more was 1. For example, 5 members with more 1 take
                // c(), while 0 members take e().
                if (members.isEmpty() || !hasMore) {
                    refreshLayout.e();
                } else {
                    refreshLayout.c();
                }
            }

            @Override
            public void onEmpty() {
                // Reached for a null list or a failed request. It takes the same call as the
                // has-more branch, not e().
                if (refreshLayout != null) {
                    refreshLayout.c();
                }
            }
        });
    }

    /**
     * Any FollowEvent with follow true is ignored, and so is one that arrives while adapter is
     * null. A successful unblock in the model posts one with follow false.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void unBlockUser(FollowEvent followEvent) {
        if (adapter == null || followEvent == null || followEvent.follow) {
            return;
        }
        // A result of 0 brings back the empty view through the same showContent call that onEmpty
        // uses.
        int itemCount = adapter.removeMemberById(followEvent.memberId);
        if (itemCount == 0 && emptyView != null) {
            emptyView.showContent();
        }
    }
}
