// Stand-in for ExoPlayer 2.9 (not served here): chooses platform decoders; none are used.
package com.google.android.exoplayer2.mediacodec;

public interface MediaCodecSelector {
    /**
     * An empty selector; ExoPlayer's DEFAULT asks MediaCodecUtil for platform decoders.
     */
    MediaCodecSelector DEFAULT = new MediaCodecSelector() {
    };
}
