// Stand-in for ExoPlayer 2.9 (not served here): a progressive media item; it keeps its URI, data
// source factory and cache key for the stand-in player, which reads no media data.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;

public final class ExtractorMediaSource implements MediaSource {

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;
        private String customCacheKey;
        private LoadErrorHandlingPolicy loadErrorHandlingPolicy = new DefaultLoadErrorHandlingPolicy();

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        /**
         * Setters still work after createMediaSource here; ExoPlayer's factory fails a state check
         * in that case.
         */
        public Factory setCustomCacheKey(String customCacheKey) {
            this.customCacheKey = customCacheKey;
            return this;
        }

        public Factory setLoadErrorHandlingPolicy(LoadErrorHandlingPolicy loadErrorHandlingPolicy) {
            this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
            return this;
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(uri, dataSourceFactory, customCacheKey, loadErrorHandlingPolicy);
        }

        /**
         * The handler and listener are dropped; ExoPlayer's factory registers the listener when
         * both are non-null.
         */
        public ExtractorMediaSource createMediaSource(Uri uri, Handler eventHandler, MediaSourceEventListener eventListener) {
            return createMediaSource(uri);
        }
    }

    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;
    private final String customCacheKey;
    private final LoadErrorHandlingPolicy loadErrorHandlingPolicy;

    private ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, String customCacheKey,
                                 LoadErrorHandlingPolicy loadErrorHandlingPolicy) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.customCacheKey = customCacheKey;
        this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
    }

    public Uri getUri() {
        return uri;
    }
}
