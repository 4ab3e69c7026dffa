/*
 * Extends p with the views of jz_layout_standard and answers its state hooks by showing or hiding
 * the cover group and the controls. init finds the views and wires up the replay click and the
 * double-tap detector, and a(...) fills the cover and the inherited video fields before playback.
 * The state hooks then switch visibility, onFirstFrameRendered removes the cover, and every
 * progress update is passed to the listener set through setOnDurationListener.
 */
package cn.jzvd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.R;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The inline video player of the feed, the post detail and the media viewer: a cover with the play
 * count and the duration until the first frame, a loading indicator, a replay button at the end,
 * and callbacks for play clicks, double taps and the playing progress.
 */
public class JZVideoPlayerStandard extends p {

    /** Double tap on the video. */
    public interface b {
        void a();
    }

    /** Playing progress: percent, position and duration in milliseconds. */
    public interface c {
        void a(int percent, long currPosition, long duration);
    }

    protected SimpleDraweeView thumbView;
    protected ProgressBar loadingBar;
    protected TextView playCountView;
    protected TextView durationView;
    protected View replayView;

    private b onDoubleClickListener;
    private c onDurationListener;
    private GestureDetector gestureDetector;

    public JZVideoPlayerStandard(Context context) {
        super(context);
    }

    public JZVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jz_layout_standard;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // findViewById returns null when the layout lacks an id, which is why every later use of
        // these views is null-checked.
        thumbView = findViewById(R.id.thumb);
        loadingBar = findViewById(R.id.loading);
        playCountView = findViewById(R.id.play_count);
        durationView = findViewById(R.id.duration);
        replayView = findViewById(R.id.replay);
        if (replayView != null) {
            // Replay taps come back to this class's onClick, which reroutes them.
            replayView.setOnClickListener(this);
        }
        // Only double taps are reported; the detector is fed from onTouch.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (onDoubleClickListener != null) {
                    onDoubleClickListener.a();
                }
                return true;
            }
        });
    }

    /**
     * Shows the cover of a video: its play count, danmaku count and duration (seconds), the cover
     * url, whether the cover was clamped to the container's ratio, the video id and the list
     * position.
     */
    public void a(int playCount, int danmuCount, int durationSec, String coverUrl, boolean clamped, long videoId,
                  int positionInList) {
        this.videoId = videoId;
        this.positionInList = positionInList;
        // The long literal keeps the product out of int range: 90 seconds become 90000 ms, and
        // very long durations cannot overflow.
        this.videoDuration = durationSec * 1000L;
        if (playCountView != null) {
            playCountView.setText(String.valueOf(playCount));
        }
        if (durationView != null) {
            // The duration label gets the same millisecond value.
            durationView.setText(n.a(durationSec * 1000L));
        }
        // A null url leaves whatever cover the view already had.
        if (thumbView != null && coverUrl != null) {
            thumbView.setImageURI(coverUrl);
        }
    }

    /** The size of the video as the server gave it, kept as the player's width/height ratio. */
    public void setOriginVideoSize(int width, int height) {
        // Both sides are stored as given in the inherited ratio fields, without being reduced.
        this.widthRatio = width;
        this.heightRatio = height;
    }

    public void setOnPlayClickListener(p.a listener) {
        this.onPlayClickListener = listener;
    }

    public void setOnDoubleClickListener(b listener) {
        this.onDoubleClickListener = listener;
    }

    public void setOnDurationListener(c listener) {
        this.onDurationListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == replayView) {
            // A replay tap reaches the base as a tap on startButton, so the base treats it exactly
            // like a start-button tap; without a start button, the replay view itself is passed.
            super.onClick(startButton != null ? startButton : v);
            return;
        }
        super.onClick(v);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns the detector's result, and false if init has not yet created the detector.
        return gestureDetector != null && gestureDetector.onTouchEvent(event);
    }

    /**
     * The cover group is the thumbnail, the play count and the duration, always shown or hidden
     * together.
     */
    private void showCover(boolean cover) {
        int visibility = cover ? View.VISIBLE : View.GONE;
        if (thumbView != null) thumbView.setVisibility(visibility);
        if (playCountView != null) playCountView.setVisibility(visibility);
        if (durationView != null) durationView.setVisibility(visibility);
    }

    /**
     * Loading and replay toggle only between VISIBLE and GONE, but the start button takes any
     * visibility, so a state can keep its space with INVISIBLE.
     */
    private void showControls(boolean loading, int startVisibility, boolean replay) {
        if (loadingBar != null) loadingBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        if (startButton != null) startButton.setVisibility(startVisibility);
        if (replayView != null) replayView.setVisibility(replay ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStateNormal() {
        super.onStateNormal();
        showCover(true);
        showControls(false, View.VISIBLE, false);
        if (startButton != null) startButton.setSelected(false);
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
        // While preparing, the start button is hidden but keeps its place, and the loading bar
        // shows.
        showControls(true, View.INVISIBLE, false);
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        // startButton's selected state marks playing: true here, false on pause and in the normal
        // state.
        showControls(false, View.VISIBLE, false);
        if (startButton != null) startButton.setSelected(true);
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        showControls(false, View.VISIBLE, false);
        if (startButton != null) startButton.setSelected(false);
    }

    @Override
    public void onStateError() {
        super.onStateError();
        // An error brings back the cover with the start button visible, and leaves its selected
        // state unchanged.
        showCover(true);
        showControls(false, View.VISIBLE, false);
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        showCover(true);
        // At completion the cover returns and the replay view takes the start button's place,
        // while the start button stays INVISIBLE.
        showControls(false, View.INVISIBLE, true);
    }

    @Override
    public void onFirstFrameRendered() {
        // Only the cover group is hidden here; the base method is not called.
        showCover(false);
    }

    @Override
    public void setProgressAndText(int progress, long position, long duration) {
        super.setProgressAndText(progress, position, duration);
        // The listener gets the same percent, position and duration that the base just received.
        if (onDurationListener != null) {
            onDurationListener.a(progress, position, duration);
        }
    }
}
