/*
 * A press-and-hold voice button that records a clip, then plays it back on tap, moving through
 * five states: waiting to record, recording, identifying, waiting to play and playing. Pressing
 * starts VoiceRecorder; releasing, cancelling or dragging off the icon stops it, and the recorder
 * answers with the finished clip or an error. Once a clip is held, taps start and stop it through
 * VoicePlayer, which reports progress back here. Every state change runs updateUi, which sets the
 * icon and progress area and tells the VoiceRecordListener.
 */
package cn.galbelor.zuiyouLite.ui.postdetail.voice;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.jzvd.q;
import cn.galbelor.base.util.DensityUtil;
import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.media.AudioBean;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.ui.slide.FlagHolder;
import cn.galbelor.zuiyouLite.widget.progress.CirclePercentProgress;

public class VoiceRecordView extends FrameLayout implements PlaybackListener, VoiceRecordCallback {

    private static final int STATE_RECORD_IDLE = 0x0;//waiting to record
    private static final int STATE_RECORD_PROGRESS = 0x01;//recording
    private static final int STATE_RECORD_PENDING = 0x02;// Identifying...
    private static final int STATE_PLAY_IDLE = 0x03;// waiting play
    private static final int STATE_PLAY_PROGRESS = 0x04;//palying


    private CirclePercentProgress progressRing;
    private ImageView mainIcon;
    private View progressView;
    private int state;
    /**
     * Icon bounds on screen as left, right, top, bottom. They are computed on the first move
     * during recording and then reused, since only initView sets them back to null.
     */
    private int[] screenBounds;
    private AudioBean audioBean;


    private VoiceRecordListener listener;

    public VoiceRecordView(Context context) {
        this(context, null);
    }

