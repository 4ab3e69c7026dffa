/*
 * Drives the logged-in app against a local PushServer and the BackendServer. connectedMember
 * starts the push server on a free port, stores that port in the common prefs before launch so the
 * app connects to it, logs in, and waits for the socket client. Each test then delivers notify,
 * chat or push JSON through PushServer and lets the looper settle. It checks the messages tab
 * badge, the rows shown, the activities they start, and the stores behind them (ChatSessionStore,
 * PushHelper). find and list search view trees depth first for a text or a ListView.
 */
package cn.galbelor.zuiyouLite.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.galbelor.zuiyouLite.AppStart;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.push.data.ChatMessage;
import cn.galbelor.zuiyouLite.push.data.Notify;
import cn.galbelor.zuiyouLite.push.data.XSession;
import cn.galbelor.zuiyouLite.push.store.ChatSessionStore;
import cn.galbelor.zuiyouLite.push.store.PushHelper;
import cn.galbelor.zuiyouLite.ui.splash.SplashActivity;
import cn.galbelor.zuiyouLite.ui.user.member.MemberProfileActivity;
import cn.galbelor.zuiyouLite.ui.postlist.ActivityReportReason;
import cn.galbelor.zuiyouLite.ui.recommend.FeedJobsTest;
import cn.galbelor.zuiyouLite.ui.slide.ActivitySlideDetail;
import pushserver.PushServer;
import server.BackendServer;

