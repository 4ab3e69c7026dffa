package cn.jzvd;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

/**
 * Creates StatsHttpDataSource instances so every request made through this factory is counted.
 */
public final class StatsHttpDataSourceFactory extends HttpDataSource.BaseFactory {

    private final String userAgent;
    private final TransferListener listener;
    private final int connectTimeout;
    private final int readTimeout;
    private final boolean allowCrossProtocolRedirects;

    @Override
    protected HttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties defaultRequestProperties) {
        return createDataSource(defaultRequestProperties);
    }

    /**
     * @param userAgent The User-Agent string that should be used.
     * @param listener An optional listener.
     * @see #StatsHttpDataSourceFactory(String, TransferListener, int, int, boolean)
     */
    public StatsHttpDataSourceFactory(String userAgent, TransferListener listener) {
        // Defaults: 8000 ms connect and read timeouts, with cross-protocol redirects disabled.
        this(userAgent, listener, 8000, 8000, false);
    }

    /**
     * @param userAgent The User-Agent string that should be used.
     * @param connectTimeoutMillis The connection timeout that should be used when requesting remote
     *     data, in milliseconds.
     * @param readTimeoutMillis The read timeout that should be used when requesting remote data, in
     *     milliseconds.
     * @param allowCrossProtocolRedirects Whether cross-protocol redirects (i.e. redirects from HTTP
     *     to HTTPS and vice versa) are enabled.
     */
    public StatsHttpDataSourceFactory(String userAgent, TransferListener listener,
                                      int connectTimeoutMillis, int readTimeoutMillis, boolean allowCrossProtocolRedirects) {
        this.userAgent = userAgent;
        this.listener = listener;
        this.connectTimeout = connectTimeoutMillis;
        this.readTimeout = readTimeoutMillis;
        this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
    }

    protected DefaultHttpDataSource createDataSource(HttpDataSource.RequestProperties defaultRequestProperties) {
        // The content type predicate is null, so responses are not filtered by content type.
        return new StatsHttpDataSource(userAgent, null, listener, connectTimeout, readTimeout, allowCrossProtocolRedirects,
                defaultRequestProperties);
    }

}
