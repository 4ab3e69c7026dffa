// Stand-in for ijkplayer's IjkMediaPlayer (native decoder, not served here). It decodes nothing:
// prepareAsync reads the duration and video size with android.media.MediaMetadataRetriever off the
// calling thread, then the callbacks arrive on the creating thread's looper in the player's order
// (video size, prepared, rendering start on the first start, completion at the end of the
// duration, or an error when the source cannot be opened). The position advances with the clock.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.FileDescriptor;
import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.misc.IjkTrackInfo;

public final class IjkMediaPlayer extends AbstractMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_SWS = 3;
    public static final int OPT_CATEGORY_PLAYER = 4;
    public static final int SDL_FCC_RV32 = 0x32335652;

    private final Handler handler;
    private final Map<String, Long> playerOptions = new HashMap<>();
    private String dataSource;
    private boolean prepared;
    private boolean playing;
    private boolean renderingStarted;
    private boolean looping;
    private long durationMs;
    private long positionMs;
    private long playingSince;
    private int videoWidth;
    private int videoHeight;
    /** Incremented on reset/release so the result of an older prepare is dropped. */
    private int generation;

    private final Runnable endCheck = new Runnable() {
        @Override
        public void run() {
            if (!playing) return;
            if (looping) {
                positionMs = 0;
                playingSince = SystemClock.uptimeMillis();
                scheduleEnd();
            } else {
                positionMs = durationMs;
                playing = false;
                notifyOnCompletion();
            }
        }
    };

    public IjkMediaPlayer() {
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        handler = new Handler(looper);
    }

    /**
     * Options are only stored, and only in the player category; format, codec and sws options are
     * dropped. Of the stored ones, only "start-on-prepared" is ever read back, whereas ijkplayer
     * hands every option to its native player.
     */
    public void setOption(int category, String name, long value) {
        if (category == OPT_CATEGORY_PLAYER) {
            playerOptions.put(name, value);
        }
    }

    @Override
    public void setDataSource(Context context, Uri uri) {
        dataSource = uri.toString();
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) {
        // The headers are ignored here, while ijkplayer sends them with its requests.
        dataSource = uri.toString();
    }

    /**
     * Always throws here, unlike ijkplayer, which plays from a file descriptor.
     */
    @Override
    public void setDataSource(FileDescriptor fd) {
        throw new UnsupportedOperationException("no support");
    }

    @Override
    public void setDataSource(String path) {
        dataSource = path;
    }

    @Override
    public String getDataSource() {
        return dataSource;
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        if (dataSource == null) throw new IllegalStateException("no data source");
        final int prepareGeneration = ++generation;
        final String source = dataSource;
        new Thread(new Runnable() {
            @Override
            public void run() {
                long duration = 0;
                int width = 0;
                int height = 0;
                boolean ok = true;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    Uri uri = Uri.parse(source);
                    if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
                        retriever.setDataSource(uri.getPath());
                    } else {
                        retriever.setDataSource(source, new HashMap<String, String>());
                    }
                    duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    width = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    height = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                } catch (RuntimeException e) {
                    ok = false;
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
                final boolean success = ok;
                final long d = duration;
                final int w = width;
                final int h = height;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (prepareGeneration != generation) return;
                        if (!success) {
                            notifyOnError(MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
                            return;
                        }
                        durationMs = d;
                        videoWidth = w;
                        videoHeight = h;
                        prepared = true;
                        // The aspect ratio is always reported as 1:1 here, while ijkplayer reports
                        // the stream's own sample aspect ratio.
                        if (w > 0 && h > 0) notifyOnVideoSizeChanged(w, h, 1, 1);
                        notifyOnBufferingUpdate(100);
                        notifyOnPrepared();
                        Long startOnPrepared = playerOptions.get("start-on-prepared");
                        if (startOnPrepared == null || startOnPrepared != 0) start();
                    }
                });
            }
        }, "IjkStandInLoader").start();
    }

    private static long parse(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void scheduleEnd() {
        handler.removeCallbacks(endCheck);
        if (playing && durationMs > 0) {
            handler.postDelayed(endCheck, Math.max(0, durationMs - getCurrentPosition()));
        }
    }

    @Override
    public void start() throws IllegalStateException {
        if (!prepared || playing) return;
        if (positionMs >= durationMs && durationMs > 0) positionMs = 0;
        playing = true;
        playingSince = SystemClock.uptimeMillis();
        scheduleEnd();
        if (!renderingStarted) {
            renderingStarted = true;
            notifyOnInfo(MEDIA_INFO_VIDEO_RENDERING_START, 0);
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        pause();
        prepared = false;
    }

    @Override
    public void pause() throws IllegalStateException {
        if (!playing) return;
        positionMs = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(endCheck);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        positionMs = durationMs > 0 ? Math.min(Math.max(0, msec), durationMs) : Math.max(0, msec);
        playingSince = SystemClock.uptimeMillis();
        scheduleEnd();
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyOnSeekComplete();
            }
        });
    }

    @Override
    public long getCurrentPosition() {
        if (playing) {
            long position = positionMs + SystemClock.uptimeMillis() - playingSince;
            return durationMs > 0 ? Math.min(position, durationMs) : position;
        }
        return positionMs;
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    @Override
    public void release() {
        reset();
    }

    @Override
    public void reset() {
        generation++;
        handler.removeCallbacks(endCheck);
        dataSource = null;
        prepared = false;
        playing = false;
        renderingStarted = false;
        durationMs = 0;
        positionMs = 0;
        videoWidth = 0;
        videoHeight = 0;
    }

    /**
     * Nothing is decoded or played, so volume, screen-on and wake settings have no effect.
     */
    @Override
    public void setVolume(float leftVolume, float rightVolume) {
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    /**
     * Always null here; ijkplayer returns the player and decoder details.
     */
    @Override
    public MediaInfo getMediaInfo() {
        return null;
    }

    @Override
    public void setLogEnabled(boolean enable) {
    }

    @Override
    public boolean isPlayable() {
        return prepared;
    }

    @Override
    public void setAudioStreamType(int streamtype) {
    }

    @Override
    public void setKeepInBackground(boolean keepInBackground) {
    }

    @Override
    public int getVideoSarNum() {
        return 1;
    }

    @Override
    public int getVideoSarDen() {
        return 1;
    }

    @Override
    public void setWakeMode(Context context, int mode) {
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    public boolean isLooping() {
        return looping;
    }

    /**
     * Always null here; ijkplayer lists the stream's tracks.
     */
    @Override
    public IjkTrackInfo[] getTrackInfo() {
        return null;
    }

    /**
     * The display and surface are ignored and nothing is ever drawn, even though rendering start
     * is still reported on the first start.
     */
    @Override
    public void setDisplay(SurfaceHolder sh) {
    }

    @Override
    public void setSurface(Surface surface) {
    }
}
