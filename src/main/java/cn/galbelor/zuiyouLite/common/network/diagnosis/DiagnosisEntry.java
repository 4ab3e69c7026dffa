/*
 * Holds one network request's diagnosis record, with SerializedName giving the JSON key for each
 * field.
 */
package cn.galbelor.zuiyouLite.common.network.diagnosis;

import com.google.gson.annotations.SerializedName;

import org.json.JSONArray;

public class DiagnosisEntry {

    @SerializedName("ct")
    public long timestamp;

    @SerializedName("url")
    public String url;

    @SerializedName("method")
    public String method;


    /**
     * Set to 1 when the recorded code is -3, and to 0 otherwise; see RequestDiagnosis.report.
     */
    @SerializedName("connect_state")
    public int connectState;

    @SerializedName("connect_ts")
    public long connectTime;

    /**
     * Milliseconds from request creation to when its code or error was set, not a clock time.
     */
    @SerializedName("response_ts")
    public long responseTime;

    @SerializedName("content-length")
    public long contentLength;

    @SerializedName("content-type")
    public String contentType;

    @SerializedName("http_code")
    public int httpCode;

    /**
     * Addresses the host name resolved to; stays null for IP hosts or failed lookups.
     */
    @SerializedName("local_dns_ips")
    public JSONArray localDnsIps;

    @SerializedName("error")
    public String error;

}
