/*
 * Checks each hostname by passing it and the session to the platform's default HttpsURLConnection
 * verifier and returning that answer unchanged.
 */
package com.solvevio.network.custom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 使用平台默认的主机名校验.
 */
public class TrustAllHostnameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
