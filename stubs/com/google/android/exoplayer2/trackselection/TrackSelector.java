// Stand-in for ExoPlayer 2.9 (not served here): base of track selectors.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
