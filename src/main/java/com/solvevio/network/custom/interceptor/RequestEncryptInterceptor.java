/*
 * Rewrites each outgoing request by picking the scheme and port anew and adding identity and agent
 * headers. A POST body of JSON or plain text is parsed and filled with RequestConfig parameters.
 * It is then sent either as signed plain JSON or AES-encoded, depending on the crypto mode and
 * path. The protocol key used for encoding is the one ResponseDecryptInterceptor stores from
 * replies.
 */
package com.solvevio.network.custom.interceptor;

import android.text.TextUtils;

import com.solvevio.network.ClientInfo;
import com.solvevio.network.NetCrypto;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求加密拦截器
 * <p>
 * 1、转换https到http；
 * 2、加密参数；
 */
public class RequestEncryptInterceptor implements Interceptor {

    public interface RequestConfig {
        void injectParams(JSONObject json);

        boolean isForceHttps();

        boolean isGrayEnabled();

        int getCryptoMode();

        long getMid();

        String getAppVersion();
    }

    /**
     * Hosts on this list keep https when the request already uses it; matching is exact and
     * case-sensitive.
     */
    private static final List<String> SKIP_HOSTS = Arrays.asList(new String[]{"api.weibo.com", "api.weixin.qq.com", "graph.qq.com"});

    public static boolean isSkipHost(String host) {
        return SKIP_HOSTS.contains(host);
    }

    private RequestConfig config;

    public RequestEncryptInterceptor(RequestConfig config) {
        this.config = config;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        HttpUrl httpUrl = original.url();

        String protocol = httpUrl.scheme();
        String host = httpUrl.host();
        int port = httpUrl.port();

        // 1、转发协议
        boolean forceHttps = ("https".equals(protocol) && isSkipHost(host)) || config.isForceHttps();
        // Forced https always uses port 443; otherwise 443 becomes 80 and any other port is kept.
        // So https on 443 for an unlisted host becomes http on 80, while http on 8080 stays 8080.
        HttpUrl.Builder builder = new HttpUrl.Builder();
        builder.scheme(forceHttps ? "https" : "http").host(httpUrl.host());
        // 2、修改端口
        builder = builder.port(forceHttps ? 443 : (port == 443 ? 80 : port))
                .encodedUsername(httpUrl.encodedUsername())
                .encodedPassword(httpUrl.encodedPassword())
                .encodedPath(httpUrl.encodedPath())
                .encodedQuery(httpUrl.encodedQuery())
                .encodedFragment(httpUrl.encodedFragment());

        // 3、新的HTTP URL
        HttpUrl newHttpUrl = builder.build();

        // 4、构建新的请求
        Request.Builder reqBuilder = original.newBuilder();

        // 5、设置request参数
        reqBuilder.addHeader("ZYP", "mid=" + config.getMid());
        // 5.1 X-Xc-Agent用于描述客户端的一些状态
        reqBuilder.addHeader("X-Xc-Agent", buildAgentHeader());
        // UA为空时补上默认UA
        if (TextUtils.isEmpty(original.header("User-Agent")))
            reqBuilder.addHeader("User-Agent", ClientInfo.getInstance().getUserAgent());

        // The URL is set before any body handling, so non-POST requests and unparsed bodies still
        // go out rewritten. The addHeader calls above append to, rather than replace, existing
        // values.
        reqBuilder.url(newHttpUrl);

        if (original.method().equalsIgnoreCase("post")) {
            RequestBody oldBody = original.body();
            if (oldBody != null) {
                MediaType mediaType = oldBody.contentType();

                // Only bodies with no content type, text/plain or application/json are rewritten;
                // other types keep their original body.
                if (mediaType == null || mediaType.toString().contains("text/plain") || mediaType.toString().contains("application/json")) {
                    Buffer buffer = new Buffer();
                    oldBody.writeTo(buffer);

                    String oldCon = buffer.readUtf8();
                    buffer.close();

                    try {
                        JSONObject jsonObject;

                        // 6、注入参数
                        if (TextUtils.isEmpty(oldCon))
                            jsonObject = new JSONObject();
                        else
                            jsonObject = new JSONObject(oldCon);

                        // An empty body becomes an empty JSON object, so parameters are injected
                        // into every parsed POST; injectParams fills jsonObject in place.
                        config.injectParams(jsonObject);

                        byte[] oldContent = jsonObject.toString().getBytes(Charset.forName("UTF-8"));

                        // Any mode other than 2 sends signed plain JSON. In mode 2 only URLs
                        // containing /recapi or /topic/create_v2 do. All others are AES-encoded,
                        // signed with signEncrypted and carry the current protocol key in
                        // X-Xc-Proto-Req.
                        if (config.getCryptoMode() != 2) {
                            reqBuilder.url(NetCrypto.sign(newHttpUrl.toString(), oldContent))
                                    .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), oldContent));
                        } else {
                            if (isEncryptedPath(newHttpUrl.toString())) {
                                reqBuilder.url(NetCrypto.sign(newHttpUrl.toString(), oldContent))
                                        .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), oldContent));
                            } else {
                                byte[] content = NetCrypto.encodeAES(oldContent);
                                reqBuilder.url(NetCrypto.signEncrypted(newHttpUrl.toString(), content));
                                reqBuilder.addHeader("X-Xc-Proto-Req", NetCrypto.getProtocolKey())
                                        .post(RequestBody.create(MediaType.parse("application/xcp"), content));
                            }
                        }

                        // Request-Type text/json makes ResponseDecryptInterceptor run checkJson on
                        // the reply.
                        reqBuilder.addHeader("Request-Type", "text/json");
                    } catch (JSONException e) {
                        // A body that is not a JSON object keeps its original content and gets no
                        // Request-Type, but the new URL and headers still apply.
                        e.printStackTrace();
                    }
                }
            }
        }
        return chain.proceed(reqBuilder.build());
    }

    /**
     * Yields av=<version>,dt=0 and appends ,gray=on when gray is enabled; dt is always 0.
     */
    private String buildAgentHeader() {
        StringBuilder agent = new StringBuilder();

        agent.append("av=")
                .append(config.getAppVersion())
                .append(",")
                .append("dt=")
                .append("0");
        if (config.isGrayEnabled()) {
            agent.append(",")
                    .append("gray=")
                    .append("on");
        }
        return agent.toString();
    }

    /**
     * Matches substrings anywhere in the full URL string, including host and query.
     */
    private boolean isEncryptedPath(String url) {
        if (url == null)
            return false;
        return url.contains("/recapi") || url.contains("/topic/create_v2");
    }

}
