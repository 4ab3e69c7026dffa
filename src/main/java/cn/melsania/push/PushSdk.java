/*
 * Process-wide singleton. init stores the callback once, loads or creates the client id in
 * SharedPreferences named after the app id, then announces it. deliver and report pass their
 * messages on to the callback. The callback field doubles as the initialized flag, so deliver and
 * report do nothing before init, and any later init is ignored.
 */
package cn.melsania.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.UUID;

/**
 * The push SDK as the app sees it: registration (a client id kept for the install), the member
 * alias, and delivery of incoming payloads and clicks to the app's PushCallback. Payloads arrive
 * through the app's push connection, which is the one channel here.
 */
public class PushSdk {

    private static final String CHANNEL = "conn";
    private static final PushSdk instance = new PushSdk();

    private PushCallback callback;
    private String clientId;
    private String alias;

    public static PushSdk getInstance() {
        return instance;
    }

    public static String getChannelName() {
        return CHANNEL;
    }

    private PushSdk() {
    }

    /**
     * Registers once per process and reports the client id through onRegister.
     */
    public synchronized void init(Context context, String appId, PushCallback callback) {
        if (this.callback != null) {
            return;
        }
        this.callback = callback;
        // The file name includes appId, so each app id gets its own client id.
        SharedPreferences prefs = context.getSharedPreferences("push_sdk_" + appId, Context.MODE_PRIVATE);
        clientId = prefs.getString("client_id", null);
        if (TextUtils.isEmpty(clientId)) {
            // A random UUID without dashes, 32 hex characters. apply writes in the background, and
            // the id is reused on later launches.
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("client_id", clientId).apply();
        }
        // Announced on the first init of each process, whether the id was just created or loaded.
        callback.onRegister(CHANNEL, clientId);
    }

    public synchronized String getClientId() {
        return clientId;
    }

    public synchronized void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * A payload from the push connection: a data message (event 1) for the app to handle.
     */
    public void deliver(JSONObject payload) {
        PushCallback cb;
        // The callback is read under the lock and called outside it, so a slow callback does not
        // hold the SDK's lock.
        synchronized (this) {
            cb = callback;
        }
        if (cb != null) {
            cb.onEvent(1, CHANNEL, PushMessage.parse(payload, CHANNEL));
        }
    }

    /**
     * Events the app's notifications report back: 2 shown, 3 clicked, 4 dismissed.
     */
    public void report(int eventId, PushMessage message) {
        PushCallback cb;
        synchronized (this) {
            cb = callback;
        }
        if (cb != null) {
            cb.onEvent(eventId, CHANNEL, message);
        }
    }
}