    public VoiceRecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_voice_record_view, this);
        progressRing = findViewById(R.id.voice_record_percent);
        mainIcon = findViewById(R.id.voice_record_main);
        progressView = findViewById(R.id.voice_record_progress);

        progressRing.setRingWidth(DensityUtil.dpToPx(3.0F));
        progressRing.setRingColor(0xFFFE698D);


        state = STATE_RECORD_IDLE;
        screenBounds = null;
        audioBean = null;

        // listener is still null here, so this first update sets the idle look without notifying
        // anyone.
        updateUi();
    }

    private void updateScreenBounds() {
        if (screenBounds != null) return;
        int[] location = new int[2];
        screenBounds = new int[4];
        mainIcon.getLocationOnScreen(location);
        screenBounds[0] = location[0];
        screenBounds[1] = location[0] + mainIcon.getWidth();
        screenBounds[2] = location[1];
        screenBounds[3] = location[1] + mainIcon.getHeight();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // FlagHolder false is posted on press and true on release or cancel, bracketing
                // the gesture for EventBus subscribers.
                org.greenrobot.eventbus.EventBus.getDefault().post(new FlagHolder(false));

                handleTap();
                // Consuming the down event makes the later move and up events of this gesture
                // arrive at this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (state != STATE_RECORD_PROGRESS) return false;
                updateScreenBounds();
                float rawX = ev.getRawX();
                float rawY = ev.getRawY();
                // Dragging the finger outside the icon ends the recording just as releasing does.
                if ((rawX < screenBounds[0])
                        || (rawX > screenBounds[1])
                        || (rawY < screenBounds[2])
                        || (rawY > screenBounds[3])) {
                    state = STATE_RECORD_PENDING;
                    updateUi();
                    VoiceRecorder.getInstance().stopRecording();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
                org.greenrobot.eventbus.EventBus.getDefault().post(new FlagHolder(true));

                // Release only stops a running recording; in the other states the tap was already
                // handled on press.
                if (state != STATE_RECORD_PROGRESS) return false;
                state = STATE_RECORD_PENDING;
                updateUi();
                VoiceRecorder.getInstance().stopRecording();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture ends the recording the same way a release does, then clears
                // the recorder's flag.
                org.greenrobot.eventbus.EventBus.getDefault().post(new FlagHolder(true));
                if (state == STATE_RECORD_PROGRESS) {
                    state = STATE_RECORD_PENDING;
                    updateUi();
                    VoiceRecorder.getInstance().stopRecording();
                }
                return VoiceRecorder.getInstance().cancel();
            default:
                return super.dispatchTouchEvent(ev);
        }
    }


    @Override
    public void onRecordError(Throwable throwable) {
        // Any failure drops the clip and returns to waiting to record, so the next press starts
        // over.
        ToastUtil.show(throwable.getMessage());
        state = STATE_RECORD_IDLE;
        audioBean = null;
        updateUi();
    }

    @Override
    public void onRecordProgress(int duration, float percent) {
        if (progressRing != null) {
            progressRing.setProgress(percent);
        }

        if (listener != null) {
            listener.onSecondsChanged(duration);
        }
    }

    @Override
    public void onRecordFinished(AudioBean audio) {
        if (audio == null || TextUtils.isEmpty(audio.path)) {
            onRecordError(new Throwable(StringRes.getString3(R.string.common_str_1032)));
            return;
        }

        // Clips under one second are rejected, as when the view is released before any tick has
        // raised the recorder's elapsed count above 0.
        if (audio.dur < 1) {
            onRecordError(new Throwable(StringRes.getString3(R.string.common_str_1030)));
            return;
        }

        // When the 60-second cap ends recording, the recorder finishes while this view is still in
        // the recording state, so it is moved to identifying first.
        if (state != STATE_RECORD_PENDING) {
            state = STATE_RECORD_PENDING;
            updateUi();
        }


        audioBean = audio;
        // No token is passed from here, so the listener receives an empty string as the token.
        notifyAudioReady(null);
    }


    @Override
    public void onPlaybackProgress(int currentSeconds, float percent) {
        // Progress is shown only while playing. currentSeconds is the time left as computed by
        // VoicePlayer. A 0 is skipped, leaving the last update to onPlaybackFinished, which shows
        // the full duration again.
        if (listener == null || state != STATE_PLAY_PROGRESS) return;

        if (currentSeconds == 0) return;
        listener.onSecondsChanged(currentSeconds);
    }

    @Override
    public void onPlaybackFinished() {
        if (progressRing != null) {
            // Reads audioBean, so a clip must still be held when playback ends. Example: a
            // 12-second clip against the 60-second cap sets the ring to 0.2.
            progressRing.setProgress((float) audioBean.dur / (float) VoiceRecorder.getInstance().getMaxSeconds());
        }

        if (listener != null) {
            listener.onSecondsChanged(audioBean.dur);
        }
        state = STATE_PLAY_IDLE;
        updateUi();
    }

    private void notifyAudioReady(String token) {
        if (listener != null) {
            listener.onAudioRecorded(audioBean, TextUtils.isEmpty(token) ? "" : token);
        }

        state = STATE_PLAY_IDLE;
        updateUi();
    }


    private void handleTap() {
        // Taps while recording have no case here; recording ends through the move, up and cancel
        // paths instead.
        switch (state) {
            case STATE_RECORD_IDLE:
                q.g();
                // startRecording refuses while a recording runs or when the microphone is
                // unavailable; the view then stays waiting to record.
                if (!VoiceRecorder.getInstance().startRecording(this)) break;
                state = STATE_RECORD_PROGRESS;
                updateUi();
                break;
            case STATE_RECORD_PENDING:
                // Taps are ignored while the recorded clip is being finished.
                return;
            case STATE_PLAY_IDLE:
                if (audioBean == null)
                    return;
                // Any earlier playback is stopped before this clip is played.
                VoicePlayer.getInstance().stop();
                VoicePlayer.getInstance().play(audioBean, this);
                state = STATE_PLAY_PROGRESS;
                updateUi();
                break;
            case STATE_PLAY_PROGRESS:
                VoicePlayer.getInstance().stop();
                state = STATE_PLAY_IDLE;
                updateUi();
                break;
        }
    }

    /**
     * Only the two play states change the icon, and the progress area is hidden only while waiting
     * to record. The listener then receives the raw state value, 0 to 4.
     */
    private void updateUi() {
        switch (state) {
            case STATE_RECORD_IDLE:
                Log.e("VoiceRecordView", "waiting to record");
                mainIcon.setImageResource(R.mipmap.icon_voice_normal);
                progressView.setVisibility(GONE);
                break;
            case STATE_RECORD_PROGRESS:
                Log.e("VoiceRecordView", "recording");
                mainIcon.setImageResource(R.mipmap.icon_voice_normal);
                progressView.setVisibility(VISIBLE);
                break;
            case STATE_RECORD_PENDING:
                Log.e("VoiceRecordView", "Identifying...");
                mainIcon.setImageResource(R.mipmap.icon_voice_normal);
                progressView.setVisibility(VISIBLE);
                break;
            case STATE_PLAY_IDLE:
                Log.e("VoiceRecordView", "waiting play");
                mainIcon.setImageResource(R.mipmap.icon_voice_pause);
                progressView.setVisibility(VISIBLE);
                break;
            case STATE_PLAY_PROGRESS:
                Log.e("VoiceRecordView", "palying");
                mainIcon.setImageResource(R.mipmap.icon_voice_play);
                progressView.setVisibility(VISIBLE);
                break;
        }
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    /**
     * Drops the recorded clip: back to waiting to record, with an empty ring.
     */
    public void reset() {
        state = STATE_RECORD_IDLE;
        audioBean = null;
        if (progressRing != null) {
            progressRing.setProgress(0f);
        }
        updateUi();
    }

    public void setOnVoiceListener(VoiceRecordListener listener) {
        this.listener = listener;
    }

    /**
     * States arrive as this class's private constants 0 to 4. Seconds mean elapsed time while
     * recording and time left while playing.
     */
    public interface VoiceRecordListener {
        void onStateChanged(int state);

        void onAudioRecorded(AudioBean audio, String token);

        void onSecondsChanged(int seconds);
    }
}
