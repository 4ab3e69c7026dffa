/*
 * Fallback EventSender that discards every body without invoking the callback and always reports
 * itself as not ready.
 */
package com.solvevio.analytics.reportapi;

import com.solvevio.analytics.EventSender;
import com.solvevio.analytics.ResultCallback;

import org.json.JSONObject;

public class DefaultReporter implements EventSender {

    @Override
    public void send(JSONObject body, ResultCallback callback) {
        // do nothing default
    }

    @Override
    public boolean isReady() {
        return false;
    }
}
