// Stand-in for ExoPlayer 2.9 (not served here): the default retry policy.
package com.google.android.exoplayer2.upstream;

import com.google.android.exoplayer2.C;

import java.io.IOException;

public class DefaultLoadErrorHandlingPolicy implements LoadErrorHandlingPolicy {
    /** No retry for a bad format or a 404/410 answer; otherwise wait a second more per error, up to 5 s. */
    @Override
    public long getRetryDelayMsFor(int dataType, long loadDurationMs, IOException exception, int errorCount) {
        if (exception instanceof HttpDataSource.InvalidResponseCodeException) {
            int code = ((HttpDataSource.InvalidResponseCodeException) exception).responseCode;
            if (code == 404 || code == 410) return C.TIME_UNSET;
        }
        return Math.min((errorCount - 1) * 1000, 5000);
    }
}
