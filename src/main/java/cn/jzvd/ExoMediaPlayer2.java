/*
 * Plays a URL through ExoPlayer and relays the player's state to listener objects reached through
 * q, posting every notification onto j.a().handler. prepare2 creates the player lazily through
 * initPlayer and builds a media source in one of two ways: through DataSourceCache when it is
 * enabled, or otherwise through a CacheDataSourceFactory over one SimpleCache shared by the
 * process. It then prepares the player and opens a CdnRecord entry. The callbacks below only
 * arrive after setTextureView2 has registered this object with an existing player. Errors are
 * logged, recorded in CdnRecord and reported to DataSourceCache before they are forwarded to
 * q.d().
 */
package cn.jzvd;

import android.net.Uri;
import android.util.Log;
import android.view.TextureView;

import cn.jzvd.cache.CdnRecord;
import cn.jzvd.cache.DataSourceCache;
import cn.jzvd.error.ErrorHandler;
import cn.jzvd.media.NetworkErrorChecker;
import cn.jzvd.state.PlayState;
import cn.galbelor.base.BaseApplication;
import cn.galbelor.base.util.CryptoUtils;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.video.VideoListener;
import com.solvevio.components.log.XlogWrapper;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.net.CookieManager;
import java.net.CookiePolicy;

import tv.danmaku.ijk.media.player.EventLogger;
import tv.danmaku.ijk.media.player.SimpleRenderersFactory;

public class ExoMediaPlayer2 extends PlayerBase implements Player.EventListener, VideoListener {
    private static final String TAG = "JZMediaExo";
    /**
     * Static, so every player's adaptive track selection shares one bandwidth estimate.
     */
    private static final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    private static final CookieManager cookieManager = new CookieManager();
    private static DataSource.Factory dataSourceFactory;
    private EventLogger eventLogger;
    /**
     * Static mute flag that isMuted returns when there is no player and that initPlayer applies to
     * each new player. It starts true, so a player starts silent unless setMuted(false) is called
     * first.
     */
    private static boolean muted;
    /**
     * Volume captured by setMuted(true) and restored by setMuted(false); it starts at 0.
     */
    private static float savedVolume;
    private CacheDataSourceFactory cacheDataSourceFactory;
    // One SimpleCache per folder, shared by every instance for the life of the process.
    private static SimpleCache simpleCache;

    /**
     * Null until initPlayer runs and null again after release2; start2 rebuilds it through
     * prepare2 when it is null.
     */
    public SimpleExoPlayer player;
    /**
     * android.os.Handler() binds to the Looper of the thread that first calls prepare2, so that
     * thread must have a Looper.
     */
    private android.os.Handler handler;

    static {
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
        muted = true;
        savedVolume = 0;
    }

