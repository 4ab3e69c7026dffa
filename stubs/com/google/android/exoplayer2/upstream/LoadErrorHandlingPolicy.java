// Stand-in for ExoPlayer 2.9 (not served here): retry policy of media loads.
package com.google.android.exoplayer2.upstream;

import java.io.IOException;

public interface LoadErrorHandlingPolicy {
    /**
     * Only the retry delay; ExoPlayer's policy also gives blacklist durations and minimum retry
     * counts.
     */
    long getRetryDelayMsFor(int dataType, long loadDurationMs, IOException exception, int errorCount);
}
