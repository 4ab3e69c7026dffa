/*
 * Feeds a RecyclerView with one flat list of rows built from three backing lists: chat sessions,
 * like notifications and pinned notifications. Each change (setNotifyData, setSessions,
 * addMessage, or a delete from a row's long-press menu) edits a backing list, rebuilds items
 * through NotifyItem.buildItems and calls notifyDataSetChanged. Deletes come from the holder's
 * popup menu through ItemActionListener into removeItem. removeItem also drops the entry from the
 * local stores and posts an empty NotifyModel on the EventBus once no rows remain.
 */
package cn.galbelor.zuiyouLite.ui.message.notifypager;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import cn.galbelor.zuiyouLite.common.instance.MsgBadgeManager;
import cn.galbelor.zuiyouLite.push.PushManager;
import cn.galbelor.zuiyouLite.push.store.ChatSessionStore;
import cn.galbelor.zuiyouLite.push.store.PushHelper;
import cn.galbelor.zuiyouLite.push.data.Notify;
import cn.galbelor.zuiyouLite.push.data.XSession;
import cn.galbelor.zuiyouLite.ui.message.notifypager.holder.NotifyViewHolder;
import cn.galbelor.zuiyouLite.ui.message.notifypager.model.NotifyModel;
import cn.galbelor.zuiyouLite.util.CollectionUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class NotifyAdapter extends RecyclerView.Adapter {

    /**
     * The adapter keeps the list objects passed to setNotifyData and setSessions, and removeItem
     * and addMessage then change those same lists in place.
     */
    private List<Notify> likeMessages = new LinkedList<>();
    private List<Notify> commentMessages = new LinkedList<>();
    private List<XSession> sessions = new LinkedList<>();

    /**
     * Rows as shown; this list is never edited directly, only rebuilt from the three backing lists
     * after each change.
     */
    private List<NotifyItem> items = new LinkedList<>();

    private Activity activity;

    NotifyAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the value from getItemViewType, that is, NotifyItem.getType of the row, so
        // the factory picks the holder class per row kind.
        return NotifyViewHolderFactory.createViewHolder(activity, parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NotifyViewHolder) {
            NotifyViewHolder notifyViewHolder = (NotifyViewHolder) holder;
            notifyViewHolder.bind(items.get(position));
            // The listener is set again on every bind, so a recycled holder's delete action always
            // reaches this adapter's removeItem.
            notifyViewHolder.setActionListener(new NotifyViewHolder.ItemActionListener() {
                @Override
                public void onAction(NotifyItem item) {
                    removeItem(item);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list or a null row reports view type 0 instead of failing.
        if (items == null || items.isEmpty() || items.get(position) == null) {
            return 0;
        }
        return items.get(position).getType();
    }

    @Override
    public int getItemCount() {
        if (items == null || items.isEmpty()) {
            return 0;
        }
        return items.size();
    }

    private void removeItem(NotifyItem item) {
        // Rows without content are ignored, so a stray menu action on an empty row changes
        // nothing.
        if (item == null || !item.hasContent()) {
            return;
        }

        boolean needRemove = false;
        // For a notification row, the first equal entry is removed from likeMessages and from
        // commentMessages; needRemove becomes true if either list held it, for example when the
        // notify sits only in the pinned list.
        if (item.getNotification() != null) {
            Notify notify = item.getNotification();
            if (CollectionUtils.isNotEmpty(likeMessages)) {
                Iterator<Notify> likeIt = likeMessages.iterator();
                while (likeIt.hasNext()) {
                    if (notify.equals(likeIt.next())) {
                        likeIt.remove();
                        needRemove = true;
                        break;
                    }
                }
            }
            if (CollectionUtils.isNotEmpty(commentMessages)) {
                Iterator<Notify> pinIt = commentMessages.iterator();
                while (pinIt.hasNext()) {
                    if (notify.equals(pinIt.next())) {
                        pinIt.remove();
                        needRemove = true;
                        break;
                    }
                }
            }
            // The rows are rebuilt and the view refreshed first, then PushHelper deletes the
            // stored notification by its owner, id and time.
            if (needRemove) {
                items = NotifyItem.buildItems(sessions, likeMessages, commentMessages);
                notifyDataSetChanged();
                PushHelper.deleteNotify(notify.owner, notify.id, notify.time);
            }
        } else if (item.getSession() != null) {
            if (CollectionUtils.isNotEmpty(sessions)) {
                Iterator<XSession> sessionIt = sessions.iterator();
                while (sessionIt.hasNext()) {
                    if (item.getSession().equals(sessionIt.next())) {
                        sessionIt.remove();
                        needRemove = true;
                        break;
                    }
                }
            }
            // After the session leaves the local list, it is deleted from ChatSessionStore, the
            // global unread badge is recounted and PushManager drops the session, in that order.
            if (needRemove) {
                items = NotifyItem.buildItems(sessions, likeMessages, commentMessages);
                notifyDataSetChanged();

                ChatSessionStore.deleteSession(item.getSession());
                MsgBadgeManager.getInstance().updateUnreadCount();
                PushManager.removeSession(item.getSession());
            }
        }

        // 如果删除完后，整个界面的 item 都为空，发送事件
        if (CollectionUtils.isEmpty(items)) {
            EventBus.getDefault().post(new NotifyModel());
        }

    }

    /**
     * Null data leaves the previous lists and rows untouched.
     */
    void setNotifyData(NotifyMsgModel.NotifyData data) {
        if (data == null) {
            return;
        }
        likeMessages = data.notifications;
        commentMessages = data.pinned;
        sessions = data.sessions;

        this.items = NotifyItem.buildItems(sessions, likeMessages, commentMessages);
        notifyDataSetChanged();
    }

    /**
     * Only the session list is replaced; the two notification lists are kept and merged into the
     * rebuilt rows.
     */
    void setSessions(List<XSession> sessions) {
        this.sessions = sessions;

        this.items = NotifyItem.buildItems(this.sessions, likeMessages, commentMessages);
        notifyDataSetChanged();
    }

    /**
     * Without a like list there is nowhere to insert, so the call does nothing.
     */
    void addMessage(Notify notify) {
        if (likeMessages == null || notify == null) {
            return;
        }
        // For subtype 100, every entry with the same id and owner is removed from both lists
        // first; no break, so all copies go. Example: id 7 owner 3 present in both lists leaves
        // neither, then the new notify is inserted once. Other subtypes are added with no
        // duplicate check.
        if (notify.subtype == 100) {
            Iterator<Notify> likeIt;
            if (likeMessages != null) {
                likeIt = likeMessages.iterator();
                while (likeIt.hasNext()) {
                    Notify notify1 = likeIt.next();
                    if (notify1.id == notify.id && notify1.owner == notify.owner) {
                        likeIt.remove();
                    }
                }
            }

            Iterator<Notify> pinIt;
            if (commentMessages != null) {
                pinIt = commentMessages.iterator();
                while (pinIt.hasNext()) {
                    Notify notify1 = pinIt.next();
                    if (notify1.id == notify.id && notify1.owner == notify.owner) {
                        pinIt.remove();
                    }
                }
            }
        }
        // New messages go to the head of likeMessages, so they come before older likes when the
        // rows are rebuilt.
        likeMessages.add(0, notify);

        this.items = NotifyItem.buildItems(sessions, likeMessages, commentMessages);
        notifyDataSetChanged();
    }
}
