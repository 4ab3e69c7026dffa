/*
 * Receives recording progress, the finished clip as an AudioBean, or the error that ended
 * recording.
 */
package cn.galbelor.zuiyouLite.ui.postdetail.voice;

import cn.galbelor.zuiyouLite.data.media.AudioBean;

public interface VoiceRecordCallback {
    void onRecordProgress(int duration, float percent);

    void onRecordFinished(AudioBean audio);

    void onRecordError(Throwable err);

}
