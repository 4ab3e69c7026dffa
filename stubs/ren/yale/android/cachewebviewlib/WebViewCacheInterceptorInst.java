/*
 * Stand-in for cachewebviewlib's WebViewCacheInterceptorInst: the process-wide interceptor that
 * init(builder) sets up.
 */
package ren.yale.android.cachewebviewlib;

public class WebViewCacheInterceptorInst {

    private static final WebViewCacheInterceptorInst INSTANCE = new WebViewCacheInterceptorInst();
    private WebViewCacheInterceptor interceptor;

    public static WebViewCacheInterceptorInst getInstance() {
        return INSTANCE;
    }

    public void init(WebViewCacheInterceptor.Builder builder) {
        if (builder != null) {
            interceptor = new WebViewCacheInterceptor(builder);
        }
    }

    public WebViewCacheInterceptor getInterceptor() {
        return interceptor;
    }
}
