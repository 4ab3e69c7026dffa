/*
 * Receives playback progress as seconds plus a fraction, and the end of playback.
 */
package cn.galbelor.zuiyouLite.ui.postdetail.voice;

public interface PlaybackListener {
    void onPlaybackProgress(int second, float percent);

    void onPlaybackFinished();
}
