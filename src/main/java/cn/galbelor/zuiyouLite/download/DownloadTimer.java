/*
 * Records when a download was first seen and its total size, so the elapsed time since that moment
 * can be read later.
 */
package cn.galbelor.zuiyouLite.download;

public class DownloadTimer {
    private long startTime = 0L;
    private long bytesValue = 0L;
    private long totalBytes = 0L;

    public void reset() {
        startTime = 0L;
        bytesValue = 0L;
        totalBytes = 0L;
    }

    /**
     * Only the first call with a nonzero total takes effect. For example, start(500, 2000)
     * followed by start(900, 2000) keeps the first time and 500 until reset clears the fields. A
     * zero total leaves the timer unstarted, so the next call records again.
     */
    public void start(long soFarBytes, long totalBytes) {
        if(startTime == 0L || this.totalBytes == 0L){
            startTime = System.currentTimeMillis();
            bytesValue = soFarBytes;
            this.totalBytes = totalBytes;
        }
    }

    public int elapsedMillis() {
        if(startTime == 0L){
            return 0;
        }
        long elapsed = System.currentTimeMillis() - startTime;
        return (int) elapsed;
    }

    public long getTotalBytes() {
        if(totalBytes == 0L){
            return 0L;
        }
        return totalBytes;
    }

    public boolean isStarted() {
        return startTime != 0L && totalBytes != 0L;
    }
}
