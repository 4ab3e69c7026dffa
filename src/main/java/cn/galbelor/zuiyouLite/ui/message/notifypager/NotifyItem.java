/*
 * Models one row of the notification list as an integer type code plus the payload that row
 * carries, which is a Notify, a NotifyTitle or an XSession. buildItems flattens sessions, unread
 * notifications and read notifications into display order. fromNotification turns each Notify's
 * type and subtype into a row type. NotifyViewHolderFactory switches on these same codes to pick a
 * holder and layout, so a new code here needs a matching branch there.
 */
package cn.galbelor.zuiyouLite.ui.message.notifypager;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.push.data.Notify;
import cn.galbelor.zuiyouLite.push.data.XSession;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.ui.message.notifypager.data.NotifyTitle;
import cn.galbelor.zuiyouLite.util.CollectionUtils;

import java.util.LinkedList;
import java.util.List;

public class NotifyItem {

    /**
     * Row type code: 1 is a section title, 2 is the divider, 4001 is a session, 10000001 is the
     * header row, 1001 to 3003 are notification kinds, and 0 is an unrecognised notification.
     */
    private int type = 0;
    private Notify notification;
    private NotifyTitle title;
    private XSession session;

    public NotifyItem(int type) {
        this.type = type;
    }

    public NotifyItem(int type, Notify notification) {
        this.type = type;
        this.notification = notification;
    }

    public NotifyItem(XSession session) {
        this.type = 4001;
        this.session = session;
    }

    public NotifyItem(NotifyTitle title) {
        this.type = 1;
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public Notify getNotification() {
        return notification;
    }

    public NotifyTitle getTitle() {
        return title;
    }

    public XSession getSession() {
        return session;
    }

    /**
     * True only for notification and session rows. Title, header and divider rows carry neither,
     * and the fallback row from fromNotification also returns false because its notification is
     * null.
     */
    public boolean hasContent() {
        return notification != null || session != null;
    }

    /**
     * Builds rows in a fixed order: official title and sessions, header, notification title,
     * unread rows, divider, read rows. For example, no sessions, two unread and one read gives
     * header, title, two unread, divider and one read, six rows in all. The header row is added
     * even when every list is empty.
     */
    public static List<NotifyItem> buildItems(List<XSession> sessions, List<Notify> normal, List<Notify> pinned) {
        List<NotifyItem> itemList = new LinkedList<>();

        //官方会话
        if (!CollectionUtils.isEmpty(sessions)) {
            itemList.add(new NotifyItem(new NotifyTitle(StringRes.getString(R.string.natify_title_official), R.drawable.ic_notification_official, false)));
            for (XSession session : sessions) {
                itemList.add(new NotifyItem(session));
            }
        }

        //消息头部
        itemList.add(new NotifyItem(10000001));

        //消息标题
        if (CollectionUtils.isNotEmpty(normal) || CollectionUtils.isNotEmpty(pinned)) {
            // The last argument is true only when the session block was added above this title.
            itemList.add(new NotifyItem(new NotifyTitle(StringRes.getString(R.string.natify_title), R.drawable.ic_notification_notification, !CollectionUtils.isEmpty(sessions))));
        }

        //未读消息
        if (!CollectionUtils.isEmpty(normal)) {
            for (Notify notification : normal) {
                itemList.add(NotifyItem.fromNotification(notification));
            }
        }

        //添加分割线Item
        if (!CollectionUtils.isEmpty(normal) && !CollectionUtils.isEmpty(pinned)) {
            // The divider appears only when both groups exist, so it always sits between unread
            // and read rows.
            itemList.add(new NotifyItem(2));
        }

        //已读消息
        if (!CollectionUtils.isEmpty(pinned)) {
            for (Notify notification : pinned) {
                itemList.add(NotifyItem.fromNotification(notification));
            }
        }
        return itemList;
    }

    /**
     * Matches type, then subtype. For example, type 110 with subtype 40 yields 3003, and type 100
     * with subtype 40 yields 1002. Any pair not listed gives a type 0 row with no notification. A
     * null argument throws NullPointerException on the first field read.
     */
    public static NotifyItem fromNotification(Notify notification) {
        NotifyItem item = null;
        if (notification.type == 100) {
            if (notification.subtype == 10) {
                item = new NotifyItem(1001, notification);
            } else if (notification.subtype == 40) {
                item = new NotifyItem(1002, notification);
            } else if (notification.subtype == 1010) {
                item = new NotifyItem(1003, notification);
            } else if (notification.subtype == 60) {
                item = new NotifyItem(1004, notification);
            } else if (notification.subtype == 1030) {
                item = new NotifyItem(1005, notification);
            }
        }

        // The three type tests exclude each other, so at most one of them assigns item.
        if (notification.type == 111 && notification.subtype == 100) {
            item = new NotifyItem(2001, notification);
        }

        if (notification.type == 110) {
            if (notification.subtype == 10) {
                item = new NotifyItem(3001, notification);
            } else if (notification.subtype == 1020) {
                item = new NotifyItem(3002, notification);
            } else if (notification.subtype == 40) {
                item = new NotifyItem(3003, notification);
            }
        }

        if (item == null) {
            item = new NotifyItem(0, null);
        }

        return item;
    }
}
