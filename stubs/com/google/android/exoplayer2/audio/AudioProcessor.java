// Stand-in for ExoPlayer 2.9 (not served here): an audio processing step; nothing is processed.
package com.google.android.exoplayer2.audio;

public interface AudioProcessor {
}