/**
 * Jobs 31 to 33: the push connection to the push stand-in brings a comment on the member's post into the messages tab
 * (badge, row, tap to the post); a chat message arrives in its session, the reply goes back and is acknowledged, and
 * the message is reported; a system push shown once however often it is delivered; a like row deleted by long press; a follow row naming the
 * follower and opening their profile.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
// The earlier tests' main screens stay alive in the JVM; one left on the messages tab reads new notifications at once
// (and clears the badge), so the notification test runs first and the later ones go back to the home tab.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MessagesTest {

    @BeforeClass
    public static void start() {
        AppStart.startTheBackend();
    }

    @AfterClass
    public static void stop() {
        // The push server serves every test in the class, so it is stopped once after all of them
        // rather than after each one.
        PushServer.stop();
    }

    /** The app, logged in as Mira, connected to the push stand-in. */
    static Activity connectedMember() throws Exception {
        // Port 0 lets the server pick a free port, which it returns; the prefs entry is committed
        // synchronously before launch so the launched app already sees it.
        int port = PushServer.start(0);
        AppStore.getCommonPrefs().edit().putInt("push_server_port", port).commit();
        Activity main = AppStart.launch(null);
        AppStart.logIn(main, "5550101", "mira-pass-1");
        // awaitClient waits up to 15 s; failing here means the app never opened its push
        // connection, and every later delivery would go nowhere.
        assertTrue("the app did not connect to the push stand-in", PushServer.awaitClient(15000));
        return main;
    }

    static void tab(Activity main, int index) throws Exception {
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(index).performClick();
        // The 800 ms settle lets the tab switch, and any notification reading it triggers, finish
        // before the caller inspects the screen.
        AppStart.settle(800);
    }

    @Test
    public void notificationOfACommentShowsInTheMessagesTabAndOpensThePost() throws Exception {
        Activity main = connectedMember();
        // Starting on the home tab matters: the badge can only be seen while the messages tab is
        // closed, because opening that tab reads the notifications.
        tab(main, 0);
        // to_mid 1001 must match the logged-in member and ct is the current time in seconds; src
        // carries post id 3001 and the content that later shows as the row.
        PushServer.deliverNotify("{\"type\":100,\"subtype\":40,\"to_mid\":1001,\"ct\":" + System.currentTimeMillis() / 1000
                + ",\"member\":{\"id\":1002,\"name\":\"Tomas\"},\"src\":{\"id\":3001,\"mid\":1001,"
                + "\"content\":\"My cat learned to open the fridge. I am no longer in charge here.\"},"
                + "\"new\":{\"id\":4901,\"pid\":3001,\"review\":\"Your cat runs the house now\"}}");
        AppStart.settle(1500);
        // The badge is the crumb view inside the tab view at index 2.
        View badge = ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(2)
                .findViewById(R.id.crumb);
        assertEquals(View.VISIBLE, badge.getVisibility());

        tab(main, 2);
        assertEquals("opening the inbox reads the notification", View.GONE, badge.getVisibility());
        List<String> shown = AppStart.texts(main);
        String post = "My cat learned to open the fridge. I am no longer in charge here.";
        assertTrue(shown.toString(), shown.contains(post));
        // clickText clicks the view showing the post text, and the detail screen's key_post_id
        // extra must equal the src id 3001 from the payload.
        AppStart.clickText(main.getWindow().getDecorView(), post);
        ActivitySlideDetail detail = AppStart.next(ActivitySlideDetail.class);
        assertEquals(3001, detail.getIntent().getLongExtra("key_post_id", 0));
    }

    @Test
    public void replyInTheChatOfAnArrivedMessageIsAcknowledged() throws Exception {
        Activity main = connectedMember();
        // One timestamp in seconds is shared by the session and the message, so both carry the
        // same time.
        long now = System.currentTimeMillis() / 1000;
        // The session's x_sid and the message's sessionId are both 1003, which ties the message to
        // the session; querySession(1, 1003) later looks it up by the same type and id.
        PushServer.deliverChat("{\"session\":{\"session_type\":1,\"x_sid\":1003,\"x_other\":{\"uid\":1003,\"name\":\"Juno\"},"
                + "\"time\":" + now + "},\"message\":{\"msgId\":7001,\"sessionId\":1003,\"senderId\":1003,"
                + "\"senderName\":\"Juno\",\"msgType\":1,\"content\":\"Lunch tomorrow?\",\"time\":" + now + "}}");
        AppStart.settle(1500);
        tab(main, 2);
        AppStart.clickText(main.getWindow().getDecorView(), "Juno");
        ChatActivity chat = AppStart.next(ChatActivity.class);
        assertTrue(AppStart.texts(chat).toString(), AppStart.texts(chat).contains("Lunch tomorrow?"));
        // the open chat reads its messages again only on a change: not once while it sits open
        int[] reloads = {0};
        ((RecyclerView) chat.findViewById(R.id.chat_list)).getAdapter().registerAdapterDataObserver(
                new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onChanged() {
                        // The count lives in a one-element array because the anonymous observer
                        // cannot assign a local variable; each onChanged call adds one.
                        reloads[0]++;
                    }
                });
        AppStart.settle(1000);
        // A second with no new messages and zero onChanged calls shows the open chat did not
        // refresh its list on its own.
        assertEquals(0, reloads[0]);

        ((EditText) chat.findViewById(R.id.chat_input)).setText("Yes, at noon");
        chat.findViewById(R.id.chat_send).performClick();
        AppStart.settle(1500);
        assertTrue(AppStart.texts(chat).toString(), AppStart.texts(chat).contains("Yes, at noon"));
        // A send must both show the text in the chat and put it on the push socket; any sent
        // message containing the text satisfies the second check.
        assertTrue(PushServer.sentMessages().toString(), PushServer.sentMessages().stream().anyMatch(m -> m.contains("Yes, at noon")));
        XSession session = ChatSessionStore.querySession(1, 1003);
        List<ChatMessage> stored = ChatSessionStore.getMessages(session);
        // The reply is read back as the last stored message of the session, so the check covers
        // what was persisted and not only what the chat shows.
        ChatMessage reply = stored.get(stored.size() - 1);
        assertEquals("Yes, at noon", reply.content);
        assertEquals(0, reply.status);

        // a long press on her message reports it with a typed reason, which reaches the stand-in
        View message = FeedJobsTest.find(chat.getWindow().getDecorView(),
                v -> v instanceof TextView && "Lunch tomorrow?".contentEquals(((TextView) v).getText()));
        long t = android.os.SystemClock.uptimeMillis();
        // Only ACTION_DOWN is dispatched, with no UP after it, so the view's long-press timeout
        // fires during the one-second settle.
        message.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        AppStart.settle(1000);
        // The menu is a PopupWindow outside the activity's view tree, so it is reached through
        // Robolectric's record of the latest popup.
        AppStart.clickText(shadowOf(chat.getApplication()).getLatestPopupWindow().getContentView(), chat.getString(R.string.comment_operation_report));
        FeedJobsTest.option(chat, 10);
        AppStart.clickText(chat.getWindow().getDecorView(), "Other (in my own words)");
        Activity reason = AppStart.next(ActivityReportReason.class);
        ((EditText) reason.findViewById(R.id.report_reason_edit)).setText("Keeps asking me out");
        reason.findViewById(R.id.report_reason_publish).performClick();
        AppStart.settle(1500);
        // The whole list of reports held by BackendServer is compared as one string, which also
        // proves exactly one report was sent: pid 1003 and mid 1001 from the session and the
        // member, with the typed text as msg.
        assertEquals("[{\"type\":\"chat\",\"pid\":1003,\"mid\":1001,\"reasons\":49,\"msg\":\"Keeps asking me out\"}]",
                String.valueOf(BackendServer.reports()));

        // my reply, deleted by long press, leaves the inbox row previewing her message and stays deleted in the chat
        message = find(chat.getWindow().getDecorView(), "Yes, at noon");
        // A fresh uptime starts a new gesture for the second long press, separate from the first
        // one's timing.
        t = android.os.SystemClock.uptimeMillis();
        message.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        AppStart.settle(1000);
        AppStart.clickText(shadowOf(chat.getApplication()).getLatestPopupWindow().getContentView(), chat.getString(R.string.delete));
        // Finishing the chat returns to the main screen, still on the messages tab, whose row must
        // now preview the earlier message.
        chat.finish();
        AppStart.settle(800);
        assertTrue(AppStart.texts(main).toString(), AppStart.texts(main).contains("Lunch tomorrow?"));
        assertFalse(AppStart.texts(main).toString(), AppStart.texts(main).stream().anyMatch(s -> s.contains("Yes, at noon")));
        AppStart.clickText(main.getWindow().getDecorView(), "Juno");
        // Reopening the chat reads it again from the store, so the missing reply shows the delete
        // was persisted and not just removed from the adapter.
        chat = AppStart.next(ChatActivity.class);
        assertTrue(AppStart.texts(chat).toString(), AppStart.texts(chat).contains("Lunch tomorrow?"));
        assertFalse(AppStart.texts(chat).contains("Yes, at noon"));
    }

    @Test
    public void pushShownOnceHoweverOftenDeliveredOpensItsLink() throws Exception {
        // The returned activity is not needed; the notifications are read from the
        // NotificationManager shadow instead.
        connectedMember();
        // %d is filled with a notify_id, so the two deliveries differ only in that field while id
        // 501 and msg_id stay equal, and the pair must yield one notification.
        String payload = "{\"id\":501,\"type\":1,\"notify_id\":%d,\"url\":\"cocofun://postdetail?pid=3002\","
                + "\"aps\":{\"alert\":{\"title\":\"Tomas liked your post\",\"body\":\"Tried to flip a pancake.\"}},"
                + "\"recv_cb\":{\"data\":{\"msg_id\":\"m-501\"}}}";
        PushServer.deliverPush(String.format(payload, 71));
        PushServer.deliverPush(String.format(payload, 72));
        AppStart.settle(1500);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // getAllNotifications lists the notifications posted and still shown, so a size of 1 shows
        // the second delivery did not add a second one.
        assertEquals(1, shown.size());
        // contentIntent is a PendingIntent; its saved intent shows that a tap starts
        // SplashActivity with the payload's url as its data.
        Intent click = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals("cocofun://postdetail?pid=3002", click.getDataString());
        assertEquals(SplashActivity.class.getName(), click.getComponent().getClassName());
    }

    @Test
    public void rowOfALikeLongPressedAndDeletedLeavesTheInboxAndTheStore() throws Exception {
        Activity main = connectedMember();
        String post = "Tried to flip a pancake. It is on the ceiling now.";
        PushServer.deliverNotify("{\"type\":100,\"subtype\":10,\"to_mid\":1001,\"ct\":" + System.currentTimeMillis() / 1000
                + ",\"member\":{\"id\":1002,\"name\":\"Tomas\"},\"src\":{\"id\":3002,\"mid\":1001,\"content\":\"" + post + "\"}}");
        AppStart.settle(1500);
        tab(main, 2);
        assertTrue(AppStart.texts(main).toString(), AppStart.texts(main).contains(post));
        View row = find(main.getWindow().getDecorView(), post);
        // The text view itself does not take long clicks, so the loop walks up through its parents
        // to the first view that does.
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        AppStart.settle(500);
        // the popup menu's list is the last window added
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        List<?> windows = (List<?>) views.get(global.getMethod("getInstance").invoke(null));
        // list finds the ListView under that root depth first, and performItemClick at position 0
        // with id 0 stands for a tap on the first menu entry.
        ListView menu = list((View) windows.get(windows.size() - 1));
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        AppStart.settle(800);
        assertFalse(AppStart.texts(main).contains(post));
        // queryNotifications(1001L, 1, true) reads the member's stored notifications, and none may
        // still carry the deleted post's text.
        for (Notify notify : PushHelper.queryNotifications(1001L, 1, true)) {
            assertFalse(String.valueOf(notify.src).contains("pancake"));
        }
        // Going back to tab 0 keeps this main screen, which stays alive after the test, from
        // reading notifications meant for later tests.
        tab(main, 0);
    }

    @Test
    public void someoneWhoFollowsTheMemberIsShownAndTheRowOpensTheirProfile() throws Exception {
        Activity main = connectedMember();
        // The payload names the follower in both member and new with id 1003, the value the
        // profile screen's bundle_member_id extra must match.
        PushServer.deliverNotify("{\"type\":111,\"subtype\":100,\"to_mid\":1001,\"ct\":" + System.currentTimeMillis() / 1000
                + ",\"member\":{\"id\":1003,\"name\":\"Juno\"},\"new\":{\"id\":1003,\"name\":\"Juno\"}}");
        AppStart.settle(1500);
        tab(main, 2);
        // The expected row is built from the app's own format string with the follower's name, so
        // it matches whatever text the resource holds.
        String row = main.getString(R.string.started_follwing_you, "Juno");
        assertTrue(AppStart.texts(main).toString(), AppStart.texts(main).contains(row));
        AppStart.clickText(main.getWindow().getDecorView(), row);
        MemberProfileActivity profile = AppStart.next(MemberProfileActivity.class);
        assertEquals(1003, profile.getIntent().getLongExtra("bundle_member_id", 0));
        tab(main, 0);
    }

    /**
     * Searches depth first and returns the first TextView whose whole text equals the given one,
     * or null; for a non-ViewGroup the loop's instanceof check ends the search at once.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Same depth-first search as find, but for the first ListView; it returns the root itself when
     * the root is one.
     */
    static ListView list(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
