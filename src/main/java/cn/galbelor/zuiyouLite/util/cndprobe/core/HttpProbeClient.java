/*
 * Times an HTTP fetch of the rewritten ip:port URL through one shared OkHttp client, sending the
 * original host as the Host header. The body is read in 2 KB chunks until Content-Length is
 * reached or more than 50 KB have been read. The time elapsed since before the request is then
 * stored and onSuccess is called. Non-200 codes and exceptions go to onError through
 * reportFirstPacketError, and the client's 10-second connect and read timeouts bound each attempt.
 */
package cn.galbelor.zuiyouLite.util.cndprobe.core;

import cn.galbelor.zuiyouLite.util.cndprobe.bean.CDNProbeData;
import cn.galbelor.zuiyouLite.util.cndprobe.bean.CNDConfig;
import cn.galbelor.zuiyouLite.util.cndprobe.callback.ProbeResultCallback;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Implement for the probe http connection download packet speed
 *
 * 做的事情：
 *
 * okhttp拉取一次目标资源，请求头带上原始的 Host
 * 读取响应数据，直到读完 Content-Length 或超过 50k
 * 统计读取耗时
 *
 */
public class HttpProbeClient {
    private final OkHttpClient client;
    private volatile static HttpProbeClient instance;

    private HttpProbeClient() {
        // Sets a process-wide JVM property, read by the JDK's own HTTP connection, that permits
        // restricted headers such as Host; it is set once, when the singleton is built.
        System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        client = builder.connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(10L, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Double-checked locking on the volatile field creates the client once, even with concurrent
     * probe threads.
     */
    public static HttpProbeClient getInstance() {
        if (instance == null) {
            synchronized (HttpProbeClient.class) {
                if (instance == null) {
                    instance = new HttpProbeClient();
                }
            }
        }
        return instance;
    }

    public void probeFirstPacket(CNDConfig config, CDNProbeData probeData, String url, ProbeResultCallback callback) {
        /**
         * Http 下载测速时使用了 OKHTTP 作为请求客户端，请求时统计读取数据包大小，
         * 限制只拉取 50k 以内，读取结束后记录请求耗时
         */

        long startTime = System.currentTimeMillis();
        /**
         * Access cdn request and switch to the virtual host
         */
        Request.Builder builder = new Request.Builder()
                .url(url)
                .addHeader("Host", config.host);
        Request request = builder.build();
        InputStream inputStream = null;
        try {
            // The timer started before this call, so the recorded time covers connecting, the
            // response headers and the body read.
            Response response = client.newCall(request).execute();

            // 检测开始读取响应大小和时间
            byte[] buf = new byte[2048];
            inputStream = response.body().byteStream();
            // contentLength is -1 when the length is unknown, so currentLength >= contentLength
            // holds after the first read and the loop stops after one chunk.
            long contentLength = response.body().contentLength();
            long currentLength = 0;
            if (response.code() == 200) {
                while (true) {
                    int read = inputStream.read(buf);
                    // If the stream ends before either limit is reached, the method returns with
                    // no callback at all; the finally block still closes the stream.
                    if (read == -1) {
                        // response read done, close input stream
                        return;
                    }
                    currentLength += read;
                    // With a Content-Length of 100000 and full 2048-byte reads, 25 reads give
                    // 51200, which is not over the limit, so the loop stops after 26 reads at
                    // 53248 bytes.
                    if (currentLength >= contentLength || currentLength > 1024 * 50) {
                        // response data array done, finish probe
                        break;
                    }
                }
                long endTime = System.currentTimeMillis();
                probeData.setReadFirstPacketTime((int) (endTime - startTime));
                /**
                 * firstPacket read done
                 */
                callback.onSuccess(probeData);
            } else {
                /**
                 * request fail
                 */
                reportFirstPacketError(callback, probeData, "connect error，response code：" + response.code());
            }
        } catch (IOException e) {
            // Both catch branches store only the exception's message, and the callback receives
            // null as the exception.
            reportFirstPacketError(callback, probeData, e.getMessage());
        } catch (Exception e) {
            reportFirstPacketError(callback, probeData, e.getMessage());
        } finally {
            if (inputStream != null) try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void reportFirstPacketError(ProbeResultCallback callback, CDNProbeData probeData, String s) {
        /**
         * if enter this function, must be probe fail
         */
        if (probeData == null || callback == null) return;
        probeData.setFirstPacketException(s);
        callback.onError(probeData, null);
    }

}
