/*
 * Stand-in for cachewebviewlib's WebViewCacheInterceptor (ren.yale.android.cachewebviewlib); no
 * registry serves the library. The app only builds one and hands it to WebViewCacheInterceptorInst;
 * no WebView asks it for cached resources, so it holds its settings only.
 */
package ren.yale.android.cachewebviewlib;

import android.content.Context;

import java.io.File;

public class WebViewCacheInterceptor {

    private final File cacheDir;

    WebViewCacheInterceptor(Builder builder) {
        cacheDir = builder.cacheDir;
    }

    public File getCacheDir() {
        return cacheDir;
    }

    public static class Builder {
        private final File cacheDir;

        public Builder(Context context) {
            cacheDir = new File(context.getCacheDir(), "CacheWebViewCache");
        }
    }
}
