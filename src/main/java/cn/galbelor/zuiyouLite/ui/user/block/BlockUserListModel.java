/*
 * Fetches blocked members page by page and removes a member from the blacklist. Requests subscribe
 * on io and deliver on the main thread, and offset carries the server's paging position from one
 * successful page to the next loadMoreUsers. The unblock path drives the UI itself, unlike the
 * topic model. It shows and dismisses ProgressHub on the passed activity and shows a toast.
 * Instead of calling back, it broadcasts a FollowEvent on the default EventBus, so any FollowEvent
 * subscriber learns of the change.
 */
package cn.galbelor.zuiyouLite.ui.user.block;

import android.app.Activity;
import android.arch.lifecycle.ViewModel;

import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.api.block.BlockListClient;
import cn.galbelor.zuiyouLite.api.user.UserApi;
import cn.galbelor.zuiyouLite.common.ErrorReporter;
import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.event.FollowEvent;
import cn.galbelor.zuiyouLite.json.member.MemberListJson;
import cn.galbelor.zuiyouLite.widget.dialog.ProgressHub;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BlockUserListModel extends ViewModel {

    private BlockListClient blockApi;
    private UserApi userApi;

    /**
     * Written only after a non-null list reaches onLoaded. Failures and empty first pages leave it
     * alone, so a retried load-more asks for the same page. For example, a stored 40 makes
     * loadMoreUsers request 40.
     */
    private long offset;

    public BlockUserListModel() {
        blockApi = new BlockListClient();
        userApi = new UserApi();
        offset = 0;
    }

    void loadUsers(final UserListCallback callback) {
        // Always asks from 0, so calling it again restarts the list and overwrites offset with the
        // new response's value.
        blockApi.loadBlockedUsers(0L).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MemberListJson>() {
                    @Override
                    public void call(MemberListJson listJson) {
                        handleUsers(listJson);
                    }

                    public void handleUsers(MemberListJson listJson) {
                        //判断加载结果
                        if (listJson == null || listJson.memberList == null || listJson.memberList.isEmpty()) {
                            callback.onEmpty();
                            return;
                        }

                        //更新数据
                        callback.onLoaded(listJson.memberList, listJson.more == 1);
                        offset = listJson.offset;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) {
                        //网络加载失败
                        ErrorReporter.report(throwable);
                        // To the caller, a failed request looks the same as an empty result.
                        callback.onEmpty();
                    }
                });
    }

    void loadMoreUsers(final UserListCallback callback) {
        blockApi.loadBlockedUsers(offset).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MemberListJson>() {
                    @Override
                    public void call(MemberListJson listJson) {
                        handleUsers(listJson);
                    }

                    public void handleUsers(MemberListJson listJson) {
                        //判断加载结果
                        if (listJson == null || listJson.memberList == null) {
                            callback.onEmpty();
                            return;
                        }

                        //更新数据
                        callback.onLoaded(listJson.memberList, listJson.more == 1);
                        offset = listJson.offset;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) {
                        //网络加载失败
                        ErrorReporter.report(throwable);
                        // offset is not touched, so retrying repeats the same request.
                        callback.onEmpty();
                    }
                });
    }

    /**
     * activity is used for ProgressHub and the toast text. Both handlers capture it, so it is
     * referenced until the request completes.
     */
    void removeFromBlacklist(final Activity activity, final long memberId) {
        // Shown before subscribing and dismissed in both handlers, so the hub covers exactly this
        // request.
        ProgressHub.show(activity);
        userApi.unblockSession(memberId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String entity) {
                        handleSuccess(entity);
                    }

                    public void handleSuccess(String entity) {
                        // follow false marks the event as an unblock, and that is what
                        // ActivityBlockUserList.unBlockUser acts on to remove the row. It is
                        // posted before the toast and before the hub is dismissed.
                        EventBus.getDefault().post(new FollowEvent(memberId, false));
                        ToastUtil.show(activity.getString(R.string.tip_remove_blacklist));
                        ProgressHub.dismiss(activity);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) {
                        // On failure only the hub is dismissed. No event is posted and no toast is
                        // shown, so the row stays in the list.
                        ErrorReporter.report(throwable);
                        ProgressHub.dismiss(activity);
                    }
                });
    }


    /**
     * The model calls exactly one of these per load, on the main thread.
     */
    interface UserListCallback {
        void onLoaded(List<MemberInfoBean> members, boolean hasMore);

        void onEmpty();
    }
}
