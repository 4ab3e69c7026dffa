/*
 * Plays a URL through IjkMediaPlayer and relays its callbacks to listener objects reached through
 * q, each posted onto j.a().handler. prepare configures and registers the player once, reuses it
 * through reset() afterwards, and starts an asynchronous prepare. Playback itself is started in
 * onPrepared because start-on-prepared is disabled. Most callbacks notify q.d() only while q.f()
 * is null and notify q.f() when it exists. onError releases the player, so the next start builds a
 * new one.
 */
package cn.jzvd;

import android.media.AudioManager;
import android.util.Log;

import com.solvevio.components.log.LogcatWriter;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.IjkTimedText;

public class IjkMediaPlayerWrapper extends PlayerBase implements IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnSeekCompleteListener,
        IMediaPlayer.OnTimedTextListener,
        IMediaPlayer.OnVideoSizeChangedListener {

    /**
     * Null until prepare and null again after release or onError.
     */
    IjkMediaPlayer player;
    /**
     * Last percentage from onBufferingUpdate.
     */
    private int bufferPercent = 0;
    boolean isReady = false;

    /**
     * Starts an existing player or prepares a new one. Preparing is asynchronous, so in that case
     * playback begins later in onPrepared. Exceptions are only printed.
     */
    public void start() {

        LogcatWriter.debugWithTag("ZuiyouVideoPlayer", "start");

        try {
            if (player != null) {
                player.start();
            } else {
                prepare();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void prepare() {
        // Options, listeners and looping are set only when the player is created. Later calls use
        // reset(), so a changed looping flag does not reach a reused player.
        if (player == null) {
            player = new IjkMediaPlayer();
            // 1024 * 1024 = 1,048,576 bytes.
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", 1024 * 1024);//设置最大buffer的size
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);//跳过环路滤波
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);//视频格式
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);// 开启在video渲染慢的时候丢帧
            // With this off, onPrepared must call start() itself.
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);//播放前自动启动（参数0表示禁用）
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1);//开启失败后自动重连
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "timeout", 60 * 1000 * 1000);//网络延时时长1min

            player.setOnPreparedListener(this);
            player.setOnVideoSizeChangedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            player.setOnInfoListener(this);
            player.setOnBufferingUpdateListener(this);
            player.setOnSeekCompleteListener(this);
            player.setOnTimedTextListener(this);
            player.setLooping(looping);
        } else {
            // Returns the reused player to its idle state so that setDataSource can be called
            // again.
            player.reset();
        }

        try {
            String url = dataSource.toString();
            LogcatWriter.debugWithTag("ZuiyouVideoPlayer", "prepare:" + url);
            // Event code 2 is sent only when q.f() is null and q.d() is present.
            if (q.f() == null && q.d() != null) {
                q.d().onVideoEvent(2, url);
            }

            player.setDataSource(url);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setScreenOnWhilePlaying(true); //设置在播放时保持屏幕高亮
            // Returns at once; the outcome arrives later through onPrepared or onError.
            player.prepareAsync();

        } catch (Exception e) {
            // Any failure here, such as a null dataSource or a rejected URL, ends in
            // j.a().reset(false, false) instead of an exception for the caller.
            j.a().reset(false, false);
        }
    }

    public void pause() {
        try {
            if (player != null) {
                player.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isPlaying() {
        try {
            return player != null && player.isPlaying();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Afterwards player is null, so start builds and prepares a new player.
     */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (dataSource == null) return;

    }

    public long getCurrentPosition() {
        try {
            // Returns 0 whenever the player is not playable, not only when it is absent.
            if (player != null && player.isPlayable()) {
                return player.getCurrentPosition();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * With no player, the call throws and the catch returns 0.
     */
    public long getDuration() {
        try {
            return player.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Starts playback at once on the callback thread, then on j.a().handler pauses q.f() if it
     * exists, or otherwise calls q.d().onPrepared.
     */
    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        try {

            LogcatWriter.debugWithTag("ZuiyouVideoPlayer", "onPrepared");
            if (player != null) {
                player.start();
            }
            j.a().handler.post(new Runnable() {
                @Override
                public void run() {
                    if (q.f() != null) {
                        q.f().pause();
                    } else {
                        if (q.d() != null)
                            q.d().onPrepared();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the percentage and forwards it to q.d() only while q.f() is null.
     */
    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, final int percent) {
        bufferPercent = percent;
        j.a().handler.post(new Runnable() {
            @Override
            public void run() {
                if (q.f() == null && q.d() != null) {
                    q.d().setBufferProgress(percent);
                }
            }
        });
    }

    /**
     * Completion goes to q.a() and q.b() when q.f() is null, and only to q.f().onCompletion when
     * it is not.
     */
    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        j.a().handler.post(new Runnable() {
            @Override
            public void run() {

                if (q.f() == null && q.a() != null) {
                    q.a().onAutoCompletion();
                }

                if (q.f() == null && q.b() != null) {
                    q.b().onAutoCompletion();
                }
                if (q.f() != null) {
                    q.f().onCompletion();
                }
            }
        });
    }

    /**
     * Releases synchronously before posting, so player is already null when the listeners run.
     * Returning true marks the error as handled, so no completion callback follows.
     */
    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, final int what, final int extra) {
        Log.d("ZuiyouVideoPlayer", "ijk player error");
        release();
        j.a().handler.post(new Runnable() {
            @Override
            public void run() {
                if (q.f() == null && q.d() != null) {
                    q.d().onError(what, extra);
                }
                if (q.f() != null) {
                    q.f().onError(what, extra);
                }
            }
        });
        return true;
    }

    /**
     * Rendering start, buffering start and buffering end become onRenderingStart, onStatePreparing
     * and onPrepared on q.d(), and only while q.f() is null. Returning false leaves the info
     * unhandled.
     */
    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, final int what, final int extra) {
        j.a().handler.post(new Runnable() {
            @Override
            public void run() {
                if (q.f() == null && q.d() != null) {
                    if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {//MEDIA_INFO_VIDEO_RENDERING_START
                        q.d().onRenderingStart();
                    } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {//MEDIA_INFO_BUFFERING_START
                        q.d().onStatePreparing();
                        if (q.f() != null)
                            q.f().onBufferingStart();
                    } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {//MEDIA_INFO_BUFFERING_END
                        q.d().onPrepared();
                        if (q.f() != null) {
                            q.f().pause();
                        }
                    }
                }
            }
        });
        if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {//MEDIA_INFO_VIDEO_RENDERING_START
            // onFirstFrameRendered fires 500 ms after rendering starts, and only if q.f() is still
            // null and q.d() is still present at that moment.
            j.a().handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (q.f() == null && q.d() != null) {
                        q.d().onFirstFrameRendered();
                    }
                }
            }, 500);
        }
        return false;
    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {
        j.a().handler.post(new Runnable() {
            @Override
            public void run() {
                if (q.f() == null && q.d() != null) {
                    q.d().onSeekComplete();
                }
            }
        });
    }

    @Override
    public void onTimedText(IMediaPlayer iMediaPlayer, IjkTimedText ijkTimedText) {

    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int i, int i1, int i2, int i3) {
        // Width and height come from the player, not from the callback arguments, and are stored
        // before the posted notification runs.
        j.a().h = iMediaPlayer.getVideoWidth();
        j.a().i = iMediaPlayer.getVideoHeight();
        j.a().handler.post(new Runnable() {
            @Override
            public void run() {
                if (q.f() == null && q.d() != null) {
                    q.d().onVideoSizeChanged();
                }
            }
        });
    }
}
