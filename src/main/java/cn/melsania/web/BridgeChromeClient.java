/*
 * WebChromeClient base that hands a file-picker result to a pending callback. Once a page's load
 * progress passes 70%, it also calls com.b.b.a.b.a with the view and a script name once per
 * further step of progress.
 */
package cn.melsania.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public abstract class BridgeChromeClient extends WebChromeClient {
    private ValueCallback<Uri> filePathCallback;
    /**
     * Highest progress tenth already handled; 7 means 70%.
     */
    private int injectedProgressStep = 7;

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return super.onJsConfirm(view, url, message, result);
    }

    /**
     * The callback gets null when the picker was cancelled or returned no intent. It is cleared
     * after one delivery, so a repeated call returns early.
     */
    public void handleFileResult(int resultCode, Intent intent) {
        if (filePathCallback == null) {
            return;
        }

        Uri uri = null;
        if (intent != null && resultCode == Activity.RESULT_OK) {
            uri = intent.getData();
        }

        filePathCallback.onReceiveValue(uri);
        filePathCallback = null;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Resetting at or below 70% lets the next page load trigger the calls again.
        if (newProgress <= 70) {
            injectedProgressStep = 7;
        }
        // past 70%, inject the bridge script once for each further tenth of progress
        if (newProgress > 70 && newProgress / 10 > injectedProgressStep) {
            // Example: at 75, 7 > 7 is false and nothing happens. At 80 the step becomes 8 with a
            // call, at 85 there is no call, at 90 the step is 9 and at 100 it is 10. A jump from
            // 70 straight to 100 makes one call and moves one step, and each later report of 100
            // adds one more.
            injectedProgressStep += 1;
            com.b.b.a.b.a(view, "zyBridge.js");
        }
    }
}
