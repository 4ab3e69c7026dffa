/*
 * Owns one process-wide ExoPlayer and plays URLs through it. setupPlayer builds the player only
 * when none exists, but it reapplies the repeat mode on every call. prepareAndPlay builds a cached
 * media source on a background executor and then prepares the player on the main thread. release
 * stops and resets the player without discarding it, so the next prepareAndPlay reuses the same
 * instance.
 */
package cn.galbelor.zuiyouLite.player;

import android.net.Uri;
import android.os.Handler;

import cn.jzvd.SourceListener;
import cn.jzvd.cache.DataSourceCache;
import cn.galbelor.base.BaseApplication;
import cn.galbelor.base.util.CryptoUtils;
import cn.galbelor.zuiyouLite.common.instance.AppStore;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.solvevio.components.log.LogcatWriter;

import tv.danmaku.ijk.media.player.EventLogger;

import java.net.CookieManager;
import java.net.CookiePolicy;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class PlayerManager {
    private static final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    private final static CookieManager cookieManager = new CookieManager();

    static {
        // Cookies are accepted only from the server that set them.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    private DefaultTrackSelector trackSelector;

    private SimpleExoPlayer player;

    private EventLogger playerListener;

    private Handler handler;

    private long elapsedTime = 0;

    /**
     * The instance is created when this holder class is first loaded, which is the first
     * getInstance call.
     */
    private static class SingletonHolder {
        static PlayerManager instance = new PlayerManager();
    }

    public static PlayerManager getInstance() {
        if (SingletonHolder.instance == null) {
            SingletonHolder.instance = new PlayerManager();
        }
        return SingletonHolder.instance;
    }

    /**
     * The no-argument Handler binds to the calling thread's looper, so the first getInstance call
     * must come from a thread that has one.
     */
    private PlayerManager() {
        setupPlayer(false);
        handler = new Handler();
    }

    /**
     * The repeat mode is set on each call: a looping request sets REPEAT_MODE_ONE, and a later
     * non-looping request turns it off again.
     */
    private void setupPlayer(boolean loop) {
        if (player == null) {
            AdaptiveTrackSelection.Factory trackSelectionFactory =
                    new AdaptiveTrackSelection.Factory(bandwidthMeter);
            trackSelector = new DefaultTrackSelector(trackSelectionFactory);
            playerListener = new EventLogger(trackSelector);
            new DefaultAllocator(true, 64 * 1024);
            player =
                    ExoPlayerFactory.newSimpleInstance(
                            new DefaultRenderersFactory(BaseApplication.getAppContext(), null, DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER),
                            trackSelector);
            player.addListener(playerListener);
            player.addMetadataOutput(playerListener);
            player.addAudioDebugListener(playerListener);
            player.addVideoDebugListener(playerListener);
            // Playback starts as soon as prepare completes, with no separate play call.
            player.setPlayWhenReady(true);
        }
        player.setRepeatMode(loop ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
    }

    public void prepareAndPlay(String url, final Player.DefaultEventListener listener, boolean isLooper) {
        setupPlayer(isLooper);
        // Build the media source off the main thread, then prepare the player on the main thread
        AppStore.getImagePipeline().forBackgroundTasks().execute(new Runnable() {
            @Override
            public void run() {
                final MediaSource mediaSource = DataSourceCache.getInstance().createMediaSource(Uri.parse(url), 0L, CryptoUtils.hash(url), null, new SourceListener());
                // The caller's listener is attached before prepare is scheduled, so it receives
                // the state changes that prepare causes.
                if (player != null && listener != null) {
                    player.addListener(listener);
                }
                AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                    @Override
                    public void call() {
                        // With resetPosition true, playback starts from the default position of
                        // the new source, and resetState false keeps the existing state.
                        player.prepare(mediaSource, true, false);
                    }
                });
            }
        });
    }

    public void release() {
        if (player != null) {
            long begin = System.currentTimeMillis();
            // stop(true) resets the player and drops its media, but the instance stays alive for
            // reuse; the time the stop took is logged.
            player.stop(true);
            LogcatWriter.debug("release player time:" + (System.currentTimeMillis() - begin));
        }
    }

    /**
     * Returns the shared player, which exists once the constructor has run, so callers can attach
     * views or read its state.
     */
    public SimpleExoPlayer getPlayer() {
        return player;
    }
}
