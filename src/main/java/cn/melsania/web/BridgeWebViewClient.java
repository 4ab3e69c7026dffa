/*
 * Handles navigation in a bridge WebView. Every address is first offered to shouldIntercept, and
 * an accepted one is opened through an ACTION_VIEW intent in a new task instead of being loaded.
 * Once each page has finished loading, the held ObservableWebView and the script name are passed
 * on.
 */
package cn.melsania.web;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient of a bridge page: the bridge script goes in once each page has loaded, and an
 * address the subclass intercepts (shouldIntercept) is handed to the app that handles it instead
 * of being loaded.
 */
public class BridgeWebViewClient extends WebViewClient {

    private final ObservableWebView webView;

    public BridgeWebViewClient(ObservableWebView webView) {
        this.webView = webView;
    }

    /**
     * True for an address the page must not load itself; this default intercepts none.
     */
    protected boolean shouldIntercept(WebView view, String url) throws Exception {
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            // A null address skips the check and falls through to the default handling.
            if (url != null && shouldIntercept(view, url)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // The view's context need not be an Activity, and starting an activity from a
                // non-Activity context needs NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            // no app takes the address: it is dropped
            return true;
        }
        // Addresses that are not intercepted get the WebViewClient default, so the WebView loads
        // them itself.
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Runs after every finished page. It uses the webView given to the constructor, not the
        // view argument.
        com.b.b.a.b.a(webView, "zyBridge.js");
    }
}
