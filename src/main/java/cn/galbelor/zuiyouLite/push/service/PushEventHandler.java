/*
 * Turns push show and click callbacks into analytics events. Both send the push id, message id and
 * channel under "push", and they differ only in the action name, "show" or "click".
 */
package cn.galbelor.zuiyouLite.push.service;

import cn.galbelor.base.BaseApplication;

import cn.melsania.push.PushMessage;

import com.solvevio.analytics.Analytics;

import java.util.HashMap;

/**
 * Statistics for push notifications shown (event 2) and clicked (event 3). The click itself is
 * routed by the launcher, which receives the notification's link.
 */
final class PushEventHandler {

    private PushEventHandler() {
    }

    static void onReceive(PushMessage message) {
        track("show", message);
    }

    static void onClick(PushMessage message) {
        track("click", message);
    }

    private static void track(String action, PushMessage message) {
        HashMap<String, Object> data = new HashMap<>();
        // The map's entries are passed to Analytics.track as they are, null values included.
        data.put("push_id", message.pushId);
        data.put("msg_id", message.messageId);
        data.put("channel", message.channel);
        Analytics.track(BaseApplication.getAppContext(), action, "push", null, data);
    }
}
