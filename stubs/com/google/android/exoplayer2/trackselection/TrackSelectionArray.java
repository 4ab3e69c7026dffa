// Stand-in for ExoPlayer 2.9 (not served here): passed to Player.EventListener.onTracksChanged only.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
