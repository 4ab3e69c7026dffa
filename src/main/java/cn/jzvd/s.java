/*
 * Single-clip audio player on IjkMediaPlayer with four states: idle, preparing, playing and
 * paused. Setting a clip frees any old engine, and a() steps through the states. The engine
 * callbacks drive ready, buffering, completion and error. While playing, progress is polled every
 * 300 ms on the main thread. The instance registers as q's audio player when it prepares and
 * unregisters on release, completion and error, so q.h() and q.g() can stop it from outside.
 */
package cn.jzvd;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Plays one audio clip at a time (voice comments). a(url, id, source) sets the clip, a() toggles
 * it: start, pause, resume. While it plays it is the "external" player of q, so starting a video
 * stops it and it stops the videos. The listener hears progress and the state changes.
 */
public class s implements IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener {

    /**
     * a(position, duration, percent) progress; a() playing; b() ready after loading; c() loading;
     * d() paused; e() finished; f() failed.
     */
    public interface a {
        void a(long position, long duration, int percent);

        void a();

        void b();

        void c();

        void d();

        void e();

        void f();
    }

    /**
     * Only STATE_PLAYING keeps the progress ticker running. STATE_IDLE is the one state from which
     * a() starts a fresh prepare.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSED = 3;

    /** List position of the item that owns the clip. */
    public int a = -1;
    /** Id of the clip that is set. */
    public long b;

    /**
     * Bound to the main looper, so progress reaches the listener on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private a listener;
    private String url;
    private IjkMediaPlayer player;
    private int state = STATE_IDLE;

    private final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            // The ticker stops itself once the state leaves playing or the engine is gone, so a
            // stale post after pause or release does nothing.
            if (state != STATE_PLAYING || player == null) return;
            long position = player.getCurrentPosition();
            long duration = player.getDuration();
            if (listener != null) {
                // Example: position 15000 ms and duration 60000 ms give 15000*100/60000 = 25
                // percent. A duration of 0 or less reports 0 instead of dividing by zero.
                listener.a(position, duration, duration > 0 ? (int) (position * 100 / duration) : 0);
            }
            handler.postDelayed(this, 300);
        }
    };

    public void a(a listener) {
        this.listener = listener;
    }

    /** Sets the clip; a clip that is playing is stopped first. */
    public void a(String url, long id, int source) {
        // Releasing first frees the previous clip's engine and, if that clip was active, tells the
        // listener d().
        release();
        this.url = url;
        this.b = id;
    }

    /** Starts, pauses or resumes the clip. */
    public void a() {
        // A tap while preparing cancels the load rather than queueing a start. Idle, including
        // after completion or error, begins a new prepare.
        switch (state) {
            case STATE_PLAYING:
                pause();
                break;
            case STATE_PAUSED:
                resume();
                break;
            case STATE_PREPARING:
                release();
                break;
            default:
                prepare();
                break;
        }
    }

    private void prepare() {
        // With no url set, nothing happens and the state stays idle.
        if (TextUtils.isEmpty(url)) return;
        // Every other audio and video player is stopped before this instance registers itself, so
        // only one thing plays at a time.
        q.g();
        q.a(this);
        player = new IjkMediaPlayer();
        // A value of 0 keeps the engine from starting on its own. onPrepared calls resume, so the
        // state change and the ticker begin together.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnInfoListener(this);
        state = STATE_PREPARING;
        if (listener != null) listener.c();
        // A throwing setDataSource or prepareAsync goes to onError(0, 0), which resets to idle,
        // unregisters and reports f().
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            onError(0, 0);
        }
    }

    private void resume() {
        if (player == null) return;
        player.start();
        state = STATE_PLAYING;
        if (listener != null) listener.a();
        // post rather than postDelayed, so the first progress report goes out at once.
        handler.post(progressTicker);
    }

    public void pause() {
        // A pause in any state other than playing is ignored.
        if (player == null || state != STATE_PLAYING) return;
        player.pause();
        state = STATE_PAUSED;
        handler.removeCallbacks(progressTicker);
        if (listener != null) listener.d();
    }

    /** Stops the clip and frees the player; the clip stays set. */
    public void release() {
        handler.removeCallbacks(progressTicker);
        if (q.f() == this) {
            q.a((s) null);
        }
        if (player != null) {
            player.release();
            player = null;
        }
        // d() is reported only when something was preparing, playing or paused. Releasing an idle
        // clip stays silent, and a release reports paused, not finished.
        boolean wasActive = state != STATE_IDLE;
        state = STATE_IDLE;
        if (wasActive && listener != null) {
            listener.d();
        }
    }

    public void onBufferingStart() {
        if (listener != null) listener.c();
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // The listener hears ready (b) before playing (a), because resume reports a().
        if (listener != null) listener.b();
        resume();
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
            onBufferingStart();
        } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END && listener != null) {
            listener.b();
        }
        return false;
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        onCompletion();
    }

    /**
     * Same teardown as release, but it reports e() whatever the previous state was.
     */
    public void onCompletion() {
        handler.removeCallbacks(progressTicker);
        state = STATE_IDLE;
        if (player != null) {
            player.release();
            player = null;
        }
        if (q.f() == this) {
            q.a((s) null);
        }
        if (listener != null) listener.e();
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        onError(what, extra);
        return true;
    }

    /**
     * Same teardown as onCompletion, but it reports f(). It is also reached directly from prepare
     * with codes 0, 0.
     */
    public void onError(int what, int extra) {
        handler.removeCallbacks(progressTicker);
        state = STATE_IDLE;
        if (player != null) {
            player.release();
            player = null;
        }
        if (q.f() == this) {
            q.a((s) null);
        }
        if (listener != null) listener.f();
    }
}
