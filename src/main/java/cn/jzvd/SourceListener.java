/*
 * Times the network transfers of the player's data source and passes the figures to CdnRecord.
 * Each transfer stamps initTime when it initialises and reports the time to connect when it
 * starts. Every later read reports the gap since the previous stamp along with its byte count.
 * Both stamps are shared fields, so the calls must arrive in that order for one transfer at a
 * time.
 */
package cn.jzvd;

import android.os.SystemClock;

import cn.jzvd.cache.CdnRecord;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

/**
 * Feeds the network transfers of a played video into CdnRecord: the connect time and start offset
 * when a transfer starts, and the time and bytes of each read.
 */
public class SourceListener implements TransferListener {
    private long initTime;
    private long lastTime;

    @Override
    public void onTransferInitializing(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        // Stamped for every transfer, network or not, so a local transfer that starts later never
        // reports a connect time.
        initTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onTransferStart(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        if (!isNetwork) return;
        lastTime = SystemClock.elapsedRealtime();
        // Connect time is the gap from initialising to starting: 1000 to 1120 ms gives 120. The
        // status passed is always 200, whatever the server answered.
        CdnRecord.getInstance().recordConnect(lastTime - initTime, 200, dataSpec.position);
    }

    @Override
    public void onBytesTransferred(DataSource source, DataSpec dataSpec, boolean isNetwork, int bytesTransferred) {
        if (!isNetwork) return;
        long now = SystemClock.elapsedRealtime();
        CdnRecord.getInstance().recordTransfer(now - lastTime, bytesTransferred);
        // Moving the stamp makes each report cover only the time since the previous read (or the
        // start), not since the connect.
        lastTime = now;
    }

    @Override
    public void onTransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork) {
    }
}
