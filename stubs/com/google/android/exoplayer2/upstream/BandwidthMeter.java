// Stand-in for ExoPlayer 2.9 (not served here): bandwidth estimate.
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
    long getBitrateEstimate();
}
