/*
 * Holds one shared set of network metrics for the current playback, reached through getInstance.
 * The lazily loaded InstanceHolder creates it once. A caller begins with start, which clears the
 * per-playback counters and stamps the start time. recordConnect and recordTransfer then feed
 * connection results and byte counts. getSpeed derives a rate from the accumulated totals, and the
 * setError variants keep the latest failure message for reporting through the getters and
 * toString.
 */
package cn.jzvd.cache;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * CDN数据记录
 */
public class CdnRecord {

    private long vid;
    private String playUrl;
    private long connectTime;
    private int code;
    private long offset;
    private float speed;

    private long timeDeltas;
    private long transBytes;
    private long throttling500KBTime;
    /**
     * This stays 0 until the first recordConnect after start; the elapsed milliseconds are cast to
     * int.
     */
    private int firstPacketTs = 0;

    private long connectTimestamp = 0;
    private String errorMsg;

    private Map<String, Object> extras = new LinkedHashMap<>();

    private boolean hevc = false;

    private CdnRecord() {}

    static class InstanceHolder {
        static CdnRecord instance = new CdnRecord();
    }

    public static CdnRecord getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * offset, throttling500KBTime, hevc and extras are not reset here, so they carry over from the
     * previous playback until overwritten.
     */
    public void start(long vid, String playUrl) {
        this.vid = vid;
        this.playUrl = playUrl;
        this.code = 0;
        this.connectTime = 0;
        this.speed = 0;
        this.timeDeltas = 0;
        this.transBytes = 0;
        this.firstPacketTs  = 0;
        this.connectTimestamp = System.currentTimeMillis();
        errorMsg = null;
    }

    /**
     * @param connectTime 连接建立耗时
     * @param code 状态码
     * @param offset 数据偏移量
     */
    public void recordConnect(long connectTime, int code, long offset) {
        this.connectTime = connectTime;
        this.code = code;
        this.offset = offset;
        // Only the first connect after start sets this, so reconnects do not move it; for example,
        // start at 1000 ms and connect at 1250 ms gives 250. A difference of 0 leaves it at 0, so
        // the next connect can set it.
        if (firstPacketTs <= 0) {
            firstPacketTs = (int) (System.currentTimeMillis() - connectTimestamp);
        }
    }

    /**
     * @param timeDelta 传输耗时
     * @param bytes 传输字节数
     */
    public void recordTransfer(long timeDelta, long bytes) {
        // Non-positive deltas and byte counts are ignored rather than subtracted from the totals.
        if (timeDelta > 0) {
            timeDeltas += timeDelta;
        }
        if (bytes > 0) {
            transBytes += bytes;
        }
        // The threshold is 51200 bytes (50 × 1024). Once reached, every later call overwrites the
        // value with the running time total, so it tracks the latest cumulative time.
        if (transBytes >= 51200) {
            throttling500KBTime = timeDeltas;
        }
    }

    /**
     * A null exception stores a fixed placeholder text, so errorMsg is non-null after either
     * setError call.
     */
    public void setError(HttpDataSource.HttpDataSourceException e) {
        if (e != null) {
            errorMsg = e.getMessage();
        } else {
            errorMsg = "HttpDataSource.HttpDataSourceException: is null!";
        }
    }

    public void setError(ExoPlaybackException e) {
        if (e != null) {
            errorMsg = e.getMessage();
        } else {
            errorMsg = "ExoPlaybackException: is null!";
        }
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public long getConnectTime() {
        return connectTime;
    }

    public int getCode() {
        return code;
    }

    public long getOffset() {
        return offset;
    }

    /**
     * @return 下载传输速度
     */
    public float getSpeed() {
        if (transBytes > 0 && timeDeltas > 0) {
            // The 0.001 factors cancel, leaving bytes per time unit × 1000 / 1024; for example,
            // 102400 bytes over 1000 gives 100. If either total is zero, the last computed value
            // is returned, which is 0 right after start.
            speed = (transBytes * 0.001f) / (timeDeltas * 0.001f) / 1024 * 1000;
        }
        return speed;
    }

    public long getTransBytes() {
        return transBytes;
    }

    public int getFirstPacketTs() {
        return firstPacketTs;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setHevc(boolean hevc) {
        this.hevc = hevc;
    }

    public boolean isHevc() {
        return hevc;
    }

    @Override
    public String toString() {
        // This prints the stored speed field, which holds the value from the most recent getSpeed
        // call.
        return "CDNRecord{" +
                "vid=" + vid +
                ", playUrl='" + playUrl + '\'' +
                ", connectTime=" + connectTime +
                ", code=" + code +
                ", offset=" + offset +
                ", speed=" + speed +
                ", timeDeltas=" + timeDeltas +
                ", transBytes=" + transBytes +
                ", throttling500KBTime=" + throttling500KBTime +
                ", firstPacketTs=" + firstPacketTs +
                ", connectTimestamp=" + connectTimestamp +
                ", errorMsg='" + errorMsg + '\'' +
                ", hevc=" + hevc +
                '}';
    }
}
