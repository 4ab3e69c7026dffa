/*
 * Part of the JS bridge stand-in: a handler of a page's call, typed with ResponseCallback, for the
 * callers that register handlers with that type (ObservableWebView.registerHandler).
 */
package com.bridge.js.core;

public interface BridgeHandler {
    void handler(String data, ResponseCallback callback);
}
