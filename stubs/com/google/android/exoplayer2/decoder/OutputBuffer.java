// Stand-in for ExoPlayer 2.9 (not served here): base of decoder output buffers.
package com.google.android.exoplayer2.decoder;

public abstract class OutputBuffer {
    public long timeUs;

    public abstract void release();
}
