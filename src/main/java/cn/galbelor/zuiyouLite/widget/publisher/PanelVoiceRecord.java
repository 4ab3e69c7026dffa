/*
 * Builds its two children in code and mirrors the record button's state. Every state the button
 * reports is stored in status and passed on to the one RecordStatusListener; finished clips go to
 * the listener, and second counts go to the label. stopRecord and stopPlay act on the shared
 * recorder and player singletons only when status says that one is busy, so in other states they
 * do nothing to them.
 */
package cn.galbelor.zuiyouLite.widget.publisher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.galbelor.zuiyouLite.data.media.AudioBean;
import cn.galbelor.zuiyouLite.ui.postdetail.voice.VoicePlayer;
import cn.galbelor.zuiyouLite.ui.postdetail.voice.VoiceRecordView;
import cn.galbelor.zuiyouLite.ui.postdetail.voice.VoiceRecorder;

/**
 * The composer's voice panel: a press-and-hold record button (VoiceRecordView) with the clip's
 * seconds above it. Status values are the button's: 0 ready, 1 recording, 2 finishing, 3 recorded,
 * 4 playing.
 */
public class PanelVoiceRecord extends FrameLayout {

    private static final int STATUS_RECORDING = 1;
    private static final int STATUS_PLAYING = 4;

    private final VoiceRecordView recordView;
    private final TextView secondsView;
    private RecordStatusListener listener;
    /**
     * The last state the button reported, 0 before any report.
     */
    private int status;

    public PanelVoiceRecord(Context context) {
        this(context, null);
    }

    public PanelVoiceRecord(Context context, AttributeSet attrs) {
        super(context, attrs);
        secondsView = new TextView(context);
        addView(secondsView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        recordView = new VoiceRecordView(context);
        addView(recordView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        recordView.setOnVoiceListener(new VoiceRecordView.VoiceRecordListener() {
            @Override
            public void onStateChanged(int state) {
                status = state;
                if (listener != null) {
                    listener.onStatusChanged(state);
                }
            }

            @Override
            public void onAudioRecorded(AudioBean audio, String token) {
                // The token reaches the listener as its text argument.
                if (listener != null) {
                    listener.onRecordFinished(audio, token);
                }
            }

            @Override
            public void onSecondsChanged(int seconds) {
                // Seconds are shown with a trailing double quote, so 12 becomes 12".
                secondsView.setText(seconds + "\"");
            }
        });
    }

    public void setOnRecordStatusListener(RecordStatusListener listener) {
        this.listener = listener;
    }

    /**
     * Tells the listener the panel's current status, so the composer matches it once shown.
     */
    public void onPanelShown() {
        // Nothing is sent without a listener, and the button itself is not asked; only the stored
        // status goes out.
        if (listener != null) {
            listener.onStatusChanged(status);
        }
    }

    public void stopRecord() {
        if (status == STATUS_RECORDING) {
            VoiceRecorder.getInstance().stopRecording();
        }
    }

    public void stopPlay() {
        if (status == STATUS_PLAYING) {
            // After the player stops, the button is told, so it can leave the playing state;
            // status changes only when the button reports back.
            VoicePlayer.getInstance().stop();
            recordView.onPlaybackFinished();
        }
    }

    /**
     * Drops the recorded clip and makes the button ready to record again.
     */
    public void deleteRecord() {
        // Playback stops first so that the dropped clip is not still heard after the reset; a
        // running recording is not stopped here.
        stopPlay();
        recordView.reset();
        secondsView.setText("");
        if (listener != null) {
            listener.onRecordCleared();
        }
    }

    public interface RecordStatusListener {
        void onStatusChanged(int status);

        void onRecordFinished(AudioBean bean, String text);

        void onRecordCleared();
    }
}
