/*
 * Shows the notification list for the signed-in user and keeps it current. Views are bound in
 * createContentView. A NotifyMsgModel then loads notifications and sessions off the main thread
 * and hands them back through callbacks, which fill the NotifyAdapter or show the empty view.
 * onVisible clears the notification badge and reloads only while needRefresh is set; a successful
 * load clears that flag and a MainPageEvent sets it again. EventBus handlers add pushed
 * notifications as they arrive, reload sessions on SessionUpdateEvent and show the empty view on a
 * NotifyModel event.
 */
package cn.galbelor.zuiyouLite.ui.message.notifypager;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.common.instance.MsgBadgeManager;
import cn.galbelor.zuiyouLite.push.PushManager;
import cn.galbelor.zuiyouLite.push.store.PushHelper;
import cn.galbelor.zuiyouLite.push.c.PushDataHolder;
import cn.galbelor.zuiyouLite.push.c.SessionUpdateEvent;
import cn.galbelor.zuiyouLite.push.data.Notify;
import cn.galbelor.zuiyouLite.push.data.XSession;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.ui.base.LazyFragment;
import cn.galbelor.zuiyouLite.ui.login.LoginActivity;
import cn.galbelor.zuiyouLite.ui.main.event.MainPageEvent;
import cn.galbelor.zuiyouLite.ui.message.notifypager.model.NotifyModel;
import cn.galbelor.zuiyouLite.widget.CustomEmptyView;

import cn.melsania.push.PushScheduler;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotifyMsgFragment extends LazyFragment {
    /**
     * Reads a static flag, so it reflects whichever instance last became visible or invisible, not
     * necessarily this one.
     */
    public static boolean isShowing() {
        return visible;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing the host also counts as becoming invisible, so isShowing turns false while the
        // screen is paused.
        onInvisible();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound views. Callbacks that arrive later check refreshLayout or
        // customEmptyView for null and stop.
        unbinder.unbind();
    }

    private static boolean visible;

    public static NotifyMsgFragment newInstance() {
        return new NotifyMsgFragment();
    }

    @BindView(R.id.recycler)
    RecyclerView recyclerView;
    @BindView(R.id.refresh)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.custom_empty_view)
    CustomEmptyView customEmptyView;

    private NotifyAdapter adapter;
    private NotifyMsgModel viewModel;
    private Unbinder unbinder;
    /**
     * Starts true so the first visit loads data. loadNotifications clears it after a successful
     * load.
     */
    private boolean needRefresh = true;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notify, container, false);
        // Views must be bound before initView, because the setup methods use recyclerView and
        // refreshLayout directly.
        unbinder = ButterKnife.bind(this, view);
        initView();
        return view;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void onVisible() {
        super.onVisible();
        visible = true;
        MsgBadgeManager.getInstance().clearNotifyCount();
        MsgBadgeManager.getInstance().updateBadge();
        if (needRefresh) {
            loadDataIfNeeded();
        }
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        visible = false;
    }

    private void initView() {
        setupRecyclerView();
        setupRefreshLayout();
        // If the fragment is not attached, viewModel stays null and both loaders return without
        // doing anything.
        if (isAdded()) {
            viewModel = ViewModelProviders.of(this).get(NotifyMsgModel.class);
        }
    }

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        adapter = new NotifyAdapter(getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        layoutManager.setInitialPrefetchItemCount(4);
        // Keeps up to 20 spare views of type 0, the type fromNotification gives to unrecognised
        // notifications.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 20);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void setupRefreshLayout() {
        refreshLayout.e(false);
        refreshLayout.b(false);
        refreshLayout.c(false);
    }

    private void showEmptyView() {
        if (customEmptyView == null) {
            return;
        }
        // Guests always get the login prompt. Signed-in users get the no-message view only when
        // the adapter holds no rows.
        if (AppStore.getAccountManager().isGuest()) {
            customEmptyView.showDescWithImage(getString(R.string.empty_not_login_des), R.mipmap.image_no_data);
            customEmptyView.setLoginAction(true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginActivity.start(getContext());
                }
            });
            customEmptyView.showContent();
        } else {
            if (adapter == null || adapter.getItemCount() <= 0) {
                customEmptyView.showDescWithImage(StringRes.getString(R.string.customemptyview_1002), R.mipmap.empty_image_no_message);
                customEmptyView.setLoginAction(false, null);
                customEmptyView.showContent();
            }
        }
    }

    private void loadDataIfNeeded() {
        //  load data
        if (!AppStore.getAccountManager().isGuest()) {
            loadNotifications();
        }
    }

    private void loadSessionsIfNeeded() {
        if (!AppStore.getAccountManager().isGuest()) {
            loadSessions();
        }
    }

    private void loadNotifications() {
        if (null == viewModel || null == refreshLayout) {
            return;
        }

        viewModel.loadNotifications(new NotifyMsgModel.NotificationCallback() {
            @Override
            public void onLoaded(NotifyMsgModel.NotifyData data) {
                // The result arrives on the main thread and may come after onDestroyView; a null
                // refreshLayout means the views are gone.
                if (null == refreshLayout) {
                    return;
                }

                if (adapter != null) {
                    adapter.setNotifyData(data);
                }

                if (customEmptyView != null) {
                    customEmptyView.hide();
                }

                // Only the first load after needRefresh was set does this work. It updates the
                // sync state and badge on the push scheduler and asks PushManager for an update.
                // Later visits skip all of it until needRefresh is set again.
                if (needRefresh) {
                    PushScheduler.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            PushHelper.updateSyncState(AppStore.getAccountManager().getUserId());
                            MsgBadgeManager.getInstance().updateBadge();
                        }
                    });
                    PushManager.getInstance().requestUpdate(1);
                }
                needRefresh = false;
            }

            @Override
            public void onEmpty() {
                // Rows already in the adapter, such as sessions or pushed messages, keep the empty
                // view hidden.
                if (adapter.getItemCount() > 0) {
                    if (customEmptyView != null) {
                        customEmptyView.hide();
                    }
                } else {
                    showEmptyView();
                }
            }
        });
    }

    private void loadSessions() {
        if (null == viewModel || null == refreshLayout) {
            return;
        }

        // Replaces only the session rows. The model calls onEmpty here only when loading fails.
        viewModel.loadSessions(new NotifyMsgModel.SessionsCallback() {
            @Override
            public void onLoaded(List<XSession> sessions) {
                if (null == refreshLayout) {
                    return;
                }

                if (adapter != null) {
                    adapter.setSessions(sessions);
                }

                if (customEmptyView != null) {
                    customEmptyView.hide();
                }
            }

            @Override
            public void onEmpty() {
                if (adapter.getItemCount() > 0) {
                    if (customEmptyView != null) {
                        customEmptyView.hide();
                    }
                } else {
                    showEmptyView();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(PushDataHolder holder) {
        if (holder == null || holder.getPushData() == null || adapter == null) {
            return;
        }

        Notify notify = holder.getPushData();
        // The pushed notification is added to the adapter and marked read at once by its owner, id
        // and time.
        adapter.addMessage(notify);
        PushHelper.markRead(notify.owner, notify.id, notify.time);
        if (customEmptyView != null) {
            customEmptyView.hide();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifySwitchMsgTabEvent(MainPageEvent event) {
        // Only sets the flag; the reload happens on the next onVisible.
        needRefresh = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sessionUpdate(SessionUpdateEvent event) {
        // Reloads sessions alone, not notifications.
        loadSessionsIfNeeded();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void emptyData(NotifyModel model) {
        showEmptyView();
    }

}
