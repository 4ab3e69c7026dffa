/*
 * One background thread connects, writes a SYN, then reads JSON lines until the socket ends,
 * passes each packet to handle, and loops to connect again. The socket and its stream are static
 * state guarded by the class lock, so writes from caller threads and from the worker never
 * interleave. closeSocket clears them and fails every listener still waiting. send can only
 * succeed once start has run and a connection is up.
 */
package cn.galbelor.zuiyouLite.push.service;

import android.text.TextUtils;

import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.common.instance.MsgBadgeManager;
import cn.galbelor.zuiyouLite.error.ErrorReporter;
import cn.galbelor.zuiyouLite.push.data.ChatMessage;
import cn.galbelor.zuiyouLite.push.data.XSession;
import cn.galbelor.zuiyouLite.push.d.NotifyDispatcher;
import cn.galbelor.zuiyouLite.push.proto.Push.Packet;
import cn.galbelor.zuiyouLite.push.store.ChatSessionStore;

import cn.melsania.push.PushSdk;

import com.google.gson.Gson;
import com.solvevio.components.log.XlogWrapper;
import com.solvevio.json.JsonHelper;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The push connection: one socket to the push server (host and port from the common prefs keys
 * "push_server_host" / "push_server_port", default 127.0.0.1:9910), opened with a SYN, kept with
 * a heartbeat every 30 s, and reopened 10 s after it drops. Server DATA packets are handled by
 * kind and acknowledged: "notify" goes to the notification handlers, "chat" into the chat store,
 * "push" to the push SDK. Chat messages go out as SEND packets and are confirmed by an ACK with
 * the same sequence.
 */
public final class PushClient {

    public interface AckListener {
        void onAck(boolean acked);
    }

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final long HEART_MS = 30_000L;
    private static final long RETRY_MS = 10_000L;

    /**
     * Waiting listeners keyed by packet sequence. The map is concurrent because send runs on
     * caller threads while ACKs and closeSocket remove entries from other threads.
     */
    private static final Map<Long, AckListener> pending = new ConcurrentHashMap<>();
    /**
     * The loop continues only while it is the current worker, so a thread replaced by a later
     * start leaves at its next outer pass.
     */
    private static volatile Thread worker;
    private static Socket socket;
    private static OutputStream out;
    private static volatile boolean running;
    /**
     * Set by reconnect so the next disconnect skips the RETRY_MS wait once; the loop clears it.
     */
    private static volatile boolean reopenNow;

    private PushClient() {
    }

    public static String getClientId() {
        return PushSdk.getInstance().getClientId();
    }

    /**
     * Starts the connection unless it is already running.
     */
    public static synchronized void start() {
        // running stays true through drops and retries, so a new thread is made only after stop.
        if (running) {
            return;
        }
        running = true;
        worker = new Thread(PushClient::loop, "push-connection");
        worker.setDaemon(true);
        worker.start();
    }

    /**
     * Drops the connection so it reopens at once with the current token and client id.
     */
    public static void reconnect() {
        // The flag is set before closing, so the worker, woken by the closed socket, reconnects
        // without waiting. If the connection was stopped, start makes a new worker instead, and
        // the flag skips the wait after that worker's first connection ends.
        reopenNow = true;
        closeSocket();
        start();
    }

    public static synchronized void stop() {
        running = false;
        closeSocket();
    }

    /**
     * Sends the packet; false when the connection is not up. A listener given for a packet with a
     * sequence hears the matching ACK (true) or the loss of the connection (false).
     */
    public static boolean send(Packet packet, AckListener listener) {
        if (listener != null) {
            // The listener is registered before writing, so an ACK read on the worker right after
            // the write finds it. On a failed write the entry is taken back without calling the
            // listener.
            pending.put(packet.getSequence(), listener);
        }
        if (write(packet)) {
            return true;
        }
        if (listener != null) {
            pending.remove(packet.getSequence());
        }
        return false;
    }

    private static synchronized boolean write(Packet packet) {
        // out is null between connections, so send fails at once instead of blocking.
        if (out == null) {
            return false;
        }
        try {
            out.write((packet.toLine() + "\n").getBytes(UTF8));
            out.flush();
            return true;
        } catch (Exception e) {
            XlogWrapper.warn("PushClient", "write failed: " + e);
            return false;
        }
    }

