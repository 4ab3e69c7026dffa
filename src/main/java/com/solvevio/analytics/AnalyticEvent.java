/*
 * Carries one tracked event from Analytics through EventFieldResolver; toJson renders only action,
 * otype, src and data for debug logging, and returns an error text instead of throwing.
 */
package com.solvevio.analytics;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class AnalyticEvent {
    String action;
    Map<String, Object> data;
    /**
     * -1 marks no entity id; Analytics writes id only when the value is zero or more.
     */
    long entityId = -1;
    String logId;
    String objectType;
    long ownerId;
    String source;

    AnalyticEvent() {
    }

    String toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("action", this.action);
            json.put("otype", this.objectType);
            json.put("src", this.source);
            json.put("data", this.data);
            return json.toString();
        } catch (JSONException ex) {
            ex.printStackTrace();
            return "ERROR!!JSONException" + ex.getMessage();
        }
    }
}
