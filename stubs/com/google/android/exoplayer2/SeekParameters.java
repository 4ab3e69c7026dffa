// Stand-in for ExoPlayer 2.9 (not served here): seek snapping modes.
package com.google.android.exoplayer2;

public final class SeekParameters {
    public static final SeekParameters EXACT = new SeekParameters();
    public static final SeekParameters CLOSEST_SYNC = new SeekParameters();

    private SeekParameters() {
    }
}
