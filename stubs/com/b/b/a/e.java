/*
 * Stand-in for JsBridge's CallBackFunction (obfuscated in the app as com.b.b.a.e): a(data) is
 * onCallBack, which answers the page's call with data.
 */
package com.b.b.a;

import com.bridge.js.core.ResponseCallback;

public interface e extends ResponseCallback {
}
