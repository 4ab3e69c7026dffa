/*
 * Implements the video player view behind every player layout: subclasses supply the layout id,
 * and init binds the shared controls in it. startVideo adds a fresh texture view, registers the
 * player with q, enters preparing and asks j to prepare the url. The engine's callbacks then call
 * the onState methods, which keep currentState, the play clock and the progress ticker in step.
 * The play clock measures the time actually played, for reportPlay. Full screen and the tiny
 * window are copies of this view added to the activity content; takeOver moves the texture view
 * and play state into a copy, and backPress moves them back.
 */
package cn.jzvd;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.R;

import com.google.android.exoplayer2.ExoPlaybackException;

import java.util.Map;

/**
 * Base of the video player views. A player shows one source (a url or a play-url map); starting
 * it makes it the current player (q), puts its texture view on screen and hands the source to the
 * shared media engine (j), whose callbacks drive the states below. Play reports go to the
 * user-action receiver (m) and playback events by video id to the video-action receiver (o).
 */
public abstract class p extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        View.OnTouchListener {

    public static final int SCREEN_WINDOW_NORMAL = 0;
    public static final int SCREEN_WINDOW_LIST = 1;
    public static final int SCREEN_WINDOW_FULLSCREEN = 2;
    public static final int SCREEN_WINDOW_TINY = 3;

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PREPARING_CHANGING_URL = 2;
    public static final int CURRENT_STATE_PLAYING = 3;
    /**
     * State value 4 is not used.
     */
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    public static final int ON_CLICK_START_ICON = 0;
    public static final int ON_CLICK_START_ERROR = 1;
    public static final int ON_CLICK_START_AUTO_COMPLETE = 2;
    public static final int ON_CLICK_PAUSE = 3;
    public static final int ON_CLICK_RESUME = 4;
    public static final int ON_SEEK_POSITION = 5;
    public static final int ON_AUTO_COMPLETE = 6;
    public static final int ON_ENTER_FULLSCREEN = 7;
    public static final int ON_QUIT_FULLSCREEN = 8;
    public static final int ON_ENTER_TINYSCREEN = 9;
    public static final int ON_QUIT_TINYSCREEN = 10;

    /** Placeholder colours of a cover that is still loading. */
    public static final int[] THUMB_COLOR = {0xFFE9E9E9, 0xFFDCDCDC, 0xFFD0D0D0, 0xFFC4C4C4};

    /**
     * The ticker reposts itself at this period for as long as the player is playing or paused.
     */
    private static final int PROGRESS_INTERVAL_MS = 300;

    /**
     * The receivers are static, so one receiver serves every player instance.
     */
    private static m jzUserAction;
    private static o jzVideoAction;

    /**
     * Play-click callbacks: a() the user started the video, b() the user replayed it after the end,
     * a(int) the user picked a share action on the end screen.
     */
    public interface a {
        void a();

        void b();

        void a(int actionType);
    }

    /**
     * Stays -1 until setUp calls onStateNormal; currentScreen stays -1 until setUp as well.
     */
    public int currentState = -1;
    public int currentScreen = -1;
    public int positionInList = -1;
    public long videoId;
    public Object dataSource;
    public Object[] objects;
    public int widthRatio = 0;
    public int heightRatio = 0;
    public boolean needImproveUI;
    public int videoRotation = 0;
    public long videoDuration;

    public ImageView startButton;
    public SeekBar progressBar;
    public ImageView fullscreenButton;
    public TextView currentTimeTextView;
    public TextView totalTimeTextView;
    public ViewGroup textureViewContainer;
    public ViewGroup topContainer;
    public ViewGroup bottomContainer;

    protected TextureView textureView;
    protected a onPlayClickListener;

    /**
     * Position in ms to seek to once a source changed by onStatePreparingChangingUrl is prepared;
     * 0 means none.
     */
    private long seekToInAdvance;
    private boolean touchingProgressBar;
    /**
     * Engine position when this start first reached playing, reported as the start offset.
     */
    private long playStartPosition;
    /**
     * elapsedRealtime at which the current stretch of playing began; 0 while the clock is stopped.
     */
    private long playingSince;
    /**
     * Milliseconds played in finished stretches; pausePlayClock adds the running stretch.
     */
    private long playedMs;

