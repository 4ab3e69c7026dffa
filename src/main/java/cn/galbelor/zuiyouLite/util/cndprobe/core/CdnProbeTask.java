/*
 * Probes one URL in stages that share one CDNProbeData and one CNDConfig. onFailed only stores the
 * URL, and onFinish later runs the probe on a pool thread: it resolves the host IP, times a socket
 * connect to that IP, rewrites the URL authority to ip:port, then passes everything to
 * HttpProbeClient for the timed download. A failing stage reports through the callback's onError
 * and stops the chain, while success is reported by HttpProbeClient. Because the state is held in
 * fields, one instance serves one probe, and onFailed must run before onFinish.
 */
package cn.galbelor.zuiyouLite.util.cndprobe.core;

import android.net.Uri;
import android.text.TextUtils;

import cn.galbelor.base.util.NetworkUtils;
import cn.galbelor.zuiyouLite.app.AppController;
import cn.galbelor.zuiyouLite.util.cndprobe.bean.CDNProbeData;
import cn.galbelor.zuiyouLite.util.cndprobe.bean.CNDConfig;
import cn.galbelor.zuiyouLite.util.cndprobe.callback.ProbeListener;
import cn.galbelor.zuiyouLite.util.cndprobe.callback.ProbeResultCallback;
import cn.galbelor.zuiyouLite.util.cndprobe.util.IpResolver;

import java.io.IOException;
import java.net.Socket;

/**
 * cdn探测任务和域名探测任务
 * 指定域名的探测分为以下步骤：
 * 1、本地dns解析
 * 2、socket测速，测试目标服务器的存活并得到网络通道的延迟
 * 3、http测速，发起一个http请求，并读取响应数据，得到读取耗时
 *
 */
public class CdnProbeTask implements ProbeListener {
    private ProbeResultCallback callback;
    private CNDConfig config;
    private CDNProbeData probeData;
    private String url;

    public CdnProbeTask(ProbeResultCallback callback) {
        this.callback = callback;
    }

    // 开始执行具体的测速
    @Override
    public void onFinish() {
        /**
         * 不探测没有网络的情况
         * 不探测url为空的情况
         */
        if (!NetworkUtils.isNetworkAvailable(AppController.getAppContext())
                || TextUtils.isEmpty(url)) return;

        // onFinish returns without any callback when there is no network or no URL.
        probeData = new CDNProbeData();
        probeData.setUrl(url);
        // The host and port used later by the socket test, the URL rewrite and the Host header all
        // come from this config.
        config = new CNDConfig.Builder().address(url).build();

        // A failure to read the local IP is swallowed, and the probe continues with it unset.
        loadLocalIp();

        /**
         * resovle domain address
         */
        String serverIp = resolveIp(probeData, config);
        // resolveIp has already reported the failure through the callback, so the chain just stops
        // here.
        if (TextUtils.isEmpty(serverIp)) return;
        probeData.setServerIP(serverIp);

        /**
         * test socket connect for server
         */
        boolean socketConnectResult = testConnect(serverIp, probeData);
        // testConnect has already reported the failure, so the chain stops without a second
        // report.
        if (!socketConnectResult) return;

        // The URL is rewritten only after the socket test succeeds, so the HTTP probe targets the
        // same ip:port that was just reached.
        applyResolvedAddress(probeData);

        /**
         * test http connect
         */
        HttpProbeClient.getInstance().probeFirstPacket(config, probeData, url,callback);

    }

    // 获取本地ip
    private void loadLocalIp() {
        try {
            String localIp = IpResolver.getLocalIp(AppController.getAppContext());
            probeData.setLocalIP(localIp);
        } catch (Exception e) {
        }
    }

    // 上报错误信息
    private void reportDnsError(Exception exception, String msg) {
        // With no callback, the message is not even stored on probeData.
        if (callback != null) {
            probeData.setDnsResolveException(msg + (exception == null ? "" : exception.getMessage()));
            callback.onError(probeData, exception);
        }
    }

    // 上报连接错误信息
    private void reportConnectError(Exception exception, String msg) {
        /**
         * if enter this function, must be probed fail
         */
        if (callback != null) {
            probeData.setConnectionException(msg + (exception == null ? "" : exception.getMessage()));
            callback.onError(probeData, exception);
        }
    }

    // 使解析后的地址生效
    private void applyResolvedAddress(CDNProbeData probeData) {
        /**
         * replace cdn host with resolved ip to execute probe
         */
        StringBuilder resolvedAddressBuilder = new StringBuilder();
        resolvedAddressBuilder.append(config.ip)
                .append(":").append(config.port);
        // The authority is replaced by config.ip:config.port; for example, authority h resolved to
        // a.b.c.d on port 443 becomes a.b.c.d:443. String.replace swaps every occurrence of that
        // text anywhere in the URL.
        url = url.replace(Uri.parse(url).getAuthority(), resolvedAddressBuilder);
        probeData.setSourceUrl(url);
        // The original host is kept so the HTTP probe can send it as the Host header.
        probeData.setHost(config.host);
    }

    // 解析IP
    private String resolveIp(CDNProbeData cdnProbeData, final CNDConfig cndConfig) {
        /**
         * resolve IP
         */
        try {
            long hostProbeStartTime = System.currentTimeMillis();
            String ipResolved = IpResolver.resolveServerIp(url, cndConfig, cdnProbeData);
            long hostProbeEndTime = System.currentTimeMillis();
            if (TextUtils.isEmpty(ipResolved)) {
                reportDnsError(null, "Host parsing exception");
                return null;
            }
            // Stores elapsed milliseconds only on success; for example, a start of 1000 and an end
            // of 1035 stores 35.
            cdnProbeData.setIpProbeTime((int) (hostProbeEndTime - hostProbeStartTime));
            return ipResolved;
        } catch (Exception e) {
            reportDnsError(e, "");
            return null;
        }
    }

    // 测试连接
    private boolean testConnect(String ip, CDNProbeData data) {
        boolean extConnectResult = false;
        Socket tmpSocket = null;
        try {
            // The resolved IP is written into the shared config, which applyResolvedAddress and
            // the HTTP probe read later.
            config.setIp(ip);
            long connectStartTime = System.currentTimeMillis();
            tmpSocket = SocketConnector.connect(config.ip, config.port);
            long connectEndTime = System.currentTimeMillis();
            int connectProbeTime = (int) (connectEndTime - connectStartTime);
            if (tmpSocket.isConnected()) {
                extConnectResult = true;
                data.setConnectTime(connectProbeTime);
                /**
                 * socket connect done , close tmp socket
                 */
                tmpSocket.close();
            } else {
                // This branch returns false directly, but the finally block below still runs.
                reportConnectError(null, "No connection");
                return false;
            }
        } catch (Exception e) {
            // The prefix is empty, so only the exception's message is stored.
            reportConnectError(e, "");
            extConnectResult = false;
        } finally {
            // The socket is closed only if still open, so every exit path releases it exactly
            // once.
            if (tmpSocket != null && !tmpSocket.isClosed()) try {
                tmpSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return extConnectResult;
    }

    // 设置链接地址
    @Override
    public void onFailed(String url) {
        this.url = url;
    }
}