    /**
     * Resumes an existing player by setting playWhenReady. Without a player it runs the whole
     * prepare2 and only prints any failure; playback then begins on its own because initPlayer
     * sets playWhenReady to true.
     */
    public void start2() {
        Log.d(TAG, "start()");
        if (player != null) {
            player.setPlayWhenReady(true);
        } else {
            try {
                prepare2();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void prepare2() throws Exception {
        Log.d(TAG, "prepare()");

        // Runs on every prepare, not only the first, so changes to looping and the mute flag reach
        // a reused player.
        initPlayer(looping);

        if (handler == null) {
            handler = new android.os.Handler();
        }

        if (dataSourceFactory == null) {
            dataSourceFactory = createDataSourceFactory(null);
        }

        // dataSource must be non-null here; its toString() is the URL used for every later key and
        // record.
        String url = dataSource.toString();
        // Event code 2 is sent only when q.f() is null and q.d() is present.
        if (q.f() == null && q.d() != null) {
            q.d().onVideoEvent(2, url);
        }

        try {
            ExtractorMediaSource mediaSource;

            if (DataSourceCache.getInstance().isEnabled()) {
                // The key is CryptoUtils.hash(url), the same key that onPlayerError passes to
                // DataSourceCache.onPlayError, so an error report matches this entry.
                mediaSource = DataSourceCache.getInstance().createMediaSource(
                        Uri.parse(url),
                        0,
                        CryptoUtils.hash(url),
                        null,
                        new SourceListener()
                );
            } else {
                // Builds the per-instance cache factory once; later prepares reuse it.
                initCache();
                mediaSource = new ExtractorMediaSource.Factory(cacheDataSourceFactory).createMediaSource(Uri.parse(url), handler, eventLogger);
            }

            // Passing true for resetPosition and resetState starts from the default position and
            // drops the previous timeline, so a reused player does not carry state over from the
            // last URL.
            player.prepare(mediaSource, true, true);
            // The CDN record is opened only when q.d() exists, keyed by its videoId and the URL.
            if (q.d() != null && dataSource != null) {
                CdnRecord.getInstance().start(q.d().videoId, dataSource.toString());
            }

        } catch (Exception e) {
            // Rethrows unchanged, so start2 or any other caller sees the failure.
            throw e;
        }
    }

    public void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * Counts READY and BUFFERING whatever playWhenReady is, so a paused but ready player also
     * returns true. Any exception is logged and gives false.
     */
    public boolean isPlayingOrPreparing() {
        try {
            if (player != null) {
                int state = player.getPlaybackState();
                if (state == Player.STATE_READY || state == Player.STATE_BUFFERING) {
                    return true;
                }
            }
        } catch (Exception e) {
            XlogWrapper.logException(e);
        }
        return false;
    }

    /**
     * Checks READY alone and ignores playWhenReady, so a player paused in READY also reports true.
     */
    public boolean isPlaying() {
        try {
            if (player != null) {
                final int state = player.getPlaybackState();
                return state == Player.STATE_READY;
            }
        } catch (Exception e) {
            XlogWrapper.logException(e);
        }
        return false;
    }

    /**
     * Ignores seeks while ENDED or BUFFERING. Otherwise it clamps to the duration: with a duration
     * of 10000 ms, a request for 12000 seeks to 10000.
     */
    public void seekTo2(long time) {
        Log.d(TAG, "seekTo()");
        if (player != null) {
            if (player.getPlaybackState() == Player.STATE_ENDED) {
                return;
            }
            if (player.getPlaybackState() == Player.STATE_BUFFERING) {
                return;
            }
            if (time > getDuration2()) {
                time = getDuration2();
            }
            player.seekTo(time);
        }
    }

    /**
     * Removes the video listener before releasing, then nulls the player, so later calls return
     * defaults and start2 builds a new player. The shared SimpleCache stays open.
     */
    public void release2() {
        Log.d(TAG, "release()");

        if (player != null) {
            Player.VideoComponent videoComponent = player.getVideoComponent();
            if (videoComponent != null) {
                videoComponent.removeVideoListener(this);
            }
            player.release();
            player = null;
        }
        if (dataSource == null) return;
    }

    public long getCurrentPosition() {
        if (player != null) {
            return player.getCurrentPosition();
        } else {
            return 0;
        }
    }

    public long getDuration2() {
        Log.d(TAG, "getDuration()");
        if (player != null) {
            return player.getDuration();
        } else {
            return 0;
        }
    }

    /**
     * Does nothing while player is null, so it must follow prepare2. Only this registration makes
     * the state, error and video callbacks below reach this object.
     */
    public void setTextureView2(final TextureView textureView) {
        Log.d(TAG, "setTextureView()");
        if (player != null && textureView != null) {
            player.setVideoTextureView(textureView);
            player.getVideoComponent().addVideoListener(this);
            player.addListener(this);
        }
    }

    /**
     * Reads the percentage on the calling thread. It pushes that value to q.d().setBufferProgress
     * only outside IDLE and ENDED, but returns it either way; a missing player or an exception
     * gives 0.
     */
    public int getBufferPercentage() {
        try {
            if (player != null) {
                final int bufferPercent = player.getBufferedPercentage();
                if (player != null && player.getPlaybackState() != Player.STATE_IDLE && player.getPlaybackState() != Player.STATE_ENDED) {
                    j.a().handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (q.d() != null) {
                                q.d().setBufferProgress(bufferPercent);
                            }
                        }
                    });
                }
                return bufferPercent;
            }
        } catch (Exception e) {
            XlogWrapper.logException(e);
        }
        return 0;
    }

    /**
     * With a player, any volume below 1e-7 counts as muted; without one, the stored flag is
     * returned.
     */
    public boolean isMuted() {
        if (player != null) {
            return (player.getVolume() < 0.0000001);
        } else {
            return muted;
        }
    }

