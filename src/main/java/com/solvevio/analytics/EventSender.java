/*
 * Uploader contract: isReady gates sending, and send reports each JSON payload's outcome through
 * ResultCallback.
 */
package com.solvevio.analytics;

import org.json.JSONObject;

public interface EventSender {
    boolean isReady();

    void send(JSONObject json, ResultCallback callback);
}
