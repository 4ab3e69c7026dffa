// Stand-in for ExoPlayer 2.9 (not served here): the timeline of the single item the player holds.
package com.google.android.exoplayer2;

/**
 * A plain duration field; ExoPlayer's Timeline is an abstract class that describes windows and
 * periods.
 */
public class Timeline {
    public final long durationMs;

    public Timeline(long durationMs) {
        this.durationMs = durationMs;
    }
}
