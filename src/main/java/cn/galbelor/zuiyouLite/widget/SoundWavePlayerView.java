/*
 * Plays one audio clip in a row made of a wave animation, a duration label, a play button and a
 * downloading indicator. bindAudio supplies the clip id, url and length in seconds, and a click
 * passes these to the player and then calls its a() method. The callback set on the player keeps
 * the view in step. It records the playback position in progress, starts, pauses or resets the
 * current wave view, toggles the play button's selected state and swaps the downloading indicator
 * with the duration label. setSoundWaveViewType picks which of the two wave views those callbacks
 * drive.
 */
package cn.galbelor.zuiyouLite.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jzvd.s;
import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.media.AudioBean;

public class SoundWavePlayerView extends LinearLayout {
    @BindView(R.id.soundWaveView_s)
    SoundWaveView soundWaveViewS;
    @BindView(R.id.soundWaveView)
    SoundWaveView soundWaveViewB;
    @BindView(R.id.duration)
    TextView durationTextView;
    @BindView(R.id.btn_soundwaveplayer_play)
    ImageView btn_soundwaveplayer_play;
    @BindView(R.id.vDownloading)
    View vDownloading;

    private SoundWaveView currentSoundWaveView;
    s player;
    PlayTypeProvider listener;
    String audioUrl;
    long audioId;
    int duration;
    long progress;

    public SoundWavePlayerView(Context context) {
        this(context, null);
    }

    public SoundWavePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SoundWavePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
        applyPlayIconSkin();
    }

    private void applyPlayIconSkin() {
        // Tints the play icon with the current skin's color.
        btn_soundwaveplayer_play.setColorFilter(skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.layer_cover_skin_model));
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_soundwaveplayer, this);
        ButterKnife.bind(this);


        if (player == null) {
            player = new s();
        }

        player.a(new s.a() {
            @Override
            public void a(long position, long totalDuration, int percent) {
                // Keeps the latest position so the wave resumes from it when a play callback
                // fires.
                progress = position;

            }

            @Override
            public void a() {
                btn_soundwaveplayer_play.setSelected(true);
                // Duration is held in seconds, so 15 becomes 15000 for the wave view.
                currentSoundWaveView.play(duration * 1000, progress);
            }

            @Override
            public void b() {
                currentSoundWaveView.play(duration * 1000, progress);
                vDownloading.setVisibility(GONE);
                durationTextView.setVisibility(VISIBLE);
            }

            @Override
            public void c() {
                currentSoundWaveView.pause();
                vDownloading.setVisibility(View.VISIBLE);
                durationTextView.setVisibility(GONE);
            }

            @Override
            public void d() {
                btn_soundwaveplayer_play.setSelected(false);
                stopWave();
            }

            @Override
            public void e() {
                // Back to zero so the next play starts the wave from the beginning.
                progress = 0;
                btn_soundwaveplayer_play.setSelected(false);
                currentSoundWaveView.reset();
            }

            @Override
            public void f() {
                btn_soundwaveplayer_play.setSelected(false);
                if (currentSoundWaveView != null){
                    currentSoundWaveView.reset();
                }

                ToastUtil.show("audio file broken");
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startPlay(audioId);
                player.a();
            }
        });

        // Runs last so that a wave view, the long one, is current before any player callback uses
        // it.
        setSoundWaveViewType(false);
    }

    public void bindAudio(long audioId, AudioBean audioBean) {
        this.audioId = audioId;
        if (audioBean != null) {
            audioUrl = audioBean.url;
            duration = audioBean.dur;
            // A duration of 15 shows as 15S.
            durationTextView.setText(duration + "S");
        }
    }

    public void startPlay(long l) {
        // Nothing is passed to the player when its b field already equals this id or when no
        // PlayTypeProvider has been set.
        if (player!=null && player.b != l) {
            if (listener != null)   player.a(audioUrl, l,listener.getSource());
        }
    }

    public void stopWave() {
        // Pauses whichever wave view setSoundWaveViewType last made current.
        currentSoundWaveView.pause();
    }

    //短波纹和长波纹的切换，默认长波纹
    public void setSoundWaveViewType(boolean isShort) {
        if (isShort) {
            soundWaveViewS.setVisibility(View.VISIBLE);
            soundWaveViewB.setVisibility(View.GONE);
            currentSoundWaveView = soundWaveViewS;
        } else {
            soundWaveViewB.setVisibility(View.VISIBLE);
            soundWaveViewS.setVisibility(View.GONE);
            currentSoundWaveView = soundWaveViewB;
        }
    }

    public void setOnSoundWavePlayerViewListener(PlayTypeProvider listener) {
        this.listener = listener;
    }

    /**
     * Supplies the source value handed to the player along with each new clip.
     */
    public interface PlayTypeProvider {
        int getSource();
    }

}