    private static void loop() {
        while (running && worker == Thread.currentThread()) {
            try {
                String host = AppStore.getCommonPrefs().getString("push_server_host", "127.0.0.1");
                int port = AppStore.getCommonPrefs().getInt("push_server_port", 9910);
                Socket s = new Socket();
                // Host and port are re-read from the prefs on every attempt, and connecting waits
                // at most 10 s.
                s.connect(new InetSocketAddress(host, port), 10_000);
                // The read timeout equals the heartbeat period: 30 s without a line makes readLine
                // throw SocketTimeoutException, which sends a HEART. Heartbeats therefore go out
                // only while the server is silent.
                s.setSoTimeout((int) HEART_MS);
                synchronized (PushClient.class) {
                    socket = s;
                    out = s.getOutputStream();
                }
                write(PushPacketFactory.createSynPacket());
                BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), UTF8));
                // A socket closed by reconnect or stop makes readLine throw, and so does a line
                // that fails to parse; both leave through the catch below, and the connection is
                // reopened.
                while (running) {
                    String line;
                    try {
                        line = reader.readLine();
                    } catch (java.net.SocketTimeoutException idle) {
                        write(PushPacketFactory.createHeartPacket());
                        continue;
                    }
                    if (line == null) {
                        break;
                    }
                    if (!TextUtils.isEmpty(line)) {
                        handle(Packet.parse(line));
                    }
                }
            } catch (Exception e) {
                XlogWrapper.info("PushClient", "connection closed: " + e);
            }
            closeSocket();
            // After reconnect, wait is false and the next attempt starts at once; after an
            // ordinary drop the worker sleeps 10 s first.
            boolean wait = !reopenNow;
            reopenNow = false;
            if (running && wait) {
                try {
                    Thread.sleep(RETRY_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private static void closeSocket() {
        Socket s;
        // The fields are cleared under the lock so that write sees out as null from then on; the
        // close itself happens outside the lock.
        synchronized (PushClient.class) {
            s = socket;
            socket = null;
            out = null;
        }
        if (s != null) {
            try {
                s.close();
            } catch (Exception ignore) {
                // already closed
            }
        }
        // Remove-then-call: an ACK racing with this loop removes the same key, and only the remove
        // that gets the listener calls it, so the listener hears a single outcome.
        for (Long seq : pending.keySet()) {
            AckListener listener = pending.remove(seq);
            if (listener != null) {
                listener.onAck(false);
            }
        }
    }

    private static void handle(Packet packet) {
        switch (packet.getType()) {
            case ACK: {
                AckListener listener = pending.remove(packet.getSequence());
                if (listener != null) {
                    listener.onAck(true);
                }
                break;
            }
            case HEART:
                break;
            case DATA:
                try {
                    dispatch(packet.getDataType(), packet.getData());
                } catch (Exception e) {
                    ErrorReporter.report(e);
                }
                // Every DATA packet is acknowledged with ack type 1 and its own sequence, even
                // when dispatch threw or the data type matched none of the three kinds.
                write(PushPacketFactory.createAckPacket(packet.getSequence(), 1));
                break;
            default:
                break;
        }
    }

    private static void dispatch(String dataType, String data) {
        if ("notify".equals(dataType)) {
            NotifyDispatcher.handleNotifyMessage(data);
        } else if ("push".equals(dataType)) {
            PushSdk.getInstance().deliver(JsonHelper.parseJsonObject(data));
        } else if ("chat".equals(dataType)) {
            receiveChat(JsonHelper.parseJsonObject(data));
        }
    }

    /**
     * {session, message}: the message joins its stored session (or the given one, if new) as
     * unread.
     */
    private static void receiveChat(JSONObject json) {
        Gson gson = new Gson();
        // This runs on the connection thread, so the store writes and the SessionUpdateEvent post
        // happen off the main thread.
        XSession given = gson.fromJson(json.optJSONObject("session").toString(), XSession.class);
        ChatMessage message = gson.fromJson(json.optJSONObject("message").toString(), ChatMessage.class);
        // A stored session wins over the packet's copy and keeps its own unread count and weight;
        // the packet's session is used only when none is stored.
        XSession session = ChatSessionStore.querySession(given.session_type, given.x_sid);
        if (session == null) {
            session = given;
        }
        session.unread++;
        // localId 0 makes updateMessage insert a new row and assign the id.
        message.localId = 0;
        message.status = 0;
        ChatSessionStore.updateMessage(session, message, 0);
        MsgBadgeManager.getInstance().updateUnreadCount();
    }
}
