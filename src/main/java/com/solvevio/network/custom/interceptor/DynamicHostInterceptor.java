/*
 * Swaps the host of each outgoing request for the one the supplied provider returns, keeping
 * scheme, port, path and query. The request is then passed down the chain.
 */
package com.solvevio.network.custom.interceptor;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 动态Host分发拦截器
 */
public class DynamicHostInterceptor implements Interceptor {

    public interface DynamicHostProvider {
        String getDynamicHost(String original);
    }

    private DynamicHostProvider hostProvider;

    public DynamicHostInterceptor(DynamicHostProvider hostProvider) {
        this.hostProvider = hostProvider;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl httpUrl = request.url();

        String srcHost = httpUrl.host();
        Request newRequest = null;

        if (srcHost != null) {
            try {
                HttpUrl.Builder builder = httpUrl.newBuilder();
                String newHost = resolveHost(srcHost);
                // Only a non-empty host that differs ignoring case replaces the original. For
                // example, a provider returning HOST for host causes no rewrite.
                if (!TextUtils.isEmpty(newHost) && srcHost.compareToIgnoreCase(newHost) != 0) {
                    builder.host(newHost);

                    Request.Builder reqBuilder = request.newBuilder();
                    reqBuilder.url(builder.build());
                    newRequest = reqBuilder.build();
                }
            } catch (Exception ignore) {
            }
        }

        // A failure while resolving or building, such as a malformed host from the provider,
        // leaves newRequest null, so the untouched request is sent.
        if (newRequest == null)
            return chain.proceed(request);
        else
            return chain.proceed(newRequest);
    }

    /**
     * With no provider the host comes back unchanged, which the comparison above treats as no
     * rewrite.
     */
    private String resolveHost(String host) {
        if (hostProvider != null)
            return hostProvider.getDynamicHost(host);
        return host;
    }
}
