/*
 * Applies one fixed configuration to an ObservableWebView's settings and may install a download
 * listener, in one static call that keeps no state.
 */
package cn.melsania.web;

import android.webkit.DownloadListener;
import android.webkit.WebSettings;

/**
 * Settings every bridge page needs: JavaScript and DOM storage on, pages fitted to the width,
 * mixed content allowed, and the app's suffix added to the user agent.
 */
public class WebViewHelper {

    public static void attach(ObservableWebView webView, DownloadListener downloadListener, String userAgentSuffix) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // A null or empty suffix leaves the user agent untouched; otherwise it goes after one
        // space, e.g. agent X and suffix App/1 give "X App/1". Each call appends again, so call
        // attach once per view.
        if (userAgentSuffix != null && !userAgentSuffix.isEmpty()) {
            settings.setUserAgentString(settings.getUserAgentString() + " " + userAgentSuffix);
        }
        // A null listener keeps whatever listener the view already has.
        if (downloadListener != null) {
            webView.setDownloadListener(downloadListener);
        }
    }
}
