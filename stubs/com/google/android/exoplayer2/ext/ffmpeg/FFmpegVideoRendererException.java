// Stand-in for the FFmpeg extension (native, not served here): thrown when the video renderer cannot be built.
package com.google.android.exoplayer2.ext.ffmpeg;

public class FFmpegVideoRendererException extends Exception {
    public FFmpegVideoRendererException(String message) {
        super(message);
    }
}
