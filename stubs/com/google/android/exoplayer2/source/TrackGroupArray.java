// Stand-in for ExoPlayer 2.9 (not served here): passed to Player.EventListener.onTracksChanged only.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
