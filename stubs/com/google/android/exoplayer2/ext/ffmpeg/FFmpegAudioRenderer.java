// Stand-in for the ExoPlayer FFmpeg extension (native, not served here): an audio renderer that decodes nothing.
package com.google.android.exoplayer2.ext.ffmpeg;

import android.os.Handler;

import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.audio.AudioProcessor;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;

/**
 * Every constructor argument is ignored, unlike the real renderer, which uses them.
 */
public final class FFmpegAudioRenderer implements Renderer {
    public FFmpegAudioRenderer(Handler eventHandler, AudioRendererEventListener eventListener,
                               AudioProcessor... audioProcessors) {
    }
}
