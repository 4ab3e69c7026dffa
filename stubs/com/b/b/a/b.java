/*
 * Stand-in for JsBridge's BridgeUtil (obfuscated in the app as com.b.b.a.b): a(webView, path) puts
 * the bridge script into the page, from the app's asset of that name when there is one, otherwise
 * the stand-in's own script. The script gives the page window.WebViewJavascriptBridge (init, send,
 * registerHandler, callHandler) and talks to com.b.b.a.c through its "zyBridgeNative" interface.
 */
package com.b.b.a;

import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class b {

    static final String NATIVE_NAME = "zyBridgeNative";

    private static final String SCRIPT = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var handlers={},callbacks={},uid=1,messageHandler;"
            + "function post(m){window." + NATIVE_NAME + ".postMessage(JSON.stringify(m));}"
            + "function doSend(m,cb){if(m.data!==undefined&&typeof m.data!=='string'){m.data=JSON.stringify(m.data);}"
            + "if(cb){var id='cb_'+(uid++)+'_'+new Date().getTime();callbacks[id]=cb;m.callbackId=id;}post(m);}"
            + "window.WebViewJavascriptBridge={"
            + "init:function(h){messageHandler=h;},"
            + "send:function(data,cb){doSend({data:data},cb);},"
            + "registerHandler:function(name,fn){handlers[name]=fn;},"
            + "callHandler:function(name,data,cb){doSend({handlerName:name,data:data},cb);},"
            + "_handleMessageFromNative:function(json){var m=JSON.parse(json);"
            + "if(m.responseId){var cb=callbacks[m.responseId];if(cb){delete callbacks[m.responseId];cb(m.responseData);}return;}"
            + "var respond=m.callbackId?function(d){post({responseId:m.callbackId,responseData:d});}:function(){};"
            + "var h=m.handlerName?handlers[m.handlerName]:messageHandler;if(h){h(m.data,respond);}}"
            + "};"
            + "var ev=document.createEvent('Events');ev.initEvent('WebViewJavascriptBridgeReady');"
            + "ev.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(ev);"
            + "})();";

    /** webViewLoadLocalJs */
    public static void a(WebView view, String path) {
        String script = SCRIPT;
        // Without that asset this stub injects its own script, while JsBridge's webViewLoadLocalJs
        // has no fallback.
        try (InputStream in = view.getContext().getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // The asset goes in as read here, while JsBridge's loader drops lines that are //
            // comments and joins the rest without line breaks.
            script = out.toString("UTF-8");
        } catch (IOException noAsset) {
            // no such asset: the stand-in's own script is used
        }
        view.evaluateJavascript(script, null);
    }
}
