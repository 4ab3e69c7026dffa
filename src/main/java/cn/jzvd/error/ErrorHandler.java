/*
 * Posts a CacheErrorEvent on the default EventBus when an ExoPlayer playback error wraps a cache
 * exception, either as its source cause or as its renderer cause.
 */
package cn.jzvd.error;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.upstream.cache.Cache;

import cn.jzvd.error.event.CacheErrorEvent;

public class ErrorHandler {
    public static void postCacheError(ExoPlaybackException error) {
        Cache.CacheException sourceCacheException = null;
        // The type check has to come first, because ExoPlaybackException throws
        // IllegalStateException when getSourceException or getRendererException is called on an
        // error of another type.
        if (error.type == ExoPlaybackException.TYPE_SOURCE && error.getSourceException() instanceof Cache.CacheException) {
            sourceCacheException = (Cache.CacheException) error.getSourceException();
        }

        Cache.CacheException rendererCacheException = null;
        if (error.type == ExoPlaybackException.TYPE_RENDERER && error.getRendererException() instanceof Cache.CacheException) {
            rendererCacheException = (Cache.CacheException) error.getRendererException();
        }

        // The error has a single type, so at most one of the two is set. The event carries no
        // data.
        if (sourceCacheException != null || rendererCacheException != null) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new CacheErrorEvent());
        }
    }
}
