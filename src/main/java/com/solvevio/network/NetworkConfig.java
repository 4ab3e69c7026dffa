/*
 * Hands out fresh OkHttp client builders from one eagerly created instance, each preset with a
 * 15-second connect timeout, 20-second read and write timeouts and a dispatcher from
 * DispatcherFactory. Callers add their own interceptors and build.
 */
package com.solvevio.network;

import com.solvevio.network.custom.TrustAllHostnameVerifier;
import com.solvevio.network.dispatcher.DispatcherFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Connection settings shared by the API client and the downloader.
 */
public class NetworkConfig {
    private static final NetworkConfig instance = new NetworkConfig();

    private static final long CONNECT_TIMEOUT_SECONDS = 15;
    private static final long READ_TIMEOUT_SECONDS = 20;
    private static final long WRITE_TIMEOUT_SECONDS = 20;

    public static NetworkConfig getInstance() {
        return instance;
    }

    /**
     * A new client builder with the timeouts, a dispatcher and the hostname verifier set.
     */
    public OkHttpClient.Builder getConfig() {
        // Each call returns a new builder, so interceptors one caller adds, as ServiceFactory
        // does, never reach another caller's client.
        return new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .dispatcher(DispatcherFactory.create("api"))
                .hostnameVerifier(new TrustAllHostnameVerifier());
    }
}
