// Stand-in for ExoPlayer 2.9's SimpleExoPlayer (not served here). It decodes and renders nothing:
// it runs the player state machine (IDLE -> BUFFERING -> READY -> ENDED, or an error) on the
// thread that created it and calls the listeners in that order. The media's duration and video
// size are read with android.media.MediaMetadataRetriever off that thread; a source it cannot open
// is reported as a source error. The position advances with the clock while playing.
package com.google.android.exoplayer2;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.TextureView;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.video.VideoListener;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player, Player.VideoComponent {

    /** The older name of video.VideoListener. */
    public interface VideoListener extends com.google.android.exoplayer2.video.VideoListener {
    }

    private final Handler handler;
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<com.google.android.exoplayer2.video.VideoListener> videoListeners = new CopyOnWriteArrayList<>();
    private final List<Object> debugListeners = new CopyOnWriteArrayList<>();
    private final Renderer[] renderers;

    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private int repeatMode = REPEAT_MODE_OFF;
    private float volume = 1f;
    private SeekParameters seekParameters = SeekParameters.EXACT;
    private Object surface;

    private MediaSource mediaSource;
    /** Incremented on every prepare/stop/release, so results of an older prepare are dropped. */
    private int generation;
    private long durationMs = C.TIME_UNSET;
    private long positionMs;
    private long playingSince;

    private final Runnable endCheck = new Runnable() {
        @Override
        public void run() {
            onReachedEnd();
        }
    };

    SimpleExoPlayer(RenderersFactory renderersFactory, TrackSelector trackSelector) {
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        handler = new Handler(looper);
        renderers = renderersFactory.createRenderers(handler, null, null);
    }

    public void prepare(MediaSource mediaSource) {
        prepare(mediaSource, true, true);
    }

    /**
     * resetState is never read. The duration is cleared on every prepare, whereas ExoPlayer keeps
     * the old timeline when resetState is false.
     */
    public void prepare(MediaSource source, boolean resetPosition, boolean resetState) {
        final int prepareGeneration = ++generation;
        handler.removeCallbacks(endCheck);
        this.mediaSource = source;
        if (resetPosition) {
            positionMs = 0;
        }
        durationMs = C.TIME_UNSET;
        setState(STATE_BUFFERING);
        // Only an ExtractorMediaSource yields a Uri. Any other MediaSource reaches readInfo with
        // null and ends in a source error, while ExoPlayer prepares any MediaSource.
        final Uri uri = source instanceof ExtractorMediaSource ? ((ExtractorMediaSource) source).getUri() : null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final long[] info = new long[]{C.TIME_UNSET, 0, 0};
                IOException error = null;
                try {
                    readInfo(uri, info);
                } catch (IOException e) {
                    error = e;
                }
                final IOException loadError = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (prepareGeneration != generation) return;
                        if (loadError != null) {
                            onSourceError(loadError);
                        } else {
                            onSourceReady(info[0], (int) info[1], (int) info[2]);
                        }
                    }
                });
            }
        }, "ExoStandInLoader").start();
    }

    private static void readInfo(Uri uri, long[] info) throws IOException {
        if (uri == null) {
            throw new IOException("no media source");
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            String scheme = uri.getScheme();
            if (scheme == null || "file".equals(scheme)) {
                retriever.setDataSource(uri.getPath());
            } else {
                retriever.setDataSource(uri.toString(), new HashMap<String, String>());
            }
            info[0] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION), C.TIME_UNSET);
            info[1] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH), 0);
            info[2] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT), 0);
        } catch (RuntimeException e) {
            throw new IOException("Unable to connect to " + uri, e);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static long parse(String value, long fallback) {
        try {
            return value == null ? fallback : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private void onSourceError(IOException e) {
        ExoPlaybackException error = ExoPlaybackException.createForSource(e);
        for (Player.EventListener listener : listeners) {
            listener.onPlayerError(error);
        }
        setState(STATE_IDLE);
    }

    private void onSourceReady(long duration, int width, int height) {
        durationMs = duration;
        for (Player.EventListener listener : listeners) {
            listener.onTimelineChanged(new Timeline(duration), null, TIMELINE_CHANGE_REASON_PREPARED);
        }
        if (width > 0 && height > 0) {
            for (com.google.android.exoplayer2.video.VideoListener listener : videoListeners) {
                // Rotation is always reported as 0 and the pixel ratio as 1, where ExoPlayer takes
                // both from the video's format.
                listener.onVideoSizeChanged(width, height, 0, 1f);
            }
        }
        playingSince = SystemClock.uptimeMillis();
        setState(STATE_READY);
        // onRenderedFirstFrame fires as soon as the state turns READY, though no frame has been
        // drawn on any surface.
        for (com.google.android.exoplayer2.video.VideoListener listener : videoListeners) {
            listener.onRenderedFirstFrame();
        }
        scheduleEnd();
    }

    private void setState(int newState) {
        state = newState;
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, newState);
        }
    }

    private boolean isAdvancing() {
        return state == STATE_READY && playWhenReady;
    }

    private void scheduleEnd() {
        handler.removeCallbacks(endCheck);
        if (isAdvancing() && durationMs != C.TIME_UNSET) {
            handler.postDelayed(endCheck, Math.max(0, durationMs - getCurrentPosition()));
        }
    }

    private void onReachedEnd() {
        if (!isAdvancing()) return;
        if (repeatMode != REPEAT_MODE_OFF) {
            positionMs = 0;
            playingSince = SystemClock.uptimeMillis();
            for (Player.EventListener listener : listeners) {
                listener.onPositionDiscontinuity(DISCONTINUITY_REASON_PERIOD_TRANSITION);
            }
            scheduleEnd();
        } else {
            positionMs = durationMs;
            setState(STATE_ENDED);
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) return;
        positionMs = getCurrentPosition();
        playingSince = SystemClock.uptimeMillis();
        this.playWhenReady = playWhenReady;
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
        scheduleEnd();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return state;
    }

    public void seekTo(long positionMs) {
        this.positionMs = durationMs != C.TIME_UNSET ? Math.min(Math.max(0, positionMs), durationMs) : Math.max(0, positionMs);
        playingSince = SystemClock.uptimeMillis();
        for (Player.EventListener listener : listeners) {
            listener.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
        }
        // From ENDED a seek goes straight back to READY, where ExoPlayer passes through BUFFERING
        // first.
        if (state == STATE_ENDED) {
            setState(STATE_READY);
        }
        scheduleEnd();
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Player.EventListener listener : listeners) {
                    listener.onSeekProcessed();
                }
            }
        });
    }

    public void stop(boolean reset) {
        generation++;
        handler.removeCallbacks(endCheck);
        positionMs = getCurrentPosition();
        if (reset) {
            mediaSource = null;
            positionMs = 0;
            durationMs = C.TIME_UNSET;
        }
        if (state != STATE_IDLE) {
            setState(STATE_IDLE);
        }
    }

    public void release() {
        generation++;
        handler.removeCallbacks(endCheck);
        state = STATE_IDLE;
        mediaSource = null;
        listeners.clear();
        videoListeners.clear();
        debugListeners.clear();
        surface = null;
    }

    public long getCurrentPosition() {
        if (isAdvancing()) {
            long position = positionMs + SystemClock.uptimeMillis() - playingSince;
            return durationMs != C.TIME_UNSET ? Math.min(position, durationMs) : position;
        }
        return positionMs;
    }

    public long getDuration() {
        return durationMs;
    }

    /** Nothing is streamed, so the whole item counts as buffered once it is ready. */
    public int getBufferedPercentage() {
        return state == STATE_READY || state == STATE_ENDED ? 100 : 0;
    }

    public void setRepeatMode(int repeatMode) {
        if (this.repeatMode == repeatMode) return;
        this.repeatMode = repeatMode;
        for (Player.EventListener listener : listeners) {
            listener.onRepeatModeChanged(repeatMode);
        }
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public void setVolume(float volume) {
        // The volume is only stored for getVolume. No audio is played, so it changes nothing that
        // can be heard.
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }

    public void setSeekParameters(SeekParameters seekParameters) {
        // Only stored. seekTo never reads it, so every seek lands exactly on the requested
        // position, even with CLOSEST_SYNC.
        this.seekParameters = seekParameters;
    }

    public void setVideoSurface(Surface surface) {
        this.surface = surface;
    }

    public void setVideoTextureView(TextureView textureView) {
        this.surface = textureView;
    }

    public void clearVideoSurface() {
        this.surface = null;
    }

    public Player.VideoComponent getVideoComponent() {
        return this;
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void addVideoListener(com.google.android.exoplayer2.video.VideoListener listener) {
        videoListeners.add(listener);
    }

    @Override
    public void removeVideoListener(com.google.android.exoplayer2.video.VideoListener listener) {
        videoListeners.remove(listener);
    }

    public void addMetadataOutput(MetadataOutput output) {
        // Metadata outputs and audio and video debug listeners are only kept in a list and are
        // never called.
        debugListeners.add(output);
    }

    public void addAudioDebugListener(AudioRendererEventListener listener) {
        debugListeners.add(listener);
    }

    public void addVideoDebugListener(VideoRendererEventListener listener) {
        debugListeners.add(listener);
    }
}
