/*
 * Loads the notification page's data for the current user on an RxJava io thread and delivers it
 * on the Android main thread through small callback interfaces. loadNotifications splits stored
 * notifications into unread and read lists, sorts each newest first, and bundles them with the
 * sessions in a NotifyData. loadSessions fetches sessions alone. Failures in either chain are
 * reported as onEmpty.
 */
package cn.galbelor.zuiyouLite.ui.message.notifypager;

import android.arch.lifecycle.ViewModel;

import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.push.store.ChatSessionStore;
import cn.galbelor.zuiyouLite.push.store.PushHelper;
import cn.galbelor.zuiyouLite.push.data.Notify;
import cn.galbelor.zuiyouLite.push.data.XSession;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class NotifyMsgModel extends ViewModel {

    /**
     * The lists start empty, so an instance returned without data still passes the emptiness
     * checks in the subscriber.
     */
    static class NotifyData {
        List<Notify> notifications = new LinkedList<>();
        List<Notify> pinned = new LinkedList<>();
        List<XSession> sessions = new LinkedList<>();
    }

    interface NotificationCallback {
        void onLoaded(NotifyData data);

        void onEmpty();
    }

    interface SessionsCallback {
        void onLoaded(List<XSession> sessions);

        void onEmpty();
    }

    void loadNotifications(NotificationCallback callback) {

        final NotificationCallback listener = callback;
        Observable.just(Long.valueOf(AppStore.getAccountManager().getUserId())).map(new Func1<Long, NotifyData>() {
            @Override
            public NotifyData call(Long aLong) {
                List<Notify> list = PushHelper.queryNotifications(aLong, 1, true);
                List<XSession> sessions = ChatSessionStore.getSessions(1);

                List<Notify> notifyList = new LinkedList<>();
                List<Notify> pinnedList = new LinkedList<>();
                if (list != null && !list.isEmpty()) {
                    for (Notify item : list
                            ) {
                        // Read items go to pinnedList and unread ones to notifyList; these become
                        // NotifyData.pinned and NotifyData.notifications.
                        if (item.read) {
                            pinnedList.add(item);
                        } else {
                            notifyList.add(item);
                        }
                    }
                }

                NotifyData notifyData = new NotifyData();
                // Returning the default instance makes the subscriber call onEmpty instead of
                // onLoaded.
                if (notifyList.isEmpty() && pinnedList.isEmpty() && sessions.isEmpty()) {
                    return notifyData;
                }

                sortByTimeDesc(notifyList);

                sortByTimeDesc(pinnedList);

                notifyData.notifications = notifyList;
                notifyData.pinned = pinnedList;
                notifyData.sessions = sessions;
                return notifyData;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<NotifyData>() {
            @Override
            public void call(NotifyData notifyData) {
                if (notifyData.notifications.isEmpty() && notifyData.pinned.isEmpty() && notifyData.sessions.isEmpty()) {
                    listener.onEmpty();
                } else {
                    listener.onLoaded(notifyData);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Any exception thrown in the map step ends up here and is reported as empty
                // rather than as an error.
                listener.onEmpty();
            }
        });
    }

    /**
     * The session list goes to onLoaded as returned, even when it is empty. onEmpty is called only
     * on failure.
     */
    void loadSessions(SessionsCallback callback) {
        final SessionsCallback listener = callback;
        Observable.just(Long.valueOf(AppStore.getAccountManager().getUserId())).map(new Func1<Long, List<XSession>>() {
            @Override
            public List<XSession> call(Long aLong) {
                return ChatSessionStore.getSessions(1);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<XSession>>() {
            @Override
            public void call(List<XSession> sessions) {
                listener.onLoaded(sessions);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                listener.onEmpty();
            }
        });
    }


    /**
     * Selection sort on time, largest first. For example, with times 3, 9, 5 the first pass swaps
     * 9 to the front, giving 9, 3, 5, and the second pass swaps 5 and 3, giving 9, 5, 3. A later
     * element replaces loc only when it is strictly newer.
     */
    private void sortByTimeDesc(List<Notify> list) {
        //选择排序，按时间倒序
        for (int i = 0; i < list.size() - 1; i++) {
            int loc = i;
            for (int j = i + 1; j < list.size(); j++) {
                if (list.get(j).time > list.get(loc).time) {
                    loc = j;
                }
            }
            if (loc != i) {
                Collections.swap(list, i, loc);
            }
        }
    }

}
