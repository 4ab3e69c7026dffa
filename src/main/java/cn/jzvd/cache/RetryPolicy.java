/*
 * Keeps ExoPlayer's default retry delays for failed loads. When the load duration is unknown, it
 * returns C.TIME_UNSET, which ExoPlayer treats as a fatal error instead of retrying.
 */
package cn.jzvd.cache;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;

import java.io.IOException;

public class RetryPolicy extends DefaultLoadErrorHandlingPolicy {

    @Override
    public long getRetryDelayMsFor(int dataType, long loadDurationMs, IOException exception, int errorCount) {
        // 加载耗时未知时不再重试
        if (loadDurationMs == C.TIME_UNSET) {
            return C.TIME_UNSET;
        }
        return super.getRetryDelayMsFor(dataType, loadDurationMs, exception, errorCount);
    }
}
