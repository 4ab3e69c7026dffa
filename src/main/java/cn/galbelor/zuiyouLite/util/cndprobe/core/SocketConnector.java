/*
 * Makes the one blocking TCP connect the probe uses, with a fixed timeout; the caller owns the
 * returned socket and must close it.
 */
package cn.galbelor.zuiyouLite.util.cndprobe.core;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Opens the probe's TCP connection.
 */
class SocketConnector {

    private static final int CONNECT_TIMEOUT_MS = 10 * 1000;

    /**
     * A socket connected to ip:port; throws when the connection fails or times out (10 s).
     */
    static Socket connect(String ip, int port) throws IOException {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT_MS);
        } catch (IOException e) {
            // Closing here keeps the unconnected socket from leaking before the error is rethrown
            // to the caller.
            socket.close();
            throw e;
        }
        return socket;
    }
}
