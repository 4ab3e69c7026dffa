/*
 * Reads the JVM http.proxyHost and http.proxyPort properties and returns them as a ProxyInfo, or
 * null when no usable proxy is set.
 */
package com.solvevio.network.util;

import android.text.TextUtils;

public class ProxyUtils {

    public static ProxyInfo getSystemProxy() {
        try {

            String host = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");

            if (!TextUtils.isEmpty(host)) {

                // A missing port becomes -1, which yields null, so a host alone is not enough.
                if (portStr == null) portStr = "-1";

                // A non-numeric port throws NumberFormatException, and the catch turns it into
                // null; "8080" gives ProxyInfo(host, 8080).
                int port = Integer.parseInt(portStr);

                if (port != -1) return new ProxyInfo(host, port);
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * Immutable host and port pair.
     */
    public static class ProxyInfo {

        public final String host;
        public final int port;

        public ProxyInfo(String host, int port) {
            this.host = host;
            this.port = port;
        }
    }
}
