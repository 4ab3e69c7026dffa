// Stand-in for ExoPlayer 2.9 (not served here): track selection factory type.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {
    interface Factory {
    }
}
