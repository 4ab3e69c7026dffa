/*
 * Plays a recorded clip through one shared player and forwards its progress and finish callbacks
 * to the PlaybackListener from the latest play call. Each play replaces that listener, so only the
 * most recent caller hears about progress.
 */
package cn.galbelor.zuiyouLite.ui.postdetail.voice;

import cn.jzvd.s;
import cn.galbelor.zuiyouLite.data.media.AudioBean;

public class VoicePlayer {


    /**
     * Replaced on every play call; callbacks are dropped while it is null.
     */
    private PlaybackListener listener;

    private s player;

    public static VoicePlayer getInstance() {
        return VoicePlayerHolder.INSTANCE;
    }

    private VoicePlayer() {
        player = new s();

        player.a(new s.a() {
            @Override
            public void a(long position, long duration, int percent) {
                // position and duration are cast to int and then divided by 1000, truncating.
                // Example: 4,500 and 12,000 give pos 4 and dur 12, so the listener gets 8 seconds
                // left. The fraction is 4/60 ≈ 0.067, taken of the recorder's 60-second cap rather
                // than of the clip.
                if (listener != null) {
                    int pos = (int) position / 1000;
                    int dur = (int) duration / 1000;
                    listener.onPlaybackProgress(dur - pos, pos / (float) VoiceRecorder.getInstance().getMaxSeconds());
                }

            }

            @Override
            public void a() {

            }

            @Override
            public void b() {

            }

            @Override
            public void c() {

            }

            @Override
            public void d() {

            }

            @Override
            public void e() {
                if (listener != null) {
                    listener.onPlaybackFinished();
                }
            }

            @Override
            public void f() {

            }
        });

    }

    public void play(AudioBean audio, PlaybackListener listener) {
        this.listener = listener;
        if (player == null)
            player = new s();
        player.a("file://" + audio.path, audio.id, -1);

    }

    public void stop() {
        if (player != null) {
            player.a();
        }
    }

    private static class VoicePlayerHolder {
        private static VoicePlayer INSTANCE = new VoicePlayer();
    }
}
