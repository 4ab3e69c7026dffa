/*
 * Holds one video view. Play time counts from construction on the elapsed-realtime clock, while
 * start and end times use the wall clock for reporting.
 */
package cn.galbelor.zuiyouLite.analytics.track;

import android.os.SystemClock;

public class VideoViewEntry {
    public long videoDurationMs;
    public long playDurationMs;
    public long startTime;
    public long endTime;
    public long postId;
    final public long videoId;
    final public String owner;
    private long resumeElapsedMs;
    public long topicId;
    public long resourceId;

    public VideoViewEntry(String owner, long videoId, long durationMs) {
        this.owner = owner;
        this.videoId = videoId;
        videoDurationMs = durationMs;
        startTime = System.currentTimeMillis();
        resumeElapsedMs = SystemClock.elapsedRealtime();
    }

    public void pausePlay() {
        // Zeroing afterwards makes a second pause add nothing. An entry created at elapsed 10,000
        // and paused at 13,500 adds 3,500 ms, and a repeat pause adds 0.
        if (resumeElapsedMs > 0) {
            long playDuraMs = SystemClock.elapsedRealtime() - resumeElapsedMs;
            playDurationMs += playDuraMs;
        }
        resumeElapsedMs = 0;
    }

    public void markEnd() {
        endTime = System.currentTimeMillis();
    }
}
