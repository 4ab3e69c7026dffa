// Stand-in for ExoPlayer 2.9 (not served here): video renderer debug events.
package com.google.android.exoplayer2.video;

/**
 * Declares only the decoder callback of the library's renderer events.
 */
public interface VideoRendererEventListener {
    default void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
    }
}
