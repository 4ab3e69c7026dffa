/*
 * Times one HTTP request and turns it into a DiagnosisEntry. create stamps the start time, and the
 * chainable setters record connect time, media type and either code and size or an error, with
 * those last two also stamping the end time. report builds the entry, resolves the host on the
 * calling thread, and hands the entry to DiagnosisReporter: as an image record for async requests,
 * otherwise as an API record.
 */
package cn.galbelor.zuiyouLite.common.network.diagnosis;

import android.text.TextUtils;

import com.solvevio.network.util.HostUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;

import okhttp3.MediaType;

import org.json.JSONArray;

public class RequestDiagnosis {

    private String url;
    private String host;
    /**
     * These defaults stay until setCodeAndSize or setErrorInfo runs; report copies whatever is
     * set.
     */
    private int connectState = Integer.MIN_VALUE;
    private long startTime = -1;
    private long connectTime = -1;
    private long endTime = -1;
    private long contentLength = 0;
    private MediaType mediaType;
    private String error;
    private boolean async;
    private String method;

    public static RequestDiagnosis create(String url, String host, String method, boolean async) {
        RequestDiagnosis diagnosis = new RequestDiagnosis();
        diagnosis.url = url;
        diagnosis.host = host;
        diagnosis.async = async;
        // String.valueOf turns a null method into the text "null", so it becomes "NULL" rather
        // than throwing.
        diagnosis.method = String.valueOf(method).toUpperCase();
        diagnosis.startTime = System.currentTimeMillis();
        return diagnosis;
    }

    private RequestDiagnosis() {
    }

    public RequestDiagnosis setConnectTime(long connectTime) {
        this.connectTime = connectTime;
        return this;
    }

    public RequestDiagnosis setCodeAndSize(int code, long size) {
        this.contentLength = size;
        this.connectState = code;
        this.endTime = System.currentTimeMillis();
        return this;
    }

    public RequestDiagnosis setErrorInfo(int code, String error) {
        this.connectState = code;
        this.error = error;
        this.endTime = System.currentTimeMillis();
        return this;
    }

    public RequestDiagnosis setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public void report() {
        // Skips the diagnosis upload paths themselves, so an upload does not feed back into
        // another record.
        if (url.contains("/diagnosis/cdn/api") || url.contains("/diagnosis/cdn/image") || url.contains("/diagnosis/cdn/video")) {
            //don't report diagnosis data
            return;
        }
        DiagnosisEntry entry = new DiagnosisEntry();
        entry.timestamp = System.currentTimeMillis();
        // Only the code -3 sets connectState to 1; every code, -3 included, is still copied to
        // httpCode.
        if (-3 == connectState) {
            entry.httpCode = connectState;
            entry.connectState = 1;
        } else {
            entry.httpCode = connectState;
            entry.connectState = 0;
        }
        entry.url = url;
        entry.method = method;
        entry.connectTime = connectTime;
        entry.responseTime = endTime - startTime;
        entry.contentLength = contentLength;
        entry.contentType = String.valueOf(mediaType);
        entry.error = error;
        try {
            // The lookup runs only for non-empty host names that are not already IP literals; an
            // UnknownHostException is dropped quietly and leaves localDnsIps null.
            if (!TextUtils.isEmpty(host) && !HostUtils.isIpAddress(host)) {
                InetAddress[] addresses = InetAddress.getAllByName(host);
                if (addresses != null) {
                    JSONArray localDNSIps = new JSONArray();
                    for (InetAddress add : addresses) {
                        localDNSIps.put(add.getHostAddress());
                    }
                    entry.localDnsIps = localDNSIps;
                }
            }
        } catch (Exception e) {
            if (!(e instanceof UnknownHostException)) {
                e.printStackTrace();
            }
        }

        if (async) {
            DiagnosisReporter.getInstance().addImageRecord(entry);
        } else {
            DiagnosisReporter.getInstance().addApiRecord(entry);
        }
    }


}
