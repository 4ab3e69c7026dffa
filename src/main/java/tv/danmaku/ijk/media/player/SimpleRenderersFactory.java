/*
 * Extends the default renderers factory so the FFmpeg extension's video and audio renderers are
 * added to each list before the default ones. ExoPlayer offers tracks to renderers in list order,
 * so the FFmpeg renderers get the first chance at any format they support. The defaults still
 * follow, for formats the FFmpeg renderers reject. The constructors only pass through to the
 * parent.
 */
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.os.Handler;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.audio.AudioProcessor;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.ext.ffmpeg.FFmpegAudioRenderer;
import com.google.android.exoplayer2.ext.ffmpeg.FFmpegVideoRenderer;
import com.google.android.exoplayer2.ext.ffmpeg.FFmpegVideoRendererException;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.util.ArrayList;

public class SimpleRenderersFactory extends DefaultRenderersFactory {

    /**
     * Set only here and never changed in this class, so the FFmpeg renderers are always added.
     */
    private boolean ffmpegEnable = true;

    public SimpleRenderersFactory(Context context) {
        super(context);
    }

    public SimpleRenderersFactory(Context context, DrmSessionManager<FrameworkMediaCrypto> drmSessionManager) {
        super(context, drmSessionManager);
    }

    public SimpleRenderersFactory(Context context, DrmSessionManager<FrameworkMediaCrypto> drmSessionManager, int extensionRendererMode) {
        super(context, drmSessionManager, extensionRendererMode);
    }

    public SimpleRenderersFactory(Context context, DrmSessionManager<FrameworkMediaCrypto> drmSessionManager, int extensionRendererMode, long allowedVideoJoiningTimeMs) {
        super(context, drmSessionManager, extensionRendererMode, allowedVideoJoiningTimeMs);
    }

    @Override
    protected void buildVideoRenderers(Context context, int extensionRendererMode, MediaCodecSelector mediaCodecSelector, DrmSessionManager<FrameworkMediaCrypto> drmSessionManager, boolean playClearSamplesWithoutKeys, Handler eventHandler, VideoRendererEventListener eventListener, long allowedVideoJoiningTimeMs, ArrayList<Renderer> out) {
        if (ffmpegEnable) {
            try {
                // Put ahead of the MediaCodec renderers appended below; the constructor can throw
                // FFmpegVideoRendererException.
                out.add(new FFmpegVideoRenderer(
                        true,
                        allowedVideoJoiningTimeMs,
                        eventHandler,
                        eventListener,
                        50,
                        drmSessionManager,
                        false,
                        false));
            } catch (FFmpegVideoRendererException e) {
                // On failure no FFmpeg video renderer is added, and video falls back to the
                // default renderers alone.
                e.printStackTrace();
            }
        }

        // Default video renderers are appended after any FFmpeg renderer and keep the given
        // extension mode.
        super.buildVideoRenderers(context, extensionRendererMode, mediaCodecSelector, drmSessionManager, playClearSamplesWithoutKeys, eventHandler, eventListener, allowedVideoJoiningTimeMs, out);
    }

    @Override
    protected void buildAudioRenderers(Context context, int extensionRendererMode, MediaCodecSelector mediaCodecSelector, DrmSessionManager<FrameworkMediaCrypto> drmSessionManager, boolean playClearSamplesWithoutKeys, AudioProcessor[] audioProcessors, Handler eventHandler, AudioRendererEventListener eventListener, ArrayList<Renderer> out) {
        if (ffmpegEnable) {
            // Shares the same audio processors as the default audio renderers added next.
            out.add(new FFmpegAudioRenderer(eventHandler, eventListener,audioProcessors));
        }
        // Default audio renderers follow, so they handle formats FFmpeg does not take.
        super.buildAudioRenderers(context, extensionRendererMode, mediaCodecSelector, drmSessionManager, playClearSamplesWithoutKeys, audioProcessors, eventHandler, eventListener, out);
    }


}
