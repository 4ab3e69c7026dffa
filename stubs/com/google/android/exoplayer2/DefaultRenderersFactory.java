// Stand-in for ExoPlayer 2.9 (not served here): the renderer list built from the overridable
// buildVideoRenderers/buildAudioRenderers hooks; it adds no platform decoders of its own.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;

import com.google.android.exoplayer2.audio.AudioProcessor;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.util.ArrayList;

public class DefaultRenderersFactory implements RenderersFactory {
    public static final long DEFAULT_ALLOWED_VIDEO_JOINING_TIME_MS = 5000;
    public static final int EXTENSION_RENDERER_MODE_OFF = 0;
    public static final int EXTENSION_RENDERER_MODE_ON = 1;
    public static final int EXTENSION_RENDERER_MODE_PREFER = 2;

    private final Context context;
    private final DrmSessionManager<FrameworkMediaCrypto> drmSessionManager;
    private final int extensionRendererMode;
    private final long allowedVideoJoiningTimeMs;

    public DefaultRenderersFactory(Context context) {
        this(context, null);
    }

    public DefaultRenderersFactory(Context context, DrmSessionManager<FrameworkMediaCrypto> drmSessionManager) {
        this(context, drmSessionManager, EXTENSION_RENDERER_MODE_OFF);
    }

    public DefaultRenderersFactory(Context context, DrmSessionManager<FrameworkMediaCrypto> drmSessionManager,
                                   int extensionRendererMode) {
        this(context, drmSessionManager, extensionRendererMode, DEFAULT_ALLOWED_VIDEO_JOINING_TIME_MS);
    }

    public DefaultRenderersFactory(Context context, DrmSessionManager<FrameworkMediaCrypto> drmSessionManager,
                                   int extensionRendererMode, long allowedVideoJoiningTimeMs) {
        this.context = context;
        this.drmSessionManager = drmSessionManager;
        this.extensionRendererMode = extensionRendererMode;
        this.allowedVideoJoiningTimeMs = allowedVideoJoiningTimeMs;
    }

    /**
     * Only video and audio renderers are asked for here, while ExoPlayer's version also builds
     * text and metadata renderers.
     */
    @Override
    public Renderer[] createRenderers(Handler eventHandler, VideoRendererEventListener videoListener,
                                      AudioRendererEventListener audioListener) {
        ArrayList<Renderer> renderers = new ArrayList<>();
        buildVideoRenderers(context, extensionRendererMode, MediaCodecSelector.DEFAULT, drmSessionManager, false,
                eventHandler, videoListener, allowedVideoJoiningTimeMs, renderers);
        buildAudioRenderers(context, extensionRendererMode, MediaCodecSelector.DEFAULT, drmSessionManager, false,
                new AudioProcessor[0], eventHandler, audioListener, renderers);
        return renderers.toArray(new Renderer[0]);
    }

    /**
     * The empty body adds no renderer, unlike ExoPlayer's, which adds a MediaCodec video renderer
     * (and extension renderers, by mode). Without an override, createRenderers returns an empty
     * array.
     */
    protected void buildVideoRenderers(Context context, int extensionRendererMode, MediaCodecSelector mediaCodecSelector,
                                       DrmSessionManager<FrameworkMediaCrypto> drmSessionManager,
                                       boolean playClearSamplesWithoutKeys, Handler eventHandler,
                                       VideoRendererEventListener eventListener, long allowedVideoJoiningTimeMs,
                                       ArrayList<Renderer> out) {
    }

    /**
     * Adds nothing either, unlike ExoPlayer's, which adds a MediaCodec audio renderer.
     */
    protected void buildAudioRenderers(Context context, int extensionRendererMode, MediaCodecSelector mediaCodecSelector,
                                       DrmSessionManager<FrameworkMediaCrypto> drmSessionManager,
                                       boolean playClearSamplesWithoutKeys, AudioProcessor[] audioProcessors,
                                       Handler eventHandler, AudioRendererEventListener eventListener,
                                       ArrayList<Renderer> out) {
    }
}
