/*
 * Adapts an ExoPlayer SimpleExoPlayer to the ijk AbstractMediaPlayer interface. The constructor
 * builds the player at once, with its track selector, renderers, listeners and auto-play.
 * setDataSource only stores the Uri, and prepareAsync later turns it into an extractor media
 * source, so it must be called first. PlayerEventListener turns ExoPlayer state, timeline and
 * error events into ijk callbacks such as buffering info, prepared, first frame, completion and
 * error. The flags isFirstReady, isPrepared and isFirstRendered let the prepared and first-frame
 * callbacks fire once per source, and reset clears them.
 */
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.solvevio.components.log.LogcatWriter;
import com.solvevio.components.log.XlogWrapper;

import java.io.FileDescriptor;
import java.util.Map;

import tv.danmaku.ijk.media.player.misc.IjkTrackInfo;

public class IjkExoMediaPlayer extends AbstractMediaPlayer {
    private Context mAppContext;
    private SimpleExoPlayer mInternalPlayer;
    private String mDataSource;
    private Surface mSurface;
    private int mVideoWidth;
    private int mVideoHeight;

    private DefaultTrackSelector trackSelector;
    /**
     * Static, so every instance shares it. It posts the prepared and first-frame callbacks to the
     * main thread and is the media source's event handler.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared by every instance; it feeds both the adaptive track selection and the data source
     * factories built in prepareAsync.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();

    private String userAgent;
    private Uri uri;
    private EventLogger eventLogger;

    private final SimpleExoPlayer.VideoListener videoListener;
    private final PlayerEventListener playerEventListener;

    @SuppressWarnings("deprecation")
    public IjkExoMediaPlayer(Context context) {
        mAppContext = context.getApplicationContext();
        // The system HTTP agent is used as the user agent; the fixed browser string is used only
        // when that property is null or empty.
        userAgent = System.getProperty("http.agent");
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_12_5) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/60.0.3112.101 Safari/537.36";
        }
        if (mInternalPlayer != null)
            throw new IllegalStateException("can't prepare a prepared player");
        AdaptiveTrackSelection.Factory factory = new AdaptiveTrackSelection.Factory(BANDWIDTH_METER);
        trackSelector = new DefaultTrackSelector(factory);
        SimpleRenderersFactory renderersFactory = new SimpleRenderersFactory(context, null, 1);
        eventLogger = new EventLogger(trackSelector);
        mInternalPlayer = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector);
        playerEventListener = new PlayerEventListener();
        mInternalPlayer.addListener(playerEventListener);
        mInternalPlayer.addListener(eventLogger);
        // Seeks snap to the nearest sync frame, so the position after seekTo can differ from the
        // requested msec.
        mInternalPlayer.setSeekParameters(SeekParameters.CLOSEST_SYNC);
        videoListener = new SimpleExoPlayer.VideoListener() {

            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                mVideoWidth = width;
                mVideoHeight = height;
                // Sample aspect ratio is passed as 0/0; getVideoSarNum and getVideoSarDen report
                // 1:1 regardless.
                notifyOnVideoSizeChanged(width, height, 0, 0);
            }

            @Override
            public void onRenderedFirstFrame() {
                // Still gated by isFirstReady and a known duration, so an early first frame alone
                // does not fire info 3.
                maybeNotifyFirstRendered();
            }
        };
        mInternalPlayer.addVideoListener(videoListener);
        mInternalPlayer.addMetadataOutput(eventLogger);
        mInternalPlayer.addAudioDebugListener(eventLogger);
        mInternalPlayer.addVideoDebugListener(eventLogger);
        if (mSurface != null)
            mInternalPlayer.setVideoSurface(mSurface);
        // With play-when-ready on, playback starts as soon as the source is ready; start is only
        // needed after pause.
        mInternalPlayer.setPlayWhenReady(true);
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        if (sh == null) {
            setSurface(null);
        } else {
            setSurface(sh.getSurface());
        }
    }

    @Override
    public void setSurface(Surface surface) {
        // Stored so reset can clear it; a null surface detaches video output from the player.
        mSurface = surface;
        if (mInternalPlayer != null) {
            if (surface == null) {
                mInternalPlayer.clearVideoSurface();
            } else {
                mInternalPlayer.setVideoSurface(surface);
            }
        }
    }

    @Override
    public void setDataSource(Context context, Uri uri) {
        mDataSource = uri.toString();
        this.uri = uri;
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) {
        // Headers are dropped; requests carry only the user agent set in the constructor.
        setDataSource(context, uri);
    }

    @Override
    public void setDataSource(String path) {
        // Both file paths and URLs go through Uri.parse and the same data source factory.
        setDataSource(mAppContext, Uri.parse(path));
    }

    @Override
    public void setDataSource(FileDescriptor fd) {
        throw new UnsupportedOperationException("no support");
    }

    @Override
    public String getDataSource() {
        return mDataSource;
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        // DefaultDataSourceFactory serves local and content Uris itself and passes http(s) Uris to
        // the HTTP factory with userAgent. It reads the uri field, so it needs a prior
        // setDataSource.
        ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(
                new DefaultDataSourceFactory(mAppContext, BANDWIDTH_METER,
                        new DefaultHttpDataSourceFactory(userAgent, BANDWIDTH_METER)))
                .createMediaSource(uri, mainHandler, null);
        // Returns at once; onPrepared arrives later through maybeNotifyPrepared.
        mInternalPlayer.prepare(mediaSource);
    }

    @Override
    public void start() throws IllegalStateException {
        if (mInternalPlayer == null)
            return;
        mInternalPlayer.setPlayWhenReady(true);
    }

    @Override
    public void stop() throws IllegalStateException {
        if (mInternalPlayer == null)
            return;
        // Unlike pause, this releases the ExoPlayer itself rather than only halting playback.
        mInternalPlayer.release();
    }

    @Override
    public void pause() throws IllegalStateException {
        if (mInternalPlayer == null)
            return;
        mInternalPlayer.setPlayWhenReady(false);
    }

    @Override
    public void setWakeMode(Context context, int mode) {
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    @Override
    public int getVideoWidth() {
        return mVideoWidth;
    }

    @Override
    public int getVideoHeight() {
        return mVideoHeight;
    }

    @Override
    public boolean isPlaying() {
        if (mInternalPlayer == null) {
            return false;
        }
        // READY or BUFFERING counts as playing whenever play-when-ready is set, so a rebuffer
        // during playback still reports true; IDLE and ENDED report false.
        switch (mInternalPlayer.getPlaybackState()) {
            case Player.STATE_READY:
            case Player.STATE_BUFFERING:
                return mInternalPlayer.getPlayWhenReady();
            case Player.STATE_ENDED:
            case Player.STATE_IDLE:
            default:
                return false;
        }
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        if (mInternalPlayer == null) {
            return;
        }
        mInternalPlayer.seekTo(msec);

    }

    @Override
    public long getCurrentPosition() {
        if (mInternalPlayer == null)
            return 0;
        return mInternalPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        if (mInternalPlayer == null)
            return 0;
        // Can be C.TIME_UNSET before the timeline is known; maybeNotifyPrepared and
        // maybeNotifyFirstRendered wait on that.
        return mInternalPlayer.getDuration();
    }

    @Override
    public void reset() {
        if (mInternalPlayer != null) {
            // stop(true) also drops the media source and position, leaving the player idle but
            // reusable for another prepareAsync.
            mInternalPlayer.stop(true);

        }
        // Clearing these latches lets the next source fire onPrepared and info 3 again.
        isFirstReady = false;
        isPrepared = false;
        isFirstRendered = false;
        // The info listener is dropped too, so callers must set it again after reset.
        setOnInfoListener(null);
        mSurface = null;
        mDataSource = null;
        mVideoWidth = 0;
        mVideoHeight = 0;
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
    public void setLooping(boolean looping) {
        // REPEAT_MODE_ONE repeats the current item.
        mInternalPlayer.setRepeatMode(looping ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
    }

    @Override
    public boolean isLooping() {
        return mInternalPlayer.getRepeatMode() == Player.REPEAT_MODE_ONE;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        // Only the left value is applied, as one volume for all channels; rightVolume is ignored.
        mInternalPlayer.setVolume(leftVolume);
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public void setAudioStreamType(int streamtype) {
    }

    @Override
    public void setKeepInBackground(boolean keepInBackground) {
    }

    @Override
    public void setLogEnabled(boolean enable) {
    }

    @Override
    public boolean isPlayable() {
        return true;
    }

    @Override
    public void release() {
        if (mInternalPlayer != null) {
            // reset runs first so the latches and stored fields are cleared before the player is
            // released.
            reset();
            mInternalPlayer.release();
        }
        isFirstReady = false;
        isPrepared = false;
    }

    @Override
    public MediaInfo getMediaInfo() {

        return null;
    }

    @Override
    public IjkTrackInfo[] getTrackInfo() {
        return null;
    }

    public int getBufferedPercentage() {
        if (mInternalPlayer == null) {
            return 0;
        }
        return mInternalPlayer.getBufferedPercentage();
    }


    private static int inferContentType(Uri uri) {
        return Util.inferContentType(uri.getLastPathSegment());
    }

    /**
     * Fires at most once until reset. It needs a READY state and a known duration. It is called from both
     * state and timeline changes because either one can arrive last.
     */
    private void maybeNotifyPrepared() {
        if (isPrepared || !isFirstReady || getDuration() == C.TIME_UNSET)
            return;
        isPrepared = true;
        // The latch is set before posting, so a second READY or timeline event cannot queue a
        // second onPrepared.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyOnPrepared();
            }
        });
    }

    /**
     * Fires info 3 at most once until reset. It is called on first frame, READY and timeline change, so it
     * runs on whichever of these comes first once it is ready and the duration is known.
     */
    private void maybeNotifyFirstRendered() {
        if (isFirstRendered || !isFirstReady || getDuration() == C.TIME_UNSET)
            return;

        isFirstRendered = true;
        if (mOnInfoListener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the main thread because reset may have cleared the listener
                    // after the post.
                    if (mOnInfoListener != null) {
                        // 3: video rendering start
                        mOnInfoListener.onInfo(IjkExoMediaPlayer.this, 3, 0);
                    }
                }
            });
        }
    }


    /**
     * isFirstReady turns true on the first READY seen while play-when-ready is set. isBuffering is
     * true between a BUFFERING event and the next READY.
     */
    private boolean isFirstReady;
    private boolean isPrepared;
    private boolean isFirstRendered;
    private boolean isBuffering;

    private class PlayerEventListener extends Player.DefaultEventListener {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            // Reads the player's current flag, not the parameter. While paused every state change
            // is dropped, so no buffering, prepared or completion callbacks fire then.
            if (!mInternalPlayer.getPlayWhenReady()) return;
            XlogWrapper.debug("ffexo", "player state " + playWhenReady + "  " + playbackState);


            switch (playbackState) {
                case Player.STATE_READY:
                    // player is ready to play or resume playing
                    isFirstReady = true;

                    maybeNotifyPrepared();

                    maybeNotifyFirstRendered();

                    // Every BUFFERING to READY move ends with BUFFERING_END and onSeekComplete.
                    // For example, the first load goes BUFFERING, sending BUFFERING_START, then
                    // READY, sending BUFFERING_END plus a seek complete.
                    if (isBuffering) {
                        if (mOnInfoListener != null) {
                            // Called directly on the listener thread, not posted through
                            // mainHandler as prepared and first-frame are.
                            mOnInfoListener.onInfo(IjkExoMediaPlayer.this, MEDIA_INFO_BUFFERING_END, 0);
                        }
                        isBuffering = false;
                        notifyOnSeekComplete();
                    }
                    break;
                case Player.STATE_IDLE:
                    // no media is available for playing
                    break;
                case Player.STATE_BUFFERING:
                    if (mOnInfoListener != null) {
                        mOnInfoListener.onInfo(IjkExoMediaPlayer.this, MEDIA_INFO_BUFFERING_START, 0);
                    }
                    isBuffering = true;
                    break;
                case Player.STATE_ENDED:
                    notifyOnCompletion();
                    break;
            }

        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // The cause can be null; then getMessage throws inside the try, and the catch lets
            // notifyOnError still run.
            Throwable cause = error.getCause();
            error.printStackTrace();

            try {
                XlogWrapper.debug("ffexo", "player error  " + cause.getMessage() + "   " + error.type + "   ");
                XlogWrapper.debug("ffexo", "player error" + LogcatWriter.getStackTraceString(error));
                XlogWrapper.flushNow();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The ExoPlaybackException type becomes the ijk error code, with 0 as the extra value.
            notifyOnError(error.type, 0);

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest) {
            super.onTimelineChanged(timeline, manifest);
            // The timeline can arrive after READY, when the duration stops being TIME_UNSET, so
            // both once-only checks run again here.
            maybeNotifyPrepared();
            maybeNotifyFirstRendered();
        }
    }
}
