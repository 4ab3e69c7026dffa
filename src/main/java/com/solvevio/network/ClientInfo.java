/*
 * Singleton that works out a User-Agent once and caches it. It takes the JVM's http.agent property
 * when that is set and not empty, and OkHttp's default otherwise.
 */
package com.solvevio.network;

/**
 * Describes this client to the servers; its User-Agent goes on requests that set none.
 */
public class ClientInfo {
    private static final ClientInfo instance = new ClientInfo();

    private String userAgent;

    public static ClientInfo getInstance() {
        return instance;
    }

    public String getUserAgent() {
        if (userAgent == null) {
            String agent = System.getProperty("http.agent");
            // An empty property counts as unset, the same as a missing one.
            userAgent = agent == null || agent.isEmpty() ? okhttp3.internal.Version.userAgent() : agent;
        }
        return userAgent;
    }
}
