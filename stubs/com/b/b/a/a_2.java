/*
 * Stand-in for JsBridge's BridgeHandler (obfuscated in the app as com.b.b.a.a, written a_2): handles
 * one named call from the page and may answer through the callback.
 */
package com.b.b.a;

public interface a_2 {
    void handler(String data, e callback);
}
