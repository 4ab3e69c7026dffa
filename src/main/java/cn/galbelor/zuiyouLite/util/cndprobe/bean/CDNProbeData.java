/*
 * Holds the results of one CDN probe of a URL: the DNS resolve time, resolved IP list and resolve
 * error, the connection time and error, the first-packet time and error, the probed server IP and
 * the device's own IP. The Gson names on the fields match the keys that buildData writes, so
 * parsed data and the reported map use the same naming. sourceUrl and host carry no serialized
 * name and buildData leaves them out; they only show up in toString.
 */
package cn.galbelor.zuiyouLite.util.cndprobe.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class CDNProbeData {

    /**
     * Reported as detect_url; sourceUrl next to it is stored separately and is not part of the
     * buildData map.
     */
    @SerializedName("detect_url")
    private String url;
    private String sourceUrl;
    private String host;
    @SerializedName("ip_list")
    private List<String> ipList;
    /**
     * The three int timings default to 0, so a stage that never had its value set is still
     * reported by buildData, as 0, rather than left out.
     */
    @SerializedName("dns_resolve_time")
    private int ipProbeTime;
    @SerializedName("dns_resolve_exception")
    private String dnsResolveException;
    @SerializedName("connection_time")
    private int connectTime;
    @SerializedName("first_packet_time")
    private int readFirstPacketTime;
    @SerializedName("first_packet_exception")
    private String firstPacketException;
    @SerializedName("detect_ip")
    private String serverIP;
    @SerializedName("connection_exception")
    private String connectionException;

    @SerializedName("self_ip")
    private String localIP;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getIpProbeTime() {
        return ipProbeTime;
    }

    public void setIpProbeTime(int ipProbeTime) {
        this.ipProbeTime = ipProbeTime;
    }

    public int getConnectTime() {
        return connectTime;
    }

    public void setConnectTime(int connectTime) {
        this.connectTime = connectTime;
    }

    public int getReadFirstPacketTime() {
        return readFirstPacketTime;
    }

    public void setReadFirstPacketTime(int readFirstPacketTime) {
        this.readFirstPacketTime = readFirstPacketTime;
    }

    public String getServerIP() {
        return serverIP;
    }

    public void setServerIP(String serverIP) {
        this.serverIP = serverIP;
    }

    public String getLocalIP() {
        return localIP;
    }

    public void setLocalIP(String localIP) {
        this.localIP = localIP;
    }

    public List<String> getIpList() {
        return ipList;
    }

    public void setIpList(List<String> ipList) {
        this.ipList = ipList;
    }

    public String getDnsResolveException() {
        return dnsResolveException;
    }

    public void setDnsResolveException(String dnsResolveException) {
        this.dnsResolveException = dnsResolveException;
    }

    public String getFirstPacketException() {
        return firstPacketException;
    }

    public void setFirstPacketException(String firstPacketException) {
        this.firstPacketException = firstPacketException;
    }

    public String getConnectionException() {
        return connectionException;
    }

    public void setConnectionException(String connectionException) {
        this.connectionException = connectionException;
    }

    /**
     * Builds the flat report map. The URL, the timings, the IP list and both IPs are always put,
     * even when null. Each exception entry is added only when TextUtils.isEmpty finds it
     * non-empty, so a null or empty error leaves no key at all. For example, a probe whose DNS and
     * connection stages set no error but whose first read did yields eight keys: the seven fixed
     * ones plus first_packet_exception.
     */
    public HashMap<String, Object> buildData() {
        HashMap<String, Object> data = new HashMap<>();
        data.put("detect_url", url);
        data.put("dns_resolve_time", ipProbeTime);
        if (!TextUtils.isEmpty(dnsResolveException)) {
            data.put("dns_resolve_exception", dnsResolveException);
        }
        // The list itself is put by reference, so later changes to ipList show through the
        // returned map.
        data.put("ip_list", ipList);
        data.put("detect_ip", serverIP);
        data.put("connection_time", connectTime);
        if (!TextUtils.isEmpty(connectionException)) {
            data.put("connection_exception", connectionException);
        }
        data.put("first_packet_time", readFirstPacketTime);
        if (!TextUtils.isEmpty(firstPacketException)) {
            data.put("first_packet_exception", firstPacketException);
        }
        data.put("self_ip", localIP);
        return data;
    }

    @Override
    public String toString() {
        return "CDNProbeData{" +
                "url='" + url + '\'' +
                ", sourceUrl='" + sourceUrl + '\'' +
                ", host='" + host + '\'' +
                ", ipList=" + ipList +
                ", ipProbeTime=" + ipProbeTime +
                ", dnsResolveException='" + dnsResolveException + '\'' +
                ", connectTime=" + connectTime +
                ", readFirstPacketTime=" + readFirstPacketTime +
                ", firstPacketException='" + firstPacketException + '\'' +
                ", serverIP='" + serverIP + '\'' +
                ", connectionException='" + connectionException + '\'' +
                ", localIP='" + localIP + '\'' +
                '}';
    }
}
