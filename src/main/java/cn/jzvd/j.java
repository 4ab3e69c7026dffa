/*
 * Holds the one media engine that every video player shares, and the static shortcuts players call
 * on it. prepare releases whatever was playing, then gives the engine the new source and texture
 * view. release and reset clear the source and the size fields h and i, so a stale size never
 * reaches the next video. Every static method goes through the lazily created instance, and k and
 * c decide whether to pause or stop the current playback.
 */
package cn.jzvd;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.TextureView;

import cn.galbelor.base.util.CryptoUtils;
import cn.galbelor.zuiyouLite.common.AppSettings;
import cn.galbelor.zuiyouLite.common.instance.ConfigManager;
import cn.jzvd.cache.DataSourceCache;

import com.solvevio.network.receiver.NetworkMonitor;

import java.util.Map;

/**
 * The media engine shared by all video players: one ExoMediaPlayer2 plays the current player's
 * source on its texture view. Engine callbacks are posted to {@link #handler} (the main thread),
 * and the size of the current video is kept in {@link #h} and {@link #i}.
 */
public class j {
    private static j instance;

    /** Main-thread handler the engines post their callbacks to. */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Width of the current video. */
    public int h;
    /** Height of the current video. */
    public int i;

    private final ExoMediaPlayer2 engine = new ExoMediaPlayer2();
    private TextureView textureView;

    /**
     * Built on the first call; every static shortcut below reaches the engine through this method.
     */
    public static j a() {
        if (instance == null) {
            instance = new j();
        }
        return instance;
    }

    /** True while the engine's source is ready to play (paused or not). */
    public static boolean g() {
        return a().engine.isPlaying();
    }

    /** Pauses the video. */
    public static void e() {
        a().engine.pause();
    }

    /** Resumes the video. */
    static void start() {
        a().engine.start2();
    }

    /** Mutes or unmutes the video, for this player and the next ones. */
    public static void d(boolean muted) {
        a().engine.setMuted(muted);
    }

    public static boolean i() {
        return a().engine.isMuted();
    }

    /** Loops the next prepared video or not. */
    public static void a(boolean looping) {
        a().engine.setLooping(looping);
    }

    /** Seeks the video to a position in milliseconds. */
    public static void a(long position) {
        a().engine.seekTo2(position);
    }

    static long getCurrentPosition() {
        return a().engine.getCurrentPosition();
    }

    static long getDuration() {
        return a().engine.getDuration2();
    }

    static int getBufferPercentage() {
        return a().engine.getBufferPercentage();
    }

    /** Stops the video player that plays this video id, if any. */
    public static void c(long videoId) {
        p current = q.d();
        // Nothing happens when q.d() returns null or a player with a different videoId.
        if (current != null && current.videoId == videoId) {
            q.i();
        }
    }

    /**
     * Network change: a video playing on a mobile-only connection is paused unless playing on the
     * cellular network is allowed.
     */
    public static void k() {
        // Playback is left alone when nothing plays or a non-mobile network is available. After
        // that, either of the two settings allowing cellular play keeps it going.
        if (!g() || !NetworkMonitor.isMobileOnly()) return;
        if (ConfigManager.getInstance().isMobileAutoPlay() || AppSettings.getInstance().isCellularPlayEnabled()) return;
        e();
    }

    /**
     * Preloads the start of a video given by its play-url map (the default url, else the first one).
     */
    public void a(Map<String, String> playUrlMap) {
        String url = selectUrl(playUrlMap);
        // A null map, an empty map or an empty url is skipped before the cache is touched.
        if (TextUtils.isEmpty(url)) return;
        try {
            // The preload starts at offset 0, and the hash of the url is passed along with it.
            DataSourceCache.getInstance().preload(url, 0, CryptoUtils.hash(url), null);
        } catch (NullPointerException notInitialized) {
            // no video cache set up: nothing to preload into
        }
    }

    static String selectUrl(Map<?, ?> playUrlMap) {
        if (playUrlMap == null || playUrlMap.isEmpty()) return null;
        // URL_KEY_DEFAULT wins. Otherwise the first value the map's iterator yields is used, which
        // depends on the map's iteration order.
        Object url = playUrlMap.get("URL_KEY_DEFAULT");
        if (url == null) {
            url = playUrlMap.values().iterator().next();
        }
        // toString accepts any value type; a null entry gives null, which callers treat as nothing
        // to play.
        return url == null ? null : url.toString();
    }

    /** Plays the source of a player on its texture view; the callbacks go to q.d(). */
    void prepare(Object dataSource, TextureView textureView) {
        // Releasing first keeps the previous source and its video size from mixing with the new
        // one.
        release();
        this.textureView = textureView;
        engine.dataSource = dataSource;
        engine.start2();
        engine.setTextureView2(textureView);
    }

    /** Releases the engine and forgets the source and the video size. */
    void release() {
        engine.release2();
        engine.dataSource = null;
        textureView = null;
        // A zero size makes p.onVideoSizeChanged return early until the new video's size is
        // stored.
        h = 0;
        i = 0;
    }

    /**
     * Drops the current source and video size; releases the engine first when {@code release} is
     * set, and tells the current player that playback stopped when {@code notify} is set.
     */
    public void reset(boolean release, boolean notify) {
        if (release) {
            release();
        } else {
            engine.dataSource = null;
            h = 0;
            i = 0;
        }
        // With notify set, the player is told through onError(0, 0). That puts it in its error
        // state and has p.onError call release, so the engine is released even when release was
        // false.
        if (notify && q.d() != null) {
            q.d().onError(0, 0);
        }
    }
}
