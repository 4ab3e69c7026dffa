// Stand-in for ExoPlayer 2.9 (not served here): owns the cache directory; the stand-in keeps no
// media spans in it (the stand-in player reads no media).
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;

public final class SimpleCache implements Cache {
    private final File cacheDir;
    private final CacheEvictor evictor;

    public SimpleCache(File cacheDir, CacheEvictor evictor) {
        this.cacheDir = cacheDir;
        this.evictor = evictor;
        // Unlike the library, a second instance on the same folder is not refused.
        cacheDir.mkdirs();
    }

    @Override
    public File getCacheDir() {
        return cacheDir;
    }
}
