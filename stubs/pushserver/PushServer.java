/*
 * Stand-in for the push server (the app's long connection, push.service.PushClient), which cannot
 * be reached here. It speaks the app's wire format: one JSON packet per line (see
 * push.proto.Push.Packet). A client opens with SYN (client id, device id, token) and gets an ACK;
 * HEART is answered with HEART; a chat SEND is kept (sentMessages) and acknowledged with an ACK
 * of the same sequence; SYNC and REMOVE are acknowledged. Messages handed in by a test or by the
 * start example (deliverNotify / deliverChat / deliverPush) go out as DATA packets to every
 * connected client, or wait until one connects; the client acknowledges each DATA packet.
 *
 * PushServer.start() binds 127.0.0.1 on the given port (0 = any free one) and returns the port;
 * the app connects to the common prefs keys push_server_host / push_server_port (default
 * 127.0.0.1:9910).
 */
package pushserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class PushServer {

    private static PushServer running;

    private final ServerSocket server;
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private final List<String> waiting = new ArrayList<>();
    private final List<String> sent = new CopyOnWriteArrayList<>();
    private final List<Long> acked = new CopyOnWriteArrayList<>();
    private final AtomicLong sequence = new AtomicLong(1000);

    private PushServer(int port) throws Exception {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this::acceptLoop, "push-server");
        accept.setDaemon(true);
        accept.start();
    }

    public static synchronized int start(int port) {
        if (running == null) {
            try {
                running = new PushServer(port);
            } catch (Exception e) {
                throw new IllegalStateException("push server could not bind " + port, e);
            }
        }
        return running.server.getLocalPort();
    }

    public static synchronized void stop() {
        if (running != null) {
            try {
                running.server.close();
                for (Client c : running.clients) {
                    c.socket.close();
                }
            } catch (Exception ignore) {
                // closing anyway
            }
            running = null;
        }
    }

    private static PushServer get() {
        if (running == null) {
            throw new IllegalStateException("push server not started");
        }
        return running;
    }

    /**
     * A notification in the form of the app's notify handlers: {type 100|110|111, subtype, to_mid,
     * ct, member, src, new, counters}.
     */
    public static void deliverNotify(String json) {
        get().deliver("notify", json);
    }

    /**
     * A chat message: {session: XSession, message: ChatMessage} in their JSON form.
     */
    public static void deliverChat(String json) {
        get().deliver("chat", json);
    }

    /**
     * A system push payload, as PushMessage.parse reads it.
     */
    public static void deliverPush(String json) {
        get().deliver("push", json);
    }

    /**
     * The data of every chat SEND received, in order.
     */
    public static List<String> sentMessages() {
        return new ArrayList<>(get().sent);
    }

    /**
     * Sequences of the DATA packets the client acknowledged.
     */
    public static List<Long> acknowledged() {
        return new ArrayList<>(get().acked);
    }

    /**
     * Waits until a client has sent its SYN; false on timeout.
     */
    public static boolean awaitClient(long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            for (Client c : get().clients) {
                if (c.synced) {
                    return true;
                }
            }
            TimeUnit.MILLISECONDS.sleep(20);
        }
        return false;
    }

    private void deliver(String dataType, String data) {
        JsonObject packet = new JsonObject();
        packet.addProperty("type", "DATA");
        packet.addProperty("seq", sequence.incrementAndGet());
        packet.addProperty("data_type", dataType);
        packet.addProperty("data", data);
        String line = packet.toString();
        synchronized (waiting) {
            boolean delivered = false;
            for (Client c : clients) {
                if (c.synced) {
                    delivered |= c.write(line);
                }
            }
            if (!delivered) {
                waiting.add(line);
            }
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Client client = new Client(socket);
                clients.add(client);
                Thread t = new Thread(client, "push-server-client");
                t.setDaemon(true);
                t.start();
            } catch (Exception e) {
                return;
            }
        }
    }

    private final class Client implements Runnable {
        final Socket socket;
        OutputStream out;
        volatile boolean synced;

        Client(Socket socket) {
            this.socket = socket;
        }

        synchronized boolean write(String line) {
            try {
                out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        private void reply(String type, long seq) {
            JsonObject packet = new JsonObject();
            packet.addProperty("type", type);
            if (seq != 0) {
                packet.addProperty("seq", seq);
            }
            write(packet.toString());
        }

        @Override
        public void run() {
            try {
                out = socket.getOutputStream();
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                String line;
                while ((line = in.readLine()) != null) {
                    if (line.trim().isEmpty()) {
                        continue;
                    }
                    JsonObject packet = new JsonParser().parse(line).getAsJsonObject();
                    long seq = packet.has("seq") ? packet.get("seq").getAsLong() : 0;
                    switch (packet.has("type") ? packet.get("type").getAsString() : "") {
                        case "SYN":
                            synced = true;
                            reply("ACK", 0);
                            synchronized (waiting) {
                                for (String w : waiting) {
                                    write(w);
                                }
                                waiting.clear();
                            }
                            break;
                        case "HEART":
                            reply("HEART", 0);
                            break;
                        case "SEND":
                            sent.add(packet.has("data") ? packet.get("data").getAsString() : "");
                            reply("ACK", seq);
                            break;
                        case "ACK":
                            acked.add(seq);
                            break;
                        default:
                            reply("ACK", seq);
                            break;
                    }
                }
            } catch (Exception ignore) {
                // the client went away
            } finally {
                clients.remove(this);
                try {
                    socket.close();
                } catch (Exception ignore) {
                    // already closed
                }
            }
        }
    }
}