    private final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE) {
                long position = j.getCurrentPosition();
                long duration = j.getDuration();
                // A percentage: 30000 of 120000 ms gives 25. A duration of 0 or less gives 0
                // instead of dividing by it.
                int progress = duration > 0 ? (int) (position * 100 / duration) : 0;
                setProgressAndText(progress, position, duration > 0 ? duration : 0);
                setBufferProgress(j.getBufferPercentage());
                // The ticker reposts only inside the state check, so it stops by itself once the
                // player leaves playing and paused.
                postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public p(Context context) {
        super(context);
        init(context);
    }

    public p(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public abstract int getLayoutId();

    public void init(Context context) {
        // Views missing from a subclass layout stay null, which is why every use below checks for
        // null.
        View.inflate(context, getLayoutId(), this);
        startButton = findViewById(R.id.start);
        fullscreenButton = findViewById(R.id.fullscreen);
        progressBar = findViewById(R.id.bottom_seek_progress);
        currentTimeTextView = findViewById(R.id.current);
        totalTimeTextView = findViewById(R.id.total);
        bottomContainer = findViewById(R.id.layout_bottom);
        textureViewContainer = findViewById(R.id.surface_container);
        topContainer = findViewById(R.id.layout_top);
        if (startButton != null) startButton.setOnClickListener(this);
        if (fullscreenButton != null) fullscreenButton.setOnClickListener(this);
        if (progressBar != null) progressBar.setOnSeekBarChangeListener(this);
        if (textureViewContainer != null) textureViewContainer.setOnTouchListener(this);
    }

    public static void setJzUserAction(m userAction) {
        jzUserAction = userAction;
    }

    public static void setJzVideoAction(o videoAction) {
        jzVideoAction = videoAction;
    }

    public void setUp(Object dataSource, int screen, Object... objects) {
        // The same source shown by the current player keeps playing.
        if (this.dataSource != null && this.dataSource.equals(dataSource) && q.d() == this) {
            return;
        }
        // A recycled view that still plays another source stops it first.
        if (q.d() == this) {
            q.i();
        }
        this.dataSource = dataSource;
        this.currentScreen = screen;
        this.objects = objects;
        onStateNormal();
    }

    /** The url the player plays: the default of a play-url map, or the source itself. */
    public Object getCurrentUrl() {
        if (dataSource instanceof Map) {
            return j.selectUrl((Map<?, ?>) dataSource);
        }
        return dataSource;
    }

    /** Starts the video; automatic starts (autoPlay) and the user's play the same way. */
    public void start(boolean autoPlay) {
        startVideo();
    }

    public void startVideo() {
        Object url = getCurrentUrl();
        // A missing or empty url leaves the player untouched: no state change and no events.
        if (url == null || TextUtils.isEmpty(url.toString())) {
            return;
        }
        q.g();
        // The texture view must exist before j.prepare is called, because prepare hands it to the
        // engine; a new one is made on every start.
        addTextureView();
        q.a(this);
        onStatePreparing();
        // Event 0 carries the url, so the video-action receiver sees what was started.
        onVideoEvent(0, url);
        j.a().prepare(url, textureView);
    }

    private void addTextureView() {
        if (textureViewContainer == null) return;
        // Any view left from an earlier start is detached first, so the container never holds two.
        if (textureView != null && textureView.getParent() instanceof ViewGroup) {
            ((ViewGroup) textureView.getParent()).removeView(textureView);
        }
        textureView = new TextureView(getContext().getApplicationContext());
        // Index 0 places the video beneath the controls in the container.
        textureViewContainer.addView(textureView, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    private void removeTextureView() {
        if (textureView != null && textureView.getParent() instanceof ViewGroup) {
            ((ViewGroup) textureView.getParent()).removeView(textureView);
        }
        textureView = null;
    }

    protected void onUserAction(int type) {
        // Only the player that q.d() returns reports user actions; any other player stays silent.
        if (jzUserAction != null && q.d() == this) {
            jzUserAction.a(type, getCurrentUrl(), currentScreen, objects);
        }
    }

    /** Sends a playback event for this player's video id. */
    public void onVideoEvent(int event, Object... params) {
        if (jzVideoAction != null) {
            jzVideoAction.a(event, videoId, params);
        }
    }

    /** Reports the play that ends now: duration, start offset and time played, in seconds. */
    private void reportPlay() {
        pausePlayClock();
        // Plays with no time played are not reported. Values are cut to whole seconds, so 125400
        // ms played gives 125.
        if (jzUserAction != null && playedMs > 0) {
            jzUserAction.a(videoId, j.getDuration() / 1000, playStartPosition / 1000, playedMs / 1000);
        }
    }

    private void pausePlayClock() {
        // Adds the running stretch once and clears the stamp, so a second call before playing
        // resumes adds nothing.
        if (playingSince > 0) {
            playedMs += SystemClock.elapsedRealtime() - playingSince;
            playingSince = 0;
        }
    }

    @Override
    public void onClick(View v) {
        // The start button toggles between playing and paused. From any other state it starts
        // again, and the action type separates a retry after an error, a replay after the end and
        // a first start.
        if (v == startButton) {
            if (currentState == CURRENT_STATE_PLAYING) {
                onUserAction(ON_CLICK_PAUSE);
                j.e();
            } else if (currentState == CURRENT_STATE_PAUSE) {
                onUserAction(ON_CLICK_RESUME);
                j.start();
            } else {
                boolean replay = currentState == CURRENT_STATE_AUTO_COMPLETE;
                int type = currentState == CURRENT_STATE_ERROR ? ON_CLICK_START_ERROR
                        : replay ? ON_CLICK_START_AUTO_COMPLETE : ON_CLICK_START_ICON;
                start(false);
                // Reported after start(false), because onUserAction reports only when q.d()
                // returns this player.
                onUserAction(type);
                if (onPlayClickListener != null) {
                    if (replay) {
                        onPlayClickListener.b();
                    } else {
                        onPlayClickListener.a();
                    }
                }
            }
        } else if (v == fullscreenButton) {
            if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
                backPress();
            } else if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE) {
                startWindowFullscreen();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch to the container's normal handling.
        return false;
    }

    ///////////////////////////////////////////////////////////////////////////
    // engine callbacks (q.d() only)
    ///////////////////////////////////////////////////////////////////////////

    /** The source is ready; a position saved while changing url is applied now. */
    public void onPrepared() {
        // Applied only when onStatePreparingChangingUrl stored a position; clearing it stops a
        // later prepare from seeking again.
        if (seekToInAdvance > 0) {
            j.a(seekToInAdvance);
            seekToInAdvance = 0;
        }
        // Taking the larger value keeps a duration set from outside when the engine reports a
        // shorter or unknown one.
        videoDuration = Math.max(videoDuration, j.getDuration());
    }

    public void onAutoCompletion() {
        onUserAction(ON_AUTO_COMPLETE);
        // The play is reported before the state changes, and the engine is released only after any
        // full-screen copy has handed back.
        reportPlay();
        // reportPlay has just brought playedMs up to date, so the event carries the full time
        // played.
        onVideoEvent(6, Long.valueOf(playedMs));
        onStateAutoComplete();
        if (currentScreen == SCREEN_WINDOW_FULLSCREEN || currentScreen == SCREEN_WINDOW_TINY) {
            backPress();
        }
        j.a().release();
    }

    /** Stops this player: a running play is reported as stopped by the user. */
    public void onCompletion() {
        // Preparing with time already played can only be a stall during a play, so it also counts
        // as a running play.
        if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE
                || (currentState == CURRENT_STATE_PREPARING && playedMs > 0)) {
            reportPlay();
            onVideoEvent(5);
        }
        onStateNormal();
        // Dropping the texture view makes the next start add a new one.
        removeTextureView();
        // Full-screen and tiny copies exist only while shown, so stopping one also removes it from
        // the activity.
        if (currentScreen == SCREEN_WINDOW_FULLSCREEN || currentScreen == SCREEN_WINDOW_TINY) {
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
        }
    }

    public void onError(ExoPlaybackException error) {
        // A null error is reported as type 0.
        onError(error == null ? 0 : error.type, 0);
    }

    public void onError(int what, int extra) {
        // Event 9 carries what and extra; the engine is released so that the next start prepares
        // from scratch.
        onVideoEvent(9, what, extra);
        onStateError();
        j.a().release();
    }

    public void onSeekComplete() {
    }

    /** Fits the texture view to the aspect ratio of the video (j.h x j.i) inside the container. */
    public void onVideoSizeChanged() {
        if (textureView == null || textureViewContainer == null) return;
        int videoWidth = j.a().h;
        int videoHeight = j.a().i;
        int width = textureViewContainer.getWidth();
        int height = textureViewContainer.getHeight();
        // Nothing is sized until both the video size and the container's layout size are known.
        if (videoWidth <= 0 || videoHeight <= 0 || width <= 0 || height <= 0) return;
        ViewGroup.LayoutParams params = textureView.getLayoutParams();
        // Compares the aspect ratios by cross-multiplying. A container wider than the video gives
        // full height and a narrower width: a 1080x1920 video in 1000x1000 becomes 562x1000.
        // Otherwise it gives full width: a 1920x1080 video becomes 1000x562.
        if (width * videoHeight > height * videoWidth) {
            params.width = height * videoWidth / videoHeight;
            params.height = height;
        } else {
            params.width = width;
            params.height = width * videoHeight / videoWidth;
        }
        textureView.setLayoutParams(params);
    }

    public void onFirstFrameRendered() {
    }

    public void onRenderingStart() {
        // Event 8 marks the first rendered frame.
        onVideoEvent(8);
    }

    ///////////////////////////////////////////////////////////////////////////
    // states
    ///////////////////////////////////////////////////////////////////////////

    public void onStateNormal() {
        currentState = CURRENT_STATE_NORMAL;
        cancelProgressTimer();
    }

    public void onStatePreparing() {
        // Buffering again while playing is a stall.
        if (currentState == CURRENT_STATE_PLAYING) {
            onVideoEvent(3);
            pausePlayClock();
        } else if (currentState != CURRENT_STATE_PAUSE) {
            playedMs = 0;
            playStartPosition = 0;
            resetProgressAndTime();
        }
        currentState = CURRENT_STATE_PREPARING;
    }

    public void onStatePreparingChangingUrl(long position) {
        currentState = CURRENT_STATE_PREPARING_CHANGING_URL;
        seekToInAdvance = position;
    }

    public void onStatePlaying() {
        if (currentState != CURRENT_STATE_PLAYING) {
            // The start offset is taken only at the very first entry to playing, not when resuming
            // after a stall or pause.
            if (playedMs == 0 && playingSince == 0) {
                playStartPosition = j.getCurrentPosition();
            }
            playingSince = SystemClock.elapsedRealtime();
            // Events 1 and 4 are sent on every entry to playing, including a resume after a pause
            // or a stall.
            onVideoEvent(1);
            onVideoEvent(4);
        }
        currentState = CURRENT_STATE_PLAYING;
        startProgressTimer();
    }

    public void onStatePause() {
        // The clock stops and event 10 is sent only when leaving playing, so repeated pause calls
        // send it once.
        if (currentState == CURRENT_STATE_PLAYING) {
            pausePlayClock();
            onVideoEvent(10);
        }
        currentState = CURRENT_STATE_PAUSE;
        // The ticker keeps running while paused, so a seek still updates the bar and labels.
        startProgressTimer();
    }

    public void onStateError() {
        currentState = CURRENT_STATE_ERROR;
        cancelProgressTimer();
    }

    public void onStateAutoComplete() {
        currentState = CURRENT_STATE_AUTO_COMPLETE;
        cancelProgressTimer();
        // The bar is forced to 100 and the current time copied from the total, since the last tick
        // may have fallen short of the end.
        if (progressBar != null) {
            progressBar.setProgress(100);
        }
        if (currentTimeTextView != null && totalTimeTextView != null) {
            currentTimeTextView.setText(totalTimeTextView.getText());
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // progress
    ///////////////////////////////////////////////////////////////////////////

    private void startProgressTimer() {
        // Removing first keeps at most one pending ticker, so restarting never doubles the refresh
        // rate.
        removeCallbacks(progressTicker);
        post(progressTicker);
    }

    private void cancelProgressTimer() {
        removeCallbacks(progressTicker);
    }

    public void setProgressAndText(int progress, long position, long duration) {
        // A progress or position of 0 is skipped so a zero reading does not reset the display. The
        // bar is also left alone while the user drags it.
        if (progressBar != null && !touchingProgressBar && progress != 0) {
            progressBar.setProgress(progress);
        }
        if (position != 0 && currentTimeTextView != null) {
            currentTimeTextView.setText(n.a(position));
        }
        if (totalTimeTextView != null) {
            totalTimeTextView.setText(n.a(duration));
        }
    }

    public void setBufferProgress(int bufferProgress) {
        // A zero buffer reading is skipped, so the bar keeps its last buffered position.
        if (progressBar != null && bufferProgress != 0) {
            progressBar.setSecondaryProgress(bufferProgress);
        }
    }

    public void resetProgressAndTime() {
        if (progressBar != null) {
            progressBar.setProgress(0);
            progressBar.setSecondaryProgress(0);
        }
        if (currentTimeTextView != null) {
            currentTimeTextView.setText(n.a(0));
        }
        if (totalTimeTextView != null) {
            totalTimeTextView.setText(n.a(0));
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && currentTimeTextView != null) {
            // While dragging, the label previews the target: 40 percent of 150000 ms shows 01:00.
            currentTimeTextView.setText(n.a(progress * j.getDuration() / 100));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The ticker stops so that it does not move the thumb or the label under the user's
        // finger.
        touchingProgressBar = true;
        cancelProgressTimer();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        touchingProgressBar = false;
        onUserAction(ON_SEEK_POSITION);
        if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE) {
            // Seeks only with a loaded video, turning the percentage back into ms: 50 of 200000
            // gives 100000.
            j.a(seekBar.getProgress() * j.getDuration() / 100);
            startProgressTimer();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // full screen, tiny window, detail take-over
    ///////////////////////////////////////////////////////////////////////////

    /** Leaves full screen or the tiny window; true when there was one to leave. */
    public static boolean backPress() {
        p second = q.b();
        if (second == null) {
            return false;
        }
        second.onUserAction(second.currentScreen == SCREEN_WINDOW_FULLSCREEN ? ON_QUIT_FULLSCREEN : ON_QUIT_TINYSCREEN);
        // The player q.a() returns takes back the texture view and play state; without one, the
        // copy is stopped and the engine released.
        p first = q.a();
        q.b(null);
        if (first != null) {
            first.takeOver(second);
        } else {
            second.onCompletion();
            j.a().release();
        }
        // The copy leaves the activity content in both cases.
        if (second.getParent() instanceof ViewGroup) {
            ((ViewGroup) second.getParent()).removeView(second);
        }
        return true;
    }

    public void startWindowFullscreen() {
        startSecondFloor(SCREEN_WINDOW_FULLSCREEN, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        onUserAction(ON_ENTER_FULLSCREEN);
    }

    /** Shows the playing video in a small window at the top right, offset pixels from the top. */
    public void startWindowTinyOffset(int offset) {
        int width = getResources().getDisplayMetrics().widthPixels / 2;
        // Half the screen wide at 16:9, so a 1080-pixel-wide display gives 540x303.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, width * 9 / 16, Gravity.TOP | Gravity.END);
        params.topMargin = offset;
        startSecondFloor(SCREEN_WINDOW_TINY, params);
        onUserAction(ON_ENTER_TINYSCREEN);
    }

    private void startSecondFloor(int screen, FrameLayout.LayoutParams params) {
        Activity activity = findActivity(getContext());
        // Only one copy at a time: nothing happens when q.b() already returns one or no activity
        // is found.
        if (activity == null || q.b() != null) return;
        ViewGroup content = activity.findViewById(android.R.id.content);
        p copy;
        try {
            // Subclasses need a public constructor taking only a Context; without one, no copy is
            // made and nothing is reported.
            copy = getClass().getConstructor(Context.class).newInstance(activity);
        } catch (Exception e) {
            return;
        }
        content.addView(copy, params);
        // setUp runs before takeOver, because its onStateNormal would otherwise overwrite the
        // state taken over.
        copy.setUp(dataSource, screen, objects);
        copy.videoId = videoId;
        copy.positionInList = positionInList;
        copy.onPlayClickListener = onPlayClickListener;
        copy.takeOver(this);
        q.b(copy);
    }

    /** Moves the playing texture view and the state of another player into this one. */
    private void takeOver(p from) {
        // The source player's clock is closed first, so the playedMs moved here includes the
        // stretch up to now; this player then starts its own stretch.
        from.pausePlayClock();
        from.cancelProgressTimer();
        playedMs = from.playedMs;
        playStartPosition = from.playStartPosition;
        TextureView moving = from.textureView;
        from.textureView = null;
        if (moving != null && textureViewContainer != null) {
            if (moving.getParent() instanceof ViewGroup) {
                ((ViewGroup) moving.getParent()).removeView(moving);
            }
            textureView = moving;
            textureViewContainer.addView(moving, 0);
        }
        // The play goes on, so no state events are sent for the move.
        currentState = from.currentState;
        // The old player returns to normal, so its ticker and state checks treat it as idle.
        from.currentState = CURRENT_STATE_NORMAL;
        if (currentState == CURRENT_STATE_PLAYING) {
            playingSince = SystemClock.elapsedRealtime();
        }
        if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE) {
            startProgressTimer();
        }
    }

    /** Moves this player view (and the video it plays) into another container, e.g. a detail page. */
    public void startDetailPlay(ViewGroup container, Context context) {
        // Only the view's parent changes; no state, engine or q call is made here.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        container.addView(this, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private static Activity findActivity(Context context) {
        // Walks the chain of base contexts up to an Activity; a chain that reaches a non-wrapper
        // context, such as the base of the application context, gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
