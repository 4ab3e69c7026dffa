/*
 * Builds ExoPlayer HTTP data sources that fetch through an OkHttp Call.Factory. The constructors
 * only store settings. Each createDataSource call on the ExoPlayer base factory reaches
 * createDataSourceInternal, which hands off to createHttpDataSource. As a result, every source
 * made by one instance shares the same call factory, user agent, timeout, callback and cache
 * control, plus the default request properties the base factory supplies.
 */
package cn.jzvd.cache;

import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import okhttp3.CacheControl;
import okhttp3.Call;

/**
 * HttpDataSourceFactory
 */
public final class CacheHttpFactory extends HttpDataSource.BaseFactory {

    private final Call.Factory callFactory;
    private final String userAgent;
    private final TransferListener transferListener;
    private final long timeoutMs;
    private final CacheControl cacheControl;
    private final CacheCallback listener;

    @Override
    protected HttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties defaultRequestProperties) {
        return createHttpDataSource(defaultRequestProperties);
    }

    /**
     * @param callFactory callFactory
     * @param userAgent userAgent
     * @param timeoutMs timeout
     * @param listener listener
     * @param transferListener TransferListener
     */
    public CacheHttpFactory(Call.Factory callFactory, String userAgent, long timeoutMs, CacheCallback listener, TransferListener transferListener) {
        // This is the full constructor with cacheControl left null; DataSourceCache builds its
        // factories through this form.
        this(callFactory, userAgent, timeoutMs, listener, transferListener, null);
    }

    /**
     * @param callFactory callFactory
     * @param userAgent userAgent
     * @param timeoutMs timeout
     * @param listener listener
     * @param transferListener TransferListener
     * @param cacheControl cacheControl
     */
    public CacheHttpFactory(Call.Factory callFactory, String userAgent, long timeoutMs, CacheCallback listener, TransferListener transferListener, CacheControl cacheControl) {
        this.callFactory = callFactory;
        this.userAgent = userAgent;
        this.timeoutMs = timeoutMs;
        this.listener = listener;
        this.transferListener = transferListener;
        this.cacheControl = cacheControl;
    }

    protected CacheHttpDataSource createHttpDataSource(HttpDataSource.RequestProperties defaultRequestProperties) {
        // The fifth argument is always null here; every other argument comes straight from the
        // fields fixed at construction.
        CacheHttpDataSource cacheHttpDataSource = new CacheHttpDataSource(callFactory, userAgent, timeoutMs, listener, null, cacheControl, defaultRequestProperties);
        // The transfer listener is optional: the preload path in DataSourceCache passes null, and
        // such sources are returned without one.
        if (transferListener != null) {
            cacheHttpDataSource.addTransferListener(transferListener);
        }
        return cacheHttpDataSource;
    }
}
