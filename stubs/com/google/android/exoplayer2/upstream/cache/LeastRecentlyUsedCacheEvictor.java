// Stand-in for ExoPlayer 2.9 (not served here): size limit of a cache.
package com.google.android.exoplayer2.upstream.cache;

/**
 * Stores the limit but never evicts.
 */
public final class LeastRecentlyUsedCacheEvictor implements CacheEvictor {
    final long maxBytes;

    public LeastRecentlyUsedCacheEvictor(long maxBytes) {
        this.maxBytes = maxBytes;
    }
}
