/*
 * Stand-in for the JS bridge's response callback as one caller names it (com.bridge.js.core); no
 * registry serves it. It is the same role as com.b.b.a.e (CallBackFunction), which extends it:
 * a(data) sends data back to the page as the answer to its call.
 */
package com.bridge.js.core;

public interface ResponseCallback {
    void a(String data);
}
