/*
 * Receives push SDK callbacks as one shared instance and routes them by event id. Event 2 goes to
 * the receive handler and event 3 to the click handler. Event 1 passes a duplicate check against
 * an in-memory id list and the msg_sift table, is then dispatched or held back, and is saved and
 * recorded either way. Messages of type 999 skip this routing and are only recorded, while
 * registration schedules a delayed client-id report and hands FCM tokens to analytics.
 */
package cn.galbelor.zuiyouLite.push.service;

import android.content.Context;
import android.text.TextUtils;

import cn.melsania.push.PushCallback;
import cn.melsania.push.PushMessage;
import cn.melsania.push.PushScheduler;
import cn.melsania.push.PushSdk;
import cn.galbelor.base.BaseApplication;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.push.PushClientId;
import cn.galbelor.zuiyouLite.push.PushManager2;
import com.solvevio.analytics.adjust.AdjustAnalytics;
import com.solvevio.components.log.XlogWrapper;
import com.solvevio.process.ProcessDelegate;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PushManager implements PushCallback {

    private static final PushManager instance = new PushManager();
    /**
     * Ids dispatched in this process; kept in memory only, so after a restart only the table
     * detects duplicates.
     */
    private static List<String> recentMessageIds = new ArrayList<>();

    public static void trimMessageCache() {
        MessageSiftStore.trimOldRecords();
    }

    /**
     * Without a tag, events 1 to 4 pick a label; any other event leaves the tag null, so the
     * logged line starts with "null".
     */
    private void logEvent(int event, String tag, String message) {
        if (TextUtils.isEmpty(tag)) {
            switch (event) {
                case 1:
                    tag = "receive through:";
                    break;
                case 2:
                    tag = "receive:";
                    break;
                case 3:
                    tag = "click:";
                    break;
                case 4:
                    tag = "delete:";
                    break;
                default:
                    tag = null;
                    break;
            }
        }

        XlogWrapper.debug("PushManager", tag + " " + message);
    }

    public void bindAlias() {
        String alias = String.valueOf(AppStore.getAccountManager().getMemberId());
        PushSdk.getInstance().setAlias(alias);
    }

    private Runnable periodicTask = new Runnable() {
        @Override
        public void run() {
            PushClientId.report();
        }
    };

    /**
     * Removing before posting leaves at most one pending report, so repeated registrations within
     * five seconds push the report back instead of queuing several.
     */
    private void scheduleCacheTrim() {
        PushScheduler.getInstance().remove(periodicTask);
        PushScheduler.getInstance().postDelayed(periodicTask, 5000L);
    }


    public static PushManager getInstance() {
        return instance;
    }

    @Override
    public Context getContext() {
        return BaseApplication.getAppContext();
    }

    @Override
    public void onEvent(int eventId, String extra, PushMessage message) {


        logEvent(eventId, null, String.valueOf(message.pushId));

        // Type 999 returns before the switch, so it is neither filtered nor saved to the sift
        // table.
        if (message.messageType == 999) {
            PushClientId.record(message);
            return;
        }

        switch (eventId) {
            case 2:
                PushEventHandler.onReceive(message);

                break;

            case 1:
                // A message already in memory or in the table gets status 2 and is not dispatched.
                if (recentMessageIds.contains(message.messageId) || MessageSiftStore.shouldFilter(eventId,
                        message.messageId)) {
                    message.status = 2;
                } else {
                    // Dispatches only when the newest type-2 creation time is more than 30 minutes
                    // from now in either direction. With no type-2 rows that time is 0, so the gap
                    // is far larger and the message goes out.
                    if (Math.abs(MessageSiftStore.getLatestCreateTime() - System.currentTimeMillis()) >
                            TimeUnit.MINUTES.toMillis(30)) {
                        message.status = 0;
                        // With 21 ids, the list keeps its first 10, the earliest added, and then
                        // gains the new one, giving 11.
                        if (recentMessageIds.size() > 20) {
                            List<String> subList = new ArrayList<>(recentMessageIds.subList(0, 10));
                            recentMessageIds.clear();
                            recentMessageIds.addAll(subList);
                        }

                        recentMessageIds.add(message.messageId);
                        PushManager2.getInstance().dispatch(message);
                    } else {
                        message.status = 8;
                    }
                }

                // Runs for every event-1 message whatever its status, so later copies find it in
                // the table.
                MessageSiftStore.saveMessage(message.messageId, message.messageType);
                PushClientId.record(message);

                break;

            case 3:
                PushEventHandler.onClick(message);

                break;
        }
    }

    @Override
    public void onRegister(String tag, String message) {
        logEvent(-1, "register:", String.valueOf("mid:" + AppStore.getAccountManager().getMemberId() + " with " + PushSdk.getChannelName()));

        scheduleCacheTrim();

        // Only a tag equal to fcm, ignoring case, passes its message on as the Adjust push token.
        if (!TextUtils.isEmpty(tag) && tag.equalsIgnoreCase("fcm")) {
            AdjustAnalytics.setPushToken(message, BaseApplication.getAppContext());
        }
    }

    @Override
    public int getRunningState() {
        return ProcessDelegate.getInstance().isInBackground() ? 1 : -1;
    }
}