    /**
     * Acts only when the requested state differs from the current one. For example, at volume 0.8,
     * muting saves 0.8 and sets 0, and unmuting restores 0.8. The flag is stored even without a
     * player, so initPlayer applies it later.
     */
    public void setMuted(boolean muted) {
        if (player != null) {
            if (muted != isMuted()) {
                if (muted) {
                    savedVolume = player.getVolume();
                    player.setVolume(0);
                } else {
                    if (Math.abs(savedVolume) >= 0)
                        player.setVolume(savedVolume);
                }
            }
        }
        this.muted = muted;
    }

    /**
     * Only stores the flag; it reaches the player at the next prepare2 through initPlayer.
     */
    public void setLooping(boolean b) {
        looping = b;
    }

    /**
     * Creates the player once, with adaptive track selection and an EventLogger. Repeat mode and
     * mute are applied on every call.
     */
    private void initPlayer(boolean looping) {
        if (player == null) {
            // 1. Create a default TrackSelector
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);

            DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

            // 2. Create the player
            SimpleRenderersFactory renderersFactory =
                    new SimpleRenderersFactory(BaseApplication.getAppContext(), null, DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON);
            player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector);
            // CLOSEST_SYNC makes seeks land on the nearest sync frame rather than the exact
            // position.
            player.setSeekParameters(SeekParameters.CLOSEST_SYNC);

