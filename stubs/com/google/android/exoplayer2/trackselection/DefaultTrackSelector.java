// Stand-in for ExoPlayer 2.9 (not served here): the stand-in player has a single track, nothing to select.
package com.google.android.exoplayer2.trackselection;

/**
 * Selects nothing; ExoPlayer's selector picks tracks for each renderer.
 */
public class DefaultTrackSelector extends TrackSelector {
    private final TrackSelection.Factory adaptiveTrackSelectionFactory;

    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
        this.adaptiveTrackSelectionFactory = adaptiveTrackSelectionFactory;
    }
}
