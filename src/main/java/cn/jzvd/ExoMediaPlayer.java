package cn.jzvd;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.video.VideoListener;
import com.solvevio.components.log.XlogWrapper;

import java.net.CookieManager;
import java.net.CookiePolicy;

/**
 * Wraps a SimpleExoPlayer and forwards its callbacks, on the main handler, to the controller that
 * JzvdManager holds as current.
 */
public class ExoMediaPlayer extends PlayerBase implements Player.EventListener, VideoListener {

    /**
     * Static, so these are shared by every instance. Cookies are accepted only from the original
     * server.
     */
    private static final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    private static final CookieManager cookieManager = new CookieManager();
    private static float initialVolume = 0F;

    static {
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    public SimpleExoPlayer player;

    /**
     * Synchronized so concurrent calls release the player once. Afterwards player is null and the
     * accessors return 0.
     */
    public synchronized void release(){
        if(player!=null){
            Player.VideoComponent videoComponent = player.getVideoComponent();
            if (videoComponent != null) {
                videoComponent.removeVideoListener(this);
            }
            player.release();
            player = null;
        }
        if(dataSource==null){

        }
    }



    public long getPosition(){
        if(player != null){
            return player.getCurrentPosition();
        }
        return 0;
    }

    public long getDuration(){
        if(player!= null){
            return player.getDuration();
        }
        return 0;
    }




    @Override
    public void onPlayerStateChanged(final boolean playWhenReady, final int playbackState) {
        j.a().handler.post(new Runnable() {
            @Override
            public void run() {
                if(q.c()!=null) {
                    if (playbackState == Player.STATE_READY) {//准备完成
                        q.c().notifyPrepared();
                        if (playWhenReady) {//开始播放
                            q.c().startPlayback();
                        }else {//暂停播放
                            q.c().pausePlayback();
                        }
                    }else if (playbackState == Player.STATE_ENDED) {//播放完成
                        q.c().complete();
                    }else if(playbackState == Player.STATE_BUFFERING){
                        q.c().notifyRender();
                    }

                }
            }
        });
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onSeekProcessed() {

        j.a().handler.post(new Runnable() {
            @Override
            public void run() {
                if(q.c()!=null) {
                   q.c().onPlayStart();
                }
            }
        });
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlayerError(final ExoPlaybackException error) {
        // Logged before posting, so the error is recorded even if no controller is current when
        // the task runs.
        XlogWrapper.error("video_error",error);
        j.a().handler.post(new Runnable() {
            @Override
            public void run() {
                if(q.c()!=null) {
                    q.c().notifyError(error);
                }
            }
        });
    }


    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onVideoSizeChanged(final int width, final int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        // The size is stored on PlayerManager before the post, so it is kept even when no
        // controller is current.
        j.a().h = width;
        j.a().i = height;
        j.a().handler.post(new Runnable() {
            @Override
            public void run() {
                if(q.c()!=null) {
                    q.c().notifySizeChanged(width,height);
                }
            }
        });

    }

    @Override
    public void onRenderedFirstFrame() {
        // The first rendered frame calls onPlayPause and then onPlayStop on the current
        // controller, in that order.
        j.a().handler.post(new Runnable() {
            @Override
            public void run() {
                if(q.c()!=null) {
                    q.c().onPlayPause();
                    q.c().onPlayStop();
                }
            }
        });
    }


}
