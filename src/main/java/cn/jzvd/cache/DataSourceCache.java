/*
 * Owns the process-wide video cache: initialize builds the single instance with an OkHttp client
 * and a SimpleCache bounded by an LRU evictor, and getInstance fails until that happens.
 * createMediaSource gives players an ExtractorMediaSource that reads through the cache, with
 * RetryPolicy for load errors. preload passes the newest request to one background thread that
 * fills the cache with the start of a video, and newer requests displace older pending ones.
 * removeCache and onPlayError delete cached data by key, falling back to the URL.
 */
package cn.jzvd.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheUtil;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.solvevio.components.log.XlogWrapper;

import java.io.File;
import java.io.IOException;

import okhttp3.OkHttpClient;

/**
 * 数据缓存
 */
public final class DataSourceCache {

    /**
     * This guards the four pending fields and is the monitor the preload thread waits on.
     */
    private final Object lock = new Object();
    private volatile Thread preloadThread;
    /**
     * The pending fields form a single-slot mailbox: only the latest preload request is kept, and
     * an empty pendingUrl means nothing is waiting.
     */
    private volatile String pendingUrl;
    private volatile long pendingPosition;
    private volatile String pendingKey;
    private volatile CacheCallback pendingListener;

    private final Context context;
    private final OkHttpClient httpClient;
    private final SimpleCache cache;
    private final String userAgent;

    private static DataSourceCache instance;

    private volatile static boolean initialized = false;

    private DataSourceCache(Context context, File cacheDirectory, long maxCacheBytes, String userAgent) {
        this.context = context.getApplicationContext();
        this.httpClient = new OkHttpClient.Builder().build();
        this.cache = new SimpleCache(cacheDirectory, new LeastRecentlyUsedCacheEvictor(maxCacheBytes));
        this.userAgent = userAgent;
    }

    /**
     * 初始化
     *
     * @param context            context
     * @param cacheDirectory     储存路径
     * @param maxCacheBytes      cache大小
     * @param userAgent          userAgent
     */
    public static void initialize(Context context, File cacheDirectory, long maxCacheBytes, String userAgent) {
        // A repeated call only logs a warning; it still builds a new instance and replaces the old
        // one.
        if (initialized) {
            XlogWrapper.warn("DataSourceCache", "DataSourceCache has already been initialized! `DataSourceCache.initialize(...)` should only be called 1 single time to avoid memory leaks!");
        }else {
            initialized = true;
        }
        instance = new DataSourceCache(context, cacheDirectory, maxCacheBytes, userAgent);
    }

    public static DataSourceCache getInstance() {
        if (instance == null) {
            // Calling this before initialize throws NullPointerException.
            throw new NullPointerException("DataSourceCache was not initialized!");
        }
        return instance;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Players read through this cache once it is set up.
     */
    public boolean isEnabled() {
        return initialized;
    }

    /**
     * A failed play drops what was cached under its key, so a broken copy is not played again.
     */
    public void onPlayError(String url, String cacheKey) {
        removeCache(url, cacheKey);
    }

    public ExtractorMediaSource createMediaSource(Uri uri, long position, String cacheKey, CacheCallback callback, TransferListener transferListener) {
        DataSource.Factory dataSourceFactory = createDataSourceFactory(position, callback, transferListener);
        ExtractorMediaSource.Factory factory = new ExtractorMediaSource.Factory(dataSourceFactory);
        // With a null or empty key, the factory's default cache key is used.
        if (!TextUtils.isEmpty(cacheKey)) factory.setCustomCacheKey(cacheKey);
        factory.setLoadErrorHandlingPolicy(new RetryPolicy());
        return factory.createMediaSource(uri);
    }

    /**
     * DefaultDataSourceFactory serves non-network URIs itself and routes network ones to
     * CacheDataSourceFactory, which reads from the cache and fills misses through
     * CacheHttpFactory.
     */
    private DataSource.Factory createDataSourceFactory(long position, CacheCallback listener, TransferListener transferListener) {
        CacheHttpFactory cacheHttpFactory = new CacheHttpFactory(httpClient, userAgent, position, listener, transferListener);
        CacheDataSourceFactory cacheDataSourceFactory = new CacheDataSourceFactory(cache, cacheHttpFactory);
        return new DefaultDataSourceFactory(context, null, cacheDataSourceFactory);
    }

    /**
     * 预加载
     *
     * @param url 视频地址
     * @param position 视频起始position
     * @param cacheKey 缓存key
     * @param listener 监听器
     */
    @SuppressLint("NewThread")
    public void preload(String url, long position, String cacheKey, CacheCallback listener) {
        // All four fields are written under the lock, so the worker always takes a matching set.
        synchronized (lock) {
            pendingUrl = url;
            pendingPosition = position;
            pendingKey = cacheKey;
            pendingListener = listener;
        }
        // The worker loop never returns, so a new thread is started only the first time or after
        // an uncaught exception ends the old one.
        if (preloadThread == null || preloadThread.getState() == Thread.State.TERMINATED) {
            preloadThread = new Thread(new PreloadTask(), "VideoPreloadThread");
            preloadThread.start();
        } else {
            // Interrupting wakes the worker from lock.wait(), since nothing calls notify. It may
            // also abort an in-progress CacheUtil.cache with InterruptedException, so the newer
            // request is handled next.
            preloadThread.interrupt();
        }
    }

    class PreloadTask implements Runnable {
        @Override
        public void run() {
            String url;
            long position;
            String cacheKey;
            CacheCallback listener = null;
            DataSource dataSource = null;
            DataSpec dataSpec = null;
            while (true) {
                // The request is taken and the slot cleared in one locked step: a preload call
                // lands either before the take or after the clear, so it is never lost.
                synchronized (lock) {
                    if (!TextUtils.isEmpty(pendingUrl)) {
                        url = pendingUrl;
                        position = pendingPosition;
                        cacheKey = pendingKey;
                        listener = pendingListener;
                        // 只预加载前512KB
                        dataSpec = new DataSpec(Uri.parse(url), 0, 524288L, cacheKey);
                        dataSource = createDataSourceFactory(position, listener, null).createDataSource();
                    } else {
                        dataSpec = null;
                        dataSource = null;
                        listener = null;
                    }
                    pendingUrl = null;
                    pendingPosition = -1;
                    pendingKey = null;
                    pendingListener = null;
                }
                if (dataSpec != null) {
                    try {
                        CacheUtil.cache(dataSpec, cache, dataSource, null, null);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Only I/O failures reach the callback. An interruption means a newer
                        // request preempted this one, so it is only logged.
                        if (listener != null) {
                            listener.onError(e);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        listener = null;
                    }
                }
                listener = null;
                synchronized (lock) {
                    // The worker waits only when nothing arrived during the cache call; otherwise
                    // it loops straight to the newer request.
                    if (TextUtils.isEmpty(pendingUrl)) {
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * 清理cache
     *
     * @param url      url
     * @param cacheKey cache key
     */
    public void removeCache(String url, String cacheKey) {
        // An empty cacheKey falls back to the URL; for example, removeCache(u, null) removes
        // entries stored under u.
        String key = cacheKey;
        if (TextUtils.isEmpty(key)) {
            key = url;
        }
        CacheUtil.remove(cache, key);
    }
}
