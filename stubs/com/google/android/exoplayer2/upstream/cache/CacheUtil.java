// Stand-in for ExoPlayer 2.9 (not served here): cache(...) reads the requested range through the
// given data source (so the request goes out as for real), remove(...) has nothing to drop.
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CacheUtil {
    public static final class CachingCounters {
        public volatile long newlyCachedBytes;
    }

    private CacheUtil() {
    }

    /**
     * The cache argument is never used, so every byte read counts as newly cached; the library
     * skips ranges already cached and writes the rest into the cache.
     */
    public static void cache(DataSpec dataSpec, Cache cache, DataSource upstream, CachingCounters counters,
                             AtomicBoolean isCanceled) throws IOException, InterruptedException {
        byte[] buffer = new byte[16 * 1024];
        try {
            upstream.open(dataSpec);
            long total = 0;
            while (dataSpec.length == -1 || total < dataSpec.length) {
                if (Thread.interrupted() || (isCanceled != null && isCanceled.get())) {
                    throw new InterruptedException();
                }
                int toRead = dataSpec.length == -1 ? buffer.length : (int) Math.min(buffer.length, dataSpec.length - total);
                int read = upstream.read(buffer, 0, toRead);
                if (read < 0) break;
                total += read;
                if (counters != null) counters.newlyCachedBytes += read;
            }
        } finally {
            upstream.close();
        }
    }

    public static void remove(Cache cache, String key) {
    }
}
