/*
 * Plays one voice clip at a time through the shared PlayerManager singleton and reports to a
 * single listener. play stores the key and resets the listener. It warns if the music stream is
 * muted, then starts playback with an event listener that turns ready into onPlaybackReady, and
 * end or error into onPlaybackEnded. isPlayingVoice compares the stored key's timestamp so a
 * caller can tell which clip is active.
 */
package cn.galbelor.zuiyouLite.ui.message.manager;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.Log;

import cn.galbelor.base.BaseApplication;
import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.audio.CacheKey;
import cn.galbelor.zuiyouLite.player.PlayerManager;
import cn.galbelor.zuiyouLite.resource.StringRes;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

public class VoicePlayer {

    /**
     * This holds the last key passed to play. It is not cleared when playback ends, so
     * isPlayingVoice also checks the player state.
     */
    private CacheKey voice;
    private PlaybackListener listener;

    public interface PlaybackListener {

        void onReset();

        void onPlaybackReady();

        void onPlaybackEnded(CacheKey voiceInfo);
    }

    public void stopPlayback() {
        PlayerManager.getInstance().release();
    }

    public void play(final CacheKey cacheKey) {
        this.voice = cacheKey;
        if (listener != null) {
            listener.onReset();
        }
        checkVolume(cacheKey);
        // The callbacks read the listener field at event time, so a listener set mid-playback
        // receives the later events for this clip.
        PlayerManager.getInstance().prepareAndPlay(cacheKey.name, new Player.DefaultEventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                super.onPlayerStateChanged(playWhenReady, playbackState);
                Log.d("VoicePlayer", "playback state:" + playbackState);
                // This runs on each change into the ready state, so onPlaybackReady can fire more
                // than once for one clip.
                if (playbackState == Player.STATE_READY) {
                    if (listener != null) {
                        listener.onPlaybackReady();
                    }
                } else if (playbackState == Player.STATE_ENDED) {
                    if (listener != null) {
                        listener.onPlaybackEnded(cacheKey);
                    }
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                super.onPlayerError(error);
                if (listener != null) {
                    listener.onPlaybackEnded(cacheKey);
                }
            }
        }, false);
    }

    // Warns the user when the music stream is muted
    private void checkVolume(CacheKey voice) {
        // A null key or empty name skips the check, so no toast is shown.
        if (voice == null || TextUtils.isEmpty(voice.name)) {
            return;
        }
        AudioManager audioManager = (AudioManager) BaseApplication.getAppContext().
                getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Only a volume of exactly zero triggers the warning.
            if (currentVolume == 0) {
                ToastUtil.show(StringRes.getString(R.string.chatvoiceproxy_1001));
            }
        }
    }

    public boolean isPlayingVoice(long timestamp) {
        SimpleExoPlayer player = PlayerManager.getInstance().getPlayer();
        if (player == null) return false;
        // READY also holds while playback is paused, so a paused clip with a matching timestamp
        // counts as playing.
        return player.getPlaybackState() == Player.STATE_READY && voice != null
                && timestamp == voice.timestamp;
    }

    public void setPlaybackListener(PlaybackListener listener) {
        // The outgoing listener gets onPlaybackEnded(null) so it can reset its display. Listeners
        // must therefore accept a null key.
        if (this.listener != null) {
            this.listener.onPlaybackEnded(null);
        }
        this.listener = listener;
    }

    public void release() {

    }
}
