/*
 * Static helpers that tie the push client id to the account by steering the push connection.
 * upload and bindClientId reconnect it, unregister stops it and report starts it, while
 * getClientId reads the id from the push SDK.
 */
package cn.galbelor.zuiyouLite.push;

import cn.galbelor.zuiyouLite.push.service.PushClient;

import cn.melsania.push.PushMessage;
import cn.melsania.push.PushSdk;

import com.solvevio.components.log.XlogWrapper;

/**
 * The install's push client id and its binding to the account: the push connection's SYN packet
 * carries the client id with the account's token, so binding means (re)opening the connection.
 */
public final class PushClientId {

    private PushClientId() {
    }

    public static String getClientId() {
        return PushSdk.getInstance().getClientId();
    }

    /**
     * Binds the id to the current account.
     */
    public static void upload(String clientId) {
        PushClient.reconnect();
    }

    public static void bindClientId(String clientId) {
        upload(clientId);
    }

    /**
     * Unbinds the id from the account being logged out; the next account binds it again.
     */
    public static void unregister(String clientId) {
        PushClient.stop();
    }

    /**
     * Makes sure the id is bound (the connection is up).
     */
    public static void report() {
        PushClient.start();
    }

    public static void record(PushMessage message) {
        // Logs the message id, type and status to Xlog; a null message throws
        // NullPointerException.
        XlogWrapper.info("PushClientId", "message " + message.messageId + " type " + message.messageType + " status " + message.status);
    }
}
