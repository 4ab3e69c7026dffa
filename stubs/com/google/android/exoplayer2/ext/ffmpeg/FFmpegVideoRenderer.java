// Stand-in for the FFmpeg video renderer of the app's ExoPlayer extension (native, not served
// here): it decodes nothing.
package com.google.android.exoplayer2.ext.ffmpeg;

import android.os.Handler;

import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

public final class FFmpegVideoRenderer implements Renderer {
    public FFmpegVideoRenderer(boolean scaleToFit, long allowedJoiningTimeMs, Handler eventHandler,
                               VideoRendererEventListener eventListener, int maxDroppedFramesToNotify,
                               DrmSessionManager<FrameworkMediaCrypto> drmSessionManager,
                               boolean playClearSamplesWithoutKeys, boolean disableLoopFilter)
            throws FFmpegVideoRendererException {
    }
}
