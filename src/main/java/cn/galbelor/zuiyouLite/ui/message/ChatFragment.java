/*
 * Shows the conversation list in a RecyclerView backed by MessageAdapter, with a CustomEmptyView
 * for guests and for empty lists. ButterKnife binds the views in createContentView, and initView
 * configures them once. Refreshes come from lazyLoad, from onResume through onVisible, and from
 * SessionUpdateEvent posts. onVisible acts only while the static MessageTabFragment.currentPage
 * equals 2. For guests, updateList clears the adapter and shows the login prompt instead of asking
 * the server.
 */
package cn.galbelor.zuiyouLite.ui.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.push.PushManager;
import cn.galbelor.zuiyouLite.push.c.SessionUpdateEvent;
import cn.galbelor.zuiyouLite.ui.base.LazyFragment;
import cn.galbelor.zuiyouLite.ui.login.LoginActivity;
import cn.galbelor.zuiyouLite.ui.message.adapter.MessageAdapter;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;
import cn.galbelor.zuiyouLite.widget.animators.FadeItemAnimator;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 对话列表
 */
public class ChatFragment extends LazyFragment {

    @BindView(R.id.custom_empty_view)
    CustomEmptyView customEmptyView;
    @BindView(R.id.refresh)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recycler)
    RecyclerView recycler;

    private Unbinder unbinder;
    private MessageAdapter messageAdapter;


    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_chat_list, container, false);
        // Binding must come before initView, which uses the bound refreshLayout, recycler and
        // customEmptyView.
        unbinder = ButterKnife.bind(this, contentView);
        initView();
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the screen goes through the same path as becoming visible, including the
        // page-2 check.
        onVisible();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // This is the static written by MessageTabFragment's pager and indicator; any other page
        // index skips both the empty-view update and the list refresh.
        if (MessageTabFragment.currentPage != 2)
            return;

        updateEmptyView();
        updateList();
    }

    @Override
    protected void lazyLoad() {
        updateList();
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
        // While the fragment is stopped, cached item views are dropped; they are inflated again
        // when the list next binds.
        recycler.getRecycledViewPool().clear();
    }

    private void initView() {
        refreshLayout.setNestedScrollingEnabled(false);
        refreshLayout.b(false);
        refreshLayout.c(false);
        //构建adapter
        messageAdapter = new MessageAdapter();
        messageAdapter.setOnEmptyStateListener(new MessageAdapter.OnEmptyStateListener() {
            @Override
            public void onCountChanged(int counts) {
                // The null check covers count callbacks that arrive after unbind has cleared the
                // field.
                if (customEmptyView == null)
                    return;

                // A count of 0 shows the empty view's content, and any other count hides the empty
                // view.
                if (counts == 0) {
                    customEmptyView.showContent();
                } else {
                    customEmptyView.hide();
                }
            }
        });
        //设置layouManager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Lets the layout manager prefetch 4 items ahead when this list is nested in another
        // scrolling parent.
        layoutManager.setInitialPrefetchItemCount(4);
        RecyclerViewUtils.configure(recycler);
        recycler.setItemAnimator(new FadeItemAnimator());
        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(layoutManager);
        recycler.setAdapter(messageAdapter);
        // The empty view gets its guest or signed-in text before any data arrives.
        updateEmptyView();
    }

    /**
     * 更新列表
     */
    private void updateList() {
        // Guests get no server refresh; the empty view is shown and the adapter is emptied
        // instead.
        if (AppStore.getAccountManager().isGuest()) {
            if (customEmptyView != null) {
                customEmptyView.showContent();
            }
            if (messageAdapter != null) {
                messageAdapter.clear();
            }

        } else {
            // Push data is refreshed first, then the adapter; both calls receive 1.
            PushManager.getInstance().refresh(1);
            if (messageAdapter != null) {
                messageAdapter.refresh(1);
            }
        }

    }

    /**
     * 更新空页面
     */
    private void updateEmptyView() {
        if (customEmptyView == null)
            return;

        // A guest's empty view carries a login action that opens LoginActivity.
        if (AppStore.getAccountManager().isGuest()) {
            // 未登录
            customEmptyView.showDescWithImage(getString(R.string.empty_not_login_des), R.mipmap.image_no_data);
            customEmptyView.setLoginAction(true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginActivity.start(getContext());
                }
            });
        } else {
            // 已登录
            customEmptyView.showDescWithImage(getString(R.string.no_chat_empty_des), R.mipmap.image_no_data);
            // For a signed-in user the login action is switched off and no listener is kept.
            customEmptyView.setLoginAction(false, null);
        }

    }

    /**
     * Delivered on the main thread. Updates are ignored while the fragment is not visible or
     * before the adapter exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sessionUpdate(SessionUpdateEvent event) {
        if (!isVisible() || messageAdapter == null) return;
        messageAdapter.refresh(1);
    }

}
