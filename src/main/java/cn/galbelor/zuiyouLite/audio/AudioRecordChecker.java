/*
 * Checks whether the microphone can actually record. It builds a 16 kHz mono 16-bit PCM recorder,
 * starts it and reads back its state. The recorder is released on every path that created it, and
 * any failure returns false.
 */
package cn.galbelor.zuiyouLite.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class AudioRecordChecker {

    public static boolean isMicAvailable() {
        int mBufferSize = AudioRecord.getMinBufferSize(16000,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord recorder;
        try {
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    16000, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, mBufferSize);
        } catch (IllegalArgumentException e) {
            // The recorder could not be created, for example when the minimum buffer size came
            // back as a negative error code.
            return false;
        }
        try {
            recorder.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            recorder.release();
            return false;
        }

        // A start without an exception does not prove that recording began, so the state is
        // checked before the result is reported.
        if (recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            recorder.release();
            return false;
        }
        recorder.stop();
        recorder.release();
        return true;
    }

}
