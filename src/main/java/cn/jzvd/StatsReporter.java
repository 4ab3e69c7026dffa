package cn.jzvd;

import com.traffic.monitor.TrafficMonitor;

/**
 * Process-wide singleton. Every report method returns early while sink is null.
 */
public class StatsReporter implements StatsCallback {
    private TrafficMonitor sink = null;
    private long bytesReceived = 0;
    private long lastReported = 0;

    /**
     * Holder idiom: the instance is created on the first getInstance call, guarded by class
     * initialisation.
     */
    private static class InstanceHolder {
        private static final StatsReporter instance = new StatsReporter();
    }

    public static StatsCallback getInstance() {
        return InstanceHolder.instance;
    }

    private StatsReporter() {
    }

    @Override
    public void reportEnd() {
        if (sink == null) return;
        sink.onClose(null, "", 100);
    }

    @Override
    public void reportBytes(int length) {
        if (sink == null) return;
        if (length > 0) {
            bytesReceived += length;
        }
        // Once the total reaches 5 KiB (5120 bytes), it is sent on every later read, because it is
        // never reset.
        if (bytesReceived >= (5 * 1024)) {
            sink.onTotalBytes(bytesReceived);
        }
        sink.onRead("",0.0,length);
    }

    @Override
    public void reportStart(long position) {
        if (sink == null) return;
        // Only the first start position is sent. If that position is 0, lastReported stays 0 and
        // the next call sends again.
        if (lastReported == 0) {
            sink.onStart(position);
            lastReported = position;
        }
    }

    @Override
    public void reportRequest(String id, int status, int cost, String msg) {
        if (sink == null) return;
        sink.onRequest(id, id, cost, status, msg,false);
    }
}
