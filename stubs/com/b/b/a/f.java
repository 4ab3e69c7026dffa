/*
 * Stand-in for JsBridge's DefaultHandler (obfuscated in the app as com.b.b.a.f): answers the page's
 * messages that name no registered handler, with an empty answer.
 */
package com.b.b.a;

public class f implements a_2 {

    @Override
    public void handler(String data, e callback) {
        if (callback != null) {
            callback.a("");
        }
    }
}
