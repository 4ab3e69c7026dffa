/*
 * Keeps the app's unread counters and launch state in one process-wide instance, and every field
 * is guarded by the instance's own monitor. Counter changes funnel into refresh, which copies the
 * counts under the lock and posts a PushCount on the default EventBus. The launch fields are
 * written by setState, recordLaunchSource and update. They are read back as strings by getSource,
 * getFrom and getFromId, and emptied by clearPending.
 */
package cn.galbelor.zuiyouLite.common.instance;

import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.push.c.PushCount;

import org.greenrobot.eventbus.EventBus;

/**
 * Unread and badge counters (notifications, chat sessions, feedback, the new-version dot) and the
 * launch-source bookkeeping that the app-use reports read (see app.LaunchInitializer). Counts are posted to
 * the tab badges as a PushCount event.
 */
public class MsgBadgeManager {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final MsgBadgeManager instance = new MsgBadgeManager();

    public static MsgBadgeManager getInstance() {
        return instance;
    }

    private MsgBadgeManager() {
    }

    /**
     * Unread notifications by kind, from the push handlers.
     */
    private int likeCount;
    private int commentCount;
    private int followCount;
    /**
     * Unread chat messages over all sessions.
     */
    private int chatUnread;
    private int feedbackCount;

    /**
     * 1 launched from the launcher, 2 from a push, 5 from a link; 0 once reported.
     */
    private int launchSource;
    private int targetType;
    private long targetId;

    // ---- notification and chat counters

    public synchronized void addNotify(int like, int comment, int follow) {
        // The arguments are deltas added to the stored totals, and the new totals are posted at
        // once.
        likeCount += like;
        commentCount += comment;
        followCount += follow;
        refresh();
    }

    public synchronized void setChatUnread(int unread) {
        // Replaces the total rather than adding to it, and posts nothing; updateUnreadCount
        // follows it with refresh.
        chatUnread = unread;
    }

    public void clearNotifyCount() {
        // Posts nothing; clear calls refresh afterwards.
        synchronized (this) {
            likeCount = 0;
            commentCount = 0;
            followCount = 0;
        }
    }

    /**
     * Posts the current counts to the tab badges.
     */
    public void refresh() {
        // The event is built from a snapshot taken under the lock and posted after the lock is
        // released, so subscribers never run while this monitor is held.
        PushCount count = new PushCount(0);
        synchronized (this) {
            count.likeCount = likeCount;
            // Chat unread shares the comment badge: with likes 2, comments 1 and chat 4, the event
            // carries likeCount 2 and commentCount 5.
            count.commentCount = commentCount + chatUnread;
            count.followCount = followCount;
        }
        EventBus.getDefault().post(count);
    }

    public void updateBadge() {
        refresh();
    }

    /**
     * Re-reads the chat unread total from the session store, then refreshes the badges.
     */
    public void updateUnreadCount() {
        setChatUnread(cn.galbelor.zuiyouLite.push.store.ChatSessionStore.getTotalUnread());
        refresh();
    }

    // ---- feedback

    public synchronized int getCount() {
        return feedbackCount;
    }

    /**
     * Clears the feedback count and, on logout, every other counter too.
     */
    public void clear() {
        synchronized (this) {
            feedbackCount = 0;
            chatUnread = 0;
        }
        // clearNotifyCount takes the monitor again by itself; refresh then posts the zeroed
        // counts.
        clearNotifyCount();
        refresh();
    }

    // ---- new-version dot (kept by UpdateManager)

    public int getBadgeCount() {
        return UpdateManager.needsRedDotUpdate();
    }

    public void clearBadge() {
        UpdateManager.markRedDotShown();
    }

    // ---- launch source

    public synchronized void setState(int state) {
        launchSource = state;
    }

    public synchronized void recordLaunchSource(int source) {
        launchSource = source;
    }

    /**
     * Records the post a push opened (type 3 its comments, 2 the post) and refreshes the badges.
     */
    public void update(int type, PostDataBean post) {
        synchronized (this) {
            // Both values are set in one locked block, so a reader never pairs the type of one
            // post with the id of another.
            targetType = type;
            // A null post stores 0, which getFromId turns into null.
            targetId = post == null ? 0 : post.postId;
        }
        refresh();
    }

    /**
     * Debug reset of every counter and of the launch state.
     */
    public void reset() {
        synchronized (this) {
            // The launch state is emptied first; clear then zeroes the counters and posts the
            // badges.
            launchSource = 0;
            targetType = 0;
            targetId = 0;
        }
        clear();
    }

    // ---- launch state, read by the app-use reports

    public synchronized String getSource() {
        // 0 gives null rather than "0"; launchSource 2 gives "2".
        return launchSource == 0 ? null : String.valueOf(launchSource);
    }

    public synchronized String getFrom() {
        return targetType == 0 ? null : String.valueOf(targetType);
    }

    public synchronized String getFromId() {
        return targetId == 0 ? null : String.valueOf(targetId);
    }

    /**
     * Empties the launch state without touching the counters or posting a badge event.
     */
    public synchronized void clearPending() {
        launchSource = 0;
        targetType = 0;
        targetId = 0;
    }
}
