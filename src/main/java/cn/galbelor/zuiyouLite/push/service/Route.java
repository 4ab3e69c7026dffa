/*
 * Parses a JSON route payload into a heartbeat interval, host and port. A payload that fails to
 * parse becomes an empty object, so each field falls back to its default.
 */
package cn.galbelor.zuiyouLite.push.service;

import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import com.solvevio.json.JsonHelper;

class Route {
    long heartbeatMillis;
    String ip;
    int port;

    /**
     * Throws NumberFormatException when heart or port is a non-empty string that is not an
     * integer.
     */
    Route(String payload) throws NumberFormatException {
        JSONObject json = JsonHelper.parseJsonObject(payload);
        if (json == null) {
            json = new JSONObject();
        }
        String strHeart = json.optString("heart");
        // heartbeat interval in seconds, 180 when absent
        int second = TextUtils.isEmpty(strHeart) ? 180 : Integer.parseInt(strHeart);
        // For example, heart "30" gives 30000 ms, and a missing heart gives 180000 ms.
        this.heartbeatMillis = TimeUnit.SECONDS.toMillis(second);
        this.ip = json.optString("ip");
        String strPort = json.optString("port");
        // A numeric port also reads as text here, so 443 becomes "443" and is parsed. A missing
        // port yields "", which falls through to -1.
        if (!TextUtils.isEmpty(strPort)) {
            this.port = Integer.parseInt(strPort);
        } else {
            this.port = json.optInt("port", -1);
        }
    }

    @Override
    public String toString() {
        return "Route{heartbeat=" + this.heartbeatMillis + ", ip=" + this.ip + ", port=" + this.port + '}';
    }
}
