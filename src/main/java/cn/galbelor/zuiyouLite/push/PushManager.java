/*
 * Drives the push connection from the app side. register and refresh start or reopen PushClient's
 * socket and then bind the account alias through AppStore's push service. requestUpdate,
 * sendMessage and removeSession build Push packets and hand them to PushClient.send. Only
 * sendMessage waits for an answer: it registers an AckListener keyed by the message's localId, and
 * the outcome is stored on the message and reported on the main thread.
 */
package cn.galbelor.zuiyouLite.push;

import android.os.Handler;
import android.os.Looper;

import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.push.callback.SendCallback;
import cn.galbelor.zuiyouLite.push.data.ChatMessage;
import cn.galbelor.zuiyouLite.push.data.XSession;
import cn.galbelor.zuiyouLite.push.proto.Push.Packet;
import cn.galbelor.zuiyouLite.push.service.PushClient;
import cn.galbelor.zuiyouLite.push.store.ChatSessionStore;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's side of the push connection: opening it for the current account, re-opening it when
 * the token changes, asking for pending data, and sending or removing chats. SDK events are
 * handled by push.service.PushManager.
 */
public class PushManager {

    private static final PushManager instance = new PushManager();
    /**
     * ACK outcomes arrive on the connection thread, so sendMessage posts the store update and the
     * callback through this main-looper handler.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public static PushManager getInstance() {
        return instance;
    }

    private PushManager() {
    }

    /**
     * Opens the connection and binds the member alias.
     */
    public void register() {
        // start does nothing while the connection already runs, but the alias is bound again on
        // every call.
        PushClient.start();
        AppStore.getPushService().bindAlias();
    }

    /**
     * The token changed: the connection is opened again with it.
     */
    public void refresh() {
        // reconnect closes the socket and skips the retry wait; bindAlias runs right away, not
        // after the new connection is up.
        PushClient.reconnect();
        AppStore.getPushService().bindAlias();
    }

    public void refresh(int type) {
        requestUpdate(type);
    }

    /**
     * Asks the server for pending data of one kind (1 notifications and chats).
     */
    public void requestUpdate(int type) {
        // No listener is given and the result of send is ignored, so the request is simply lost
        // while the connection is down. For type 1 the line holds only type SYNC and data_type
        // "1".
        PushClient.send(Packet.newBuilder().setType(Packet.PacketType.SYNC).setDataType(String.valueOf(type)).build(), null);
    }

    /**
     * Sends a stored message (its localId set). On the server's ACK the message is marked sent
     * (status 0), otherwise failed (status 2); it is stored again and the callback hears the
     * outcome on the main thread.
     */
    public void sendMessage(final XSession session, final ChatMessage message, final SendCallback callback) {
        // Both objects go through Gson and are nested under "session" and "message"; the whole
        // object then travels as the packet's data string.
        Gson gson = new Gson();
        JSONObject data = new JSONObject();
        try {
            data.put("session", new JSONObject(gson.toJson(session)));
            data.put("message", new JSONObject(gson.toJson(message)));
        } catch (JSONException ignore) {
            // Gson output is valid JSON
        }
        // The localId is the sequence, so the server's ACK must carry the same number for the
        // listener to be found. A second send with the same localId before that ACK replaces this
        // listener in PushClient's pending map.
        Packet packet = Packet.newBuilder().setType(Packet.PacketType.SEND).setSequence(message.localId)
                .setDataType("chat").setData(data.toString()).build();
        PushClient.AckListener listener = acked -> main.post(() -> {
            message.status = acked ? 0 : 2;
            ChatSessionStore.updateMessage(session, message, message.localId);
            if (callback != null) {
                if (acked) {
                    callback.onSent(message.localId, message);
                } else {
                    callback.onFailed(message.localId, message);
                }
            }
        });
        // A failed write still goes through the listener, so the failed status is stored and the
        // callback runs, posted to the main thread like an ACK.
        if (!PushClient.send(packet, listener)) {
            listener.onAck(false);
        }
    }

    /**
     * Only tells the server; no local rows are touched here, and the packet is dropped without
     * notice when the connection is down.
     */
    public static void removeSession(XSession session) {
        JSONObject data = new JSONObject();
        try {
            data.put("session_type", session.session_type);
            data.put("x_sid", session.x_sid);
        } catch (JSONException ignore) {
            // keys are never null
        }
        PushClient.send(Packet.newBuilder().setType(Packet.PacketType.REMOVE).setData(data.toString()).build(), null);
    }
}
