// Stand-in for the FFmpeg extension's video decoder (native, not served here): it only takes back
// the output buffers it owns.
package com.google.android.exoplayer2.ext.ffmpeg;

final class FFmpegVideoDecoder {
    void releaseOutputBuffer(FFmpegOutputBuffer outputBuffer) {
        outputBuffer.gotFrame = false;
    }
}
