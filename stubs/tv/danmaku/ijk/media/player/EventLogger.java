// Stand-in for the ExoPlayer event logger of ijkplayer's exo module (not served here): logs the
// player's state changes and errors, and remembers whether the video decoder is an HEVC one.
package tv.danmaku.ijk.media.player;

import android.util.Log;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

public class EventLogger implements Player.EventListener, MetadataOutput, AudioRendererEventListener,
        VideoRendererEventListener, MediaSourceEventListener {
    private static final String TAG = "EventLogger";

    private final DefaultTrackSelector trackSelector;
    private boolean hevc;

    public EventLogger(DefaultTrackSelector trackSelector) {
        this.trackSelector = trackSelector;
    }

    public boolean isHevc() {
        return hevc;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Log.d(TAG, "state [" + playWhenReady + ", " + playbackState + "]");
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Log.e(TAG, "playerFailed", error);
    }

    @Override
    public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        hevc = decoderName != null && (decoderName.toLowerCase().contains("hevc") || decoderName.toLowerCase().contains("h265"));
        Log.d(TAG, "videoDecoderInitialized [" + decoderName + "]");
    }
}