            // Kept in a field because onRenderedFirstFrame later asks it whether the stream is
            // HEVC.
            eventLogger = new EventLogger(trackSelector);
            player.addListener(eventLogger);
            player.addMetadataOutput(eventLogger);
            player.addAudioDebugListener(eventLogger);
            player.addVideoDebugListener(eventLogger);
            // Set at creation so playback begins as soon as the player reaches READY after
            // prepare.
            player.setPlayWhenReady(true);
        }

        player.setRepeatMode(looping
                ? Player.REPEAT_MODE_ONE
                : Player.REPEAT_MODE_OFF);

        setMuted(this.muted);
    }

    /**
     * Local and asset URIs go to DefaultDataSourceFactory; network requests go to the HTTP factory
     * built below. The listener may be null.
     */
    private DataSource.Factory createDataSourceFactory(TransferListener listener) {
        return new DefaultDataSourceFactory(BaseApplication.getAppContext(),
                listener,
                createHttpDataSourceFactory(listener));
    }

    private HttpDataSource.Factory createHttpDataSourceFactory(TransferListener listener) {
        // All network reads use StatsHttpDataSourceFactory with the user agent "exo-player".
        return new StatsHttpDataSourceFactory("exo-player", listener);
    }

    /**
     * Builds the cache-backed factory once per instance. getExternalCacheDir() returns null when
     * shared storage is unavailable, in which case this throws and prepare2 passes the exception
     * on.
     */
    private void initCache() {
        if (cacheDataSourceFactory == null) {
            DefaultDataSourceFactory upstreamFactory = new DefaultDataSourceFactory(BaseApplication.getAppContext(), null,
                    createHttpDataSourceFactory(null));
            File cacheDir = new File(BaseApplication.getAppContext().getExternalCacheDir().getAbsolutePath(), "CocoFun-video");
            // Locking on the class ensures that concurrent first calls create only one SimpleCache
            // for the folder.
            synchronized (ExoMediaPlayer2.class) {
                if (simpleCache == null) {
                    // Least-recently-used eviction once the cache passes 200 * 1024 * 1024 =
                    // 209,715,200 bytes.
                    simpleCache = new SimpleCache(cacheDir, new LeastRecentlyUsedCacheEvictor(200 * 1024 * 1024));
                }
            }
            cacheDataSourceFactory = new CacheDataSourceFactory(simpleCache, upstreamFactory);
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    /**
     * Maps ExoPlayer states on j.a().handler. READY gives onPrepared, then playing or paused
     * according to playWhenReady. ENDED gives onAutoCompletion on q.a() and q.b(). BUFFERING gives
     * onStatePreparing, and IDLE is ignored. Nothing is delivered while q.d() is null, ENDED
     * included.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, final int state) {
        Log.d(TAG, "onPlayerStateChanged()");
        j.a().handler.post(new Runnable() {
            @Override
            public void run() {
                if (q.d() != null) {
                    if (state == Player.STATE_READY) {
                        q.d().onPrepared();
                        if (playWhenReady) {
                            q.d().onStatePlaying();
                        } else {
                            q.d().onStatePause();
                        }
                    } else if (state == Player.STATE_ENDED) {
                        if (q.a() != null) {
                            q.a().onAutoCompletion();
                        }
                        if (q.b() != null) {
                            q.b().onAutoCompletion();
                        }
                    } else if (state == Player.STATE_BUFFERING) {
                        q.d().onStatePreparing();
                    }
                }
            }
        });
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    /**
     * Reports the error in order: a PlayState event for source or renderer errors that have a
     * cause, the log, CdnRecord, NetworkErrorChecker and ErrorHandler. Any exception in that
     * reporting is swallowed, so the DataSourceCache notice and the forward to q.d().onError still
     * run.
     */
    @Override
    public void onPlayerError(final ExoPlaybackException error) {
        if (error != null) {
            try {
                if ((error.type == ExoPlaybackException.TYPE_SOURCE && error.getSourceException() != null)
                        || (error.type == ExoPlaybackException.TYPE_RENDERER && error.getRendererException() != null)) {
                    postUrlEvent();
                }

                XlogWrapper.error(TAG, "play error:" + error.getMessage());

                if (error.type == ExoPlaybackException.TYPE_SOURCE && error.getSourceException() instanceof HttpDataSource.HttpDataSourceException) {
                    HttpDataSource.HttpDataSourceException hde = (HttpDataSource.HttpDataSourceException) error.getSourceException();
                    if (hde.dataSpec.uri.getHost().equals("127.0.0.1")) {
                        // report local http server 的error code
                        XlogWrapper.logException(new XYDataSourceException(hde));
                    } else {
                        XlogWrapper.logException(error);
                    }

                    CdnRecord.getInstance().setError(hde);
                } else {
                    CdnRecord.getInstance().setError(error);
                    XlogWrapper.logException(error);
                }

                NetworkErrorChecker.markNetworkError(error);
                ErrorHandler.postCacheError(error);
            } catch (Exception ignode) {
            }
        }

        if (dataSource != null) {
            String url = dataSource.toString();
            // Uses the same hashed URL key that prepare2 gave DataSourceCache.createMediaSource.
            DataSourceCache.getInstance().onPlayError(url, CryptoUtils.hash(url));
        }

        j.a().handler.post(new Runnable() {
            @Override
            public void run() {
                if (q.d() != null) {
                    q.d().onError(error);
                }
            }
        });
    }

    /**
     * Posts a paused PlayState for the current URL on the default EventBus. A null q.d() or a URL
     * that is not a String ends in the catch, so this never throws.
     */
    private void postUrlEvent() {
        // EventBUs
        try {
            String videoPath = (String) q.d().getCurrentUrl();
            EventBus.getDefault().post(new PlayState(videoPath, PlayState.STATE_PAUSED));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    /**
     * Forwards to q.d().onSeekComplete on j.a().handler.
     */
    @Override
    public void onSeekProcessed() {
        j.a().handler.post(new Runnable() {
            @Override
            public void run() {
                if (q.d() != null) {
                    q.d().onSeekComplete();
                }
            }
        });
    }

    /**
     * Writes the width into j.a().h and the height into j.a().i on the callback thread before
     * posting, so both are already set when q.d().onVideoSizeChanged runs.
     */
    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        j.a().h = width;
        j.a().i = height;
        j.a().handler.post(new Runnable() {
            @Override
            public void run() {
                if (q.d() != null) {
                    q.d().onVideoSizeChanged();
                }
            }
        });
    }

    /**
     * Records in CdnRecord whether the first frame came from an HEVC stream, then posts
     * onFirstFrameRendered and onRenderingStart, in that order.
     */
    @Override
    public void onRenderedFirstFrame() {
        if (eventLogger != null) {
            //log Releationship between render first frame and HEVC
            CdnRecord.getInstance().setHevc(eventLogger.isHevc());
        }

        j.a().handler.post(new Runnable() {
            @Override
            public void run() {
                if (q.d() != null) {
                    q.d().onFirstFrameRendered();
                    q.d().onRenderingStart();
                }

            }
        });
    }
}
