// Stand-in for ExoPlayer 2.9 (not served here): estimates the bitrate from the transfers it is told about.
package com.google.android.exoplayer2.upstream;

import android.os.SystemClock;

public final class DefaultBandwidthMeter implements BandwidthMeter, TransferListener {
    private long bitrateEstimate = 1_000_000;
    private long transferStartMs;
    private long bytes;

    @Override
    public synchronized long getBitrateEstimate() {
        return bitrateEstimate;
    }

    @Override
    public void onTransferInitializing(DataSource source, DataSpec dataSpec, boolean isNetwork) {
    }

    @Override
    public synchronized void onTransferStart(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        transferStartMs = SystemClock.elapsedRealtime();
        bytes = 0;
    }

    @Override
    public synchronized void onBytesTransferred(DataSource source, DataSpec dataSpec, boolean isNetwork, int bytesTransferred) {
        bytes += bytesTransferred;
    }

    @Override
    public synchronized void onTransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        long elapsed = SystemClock.elapsedRealtime() - transferStartMs;
        if (isNetwork && elapsed > 0 && bytes > 0) {
            // Replaces the estimate with the last transfer's rate, unlike ExoPlayer's sliding
            // median; for example, 500000 bytes in 2000 ms gives 2000000.
            bitrateEstimate = bytes * 8000 / elapsed;
        }
    }
}
