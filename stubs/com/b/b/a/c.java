/*
 * Stand-in for JsBridge's BridgeWebView (obfuscated in the app as com.b.b.a.c); no registry serves
 * the library. A WebView whose page (once com.b.b.a.b has put the bridge script in) calls native
 * handlers by name: each call arrives as JSON {handlerName, data, callbackId} through the
 * "zyBridgeNative" interface, runs the registered handler (or the default one) on the main thread,
 * and the handler's answer goes back to the page's callback as {responseId, responseData}.
 */
package com.b.b.a;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.bridge.js.core.BridgeHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class c extends WebView {

    private final Map<String, a_2> handlers = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private a_2 defaultHandler = new f();

    public c(Context context) {
        super(context);
        init();
    }

    public c(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        // This stub takes the page's messages through a JavaScript interface, while JsBridge's
        // BridgeWebView gets them from URL loads that its WebViewClient intercepts, and then
        // fetches the page's queued messages.
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void postMessage(String json) {
                main.post(() -> dispatch(json));
            }
        }, b.NATIVE_NAME);
    }

    public void registerHandler(String handlerName, a_2 handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler::handler);
        }
    }

    public void setDefaultHandler(a_2 handler) {
        defaultHandler = handler;
    }

    /** Runs one message from the page. */
    void dispatch(String json) {
        JSONObject message;
        try {
            message = new JSONObject(json);
        } catch (JSONException e) {
            return;
        }
        if (message.has("responseId")) {
            // answers to native calls: this app makes none
            return;
        }
        final String callbackId = message.optString("callbackId", null);
        e callback = data -> {
            if (callbackId == null) {
                return;
            }
            JSONObject response = new JSONObject();
            try {
                response.put("responseId", callbackId);
                response.put("responseData", data);
            } catch (JSONException ignored) {
                // both values are plain strings
            }
            evaluateJavascript("window.WebViewJavascriptBridge&&WebViewJavascriptBridge._handleMessageFromNative("
                    + JSONObject.quote(response.toString()) + ");", null);
        };
        String name = message.optString("handlerName", null);
        a_2 handler = name == null ? defaultHandler : handlers.get(name);
        // An unregistered handler name falls back to the default handler in this stub, while
        // JsBridge's BridgeWebView then runs no handler at all.
        if (handler == null) {
            handler = defaultHandler;
        }
        if (handler != null) {
            handler.handler(message.optString("data", null), callback);
        }
    }
}
