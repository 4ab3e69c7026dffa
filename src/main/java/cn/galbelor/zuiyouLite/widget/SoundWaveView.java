/*
 * Draws an audio waveform bitmap that fills with a second, yellow bitmap as playback advances. A
 * three-state machine drives the drawing. play back-dates a start time by the time already played,
 * pause freezes the fraction reached, and reset restores the initial look; each triggers a redraw.
 * draw picks source slices of both bitmaps for the current state. While playing, it computes
 * progress from the clock on each frame and requests the next frame itself, so no progress updates
 * need to be pushed in.
 */
package cn.galbelor.zuiyouLite.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import cn.galbelor.zuiyouLite.R;

import skin.support.content.res.SkinCompatResources;

public class SoundWaveView extends View{

    public enum WaveState{
        InitState, PlayState, PauseState
    }

    private WaveState state = WaveState.InitState;
    /**
     * Wall-clock milliseconds chosen so that now minus startTime equals elapsed playback.
     */
    private long startTime;
    private long duration;
    private float pausedProgress = 0.0f;

    private final Bitmap whiteWave; // 音频白色波形
    private final Bitmap yellowWave; // 音频黄色波形
    private final Rect whiteSrcRect, yellowSrcRect, destRect;

    public SoundWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        whiteWave = ((BitmapDrawable) SkinCompatResources.getInstance().c(R.drawable.ic_sound_wave_white)).getBitmap();
        yellowWave = ((BitmapDrawable) SkinCompatResources.getInstance().c(R.drawable.ic_sound_wave_yellow)).getBitmap();
        whiteSrcRect = new Rect();
        yellowSrcRect = new Rect();
        destRect = new Rect();
    }

    public void play(int duration, long playedTime) {
        // A repeated play while already playing is ignored, so it cannot restart the clock.
        if (this.state == WaveState.PlayState) {
            return;
        }
        this.state = WaveState.PlayState;
        this.duration = duration;
        // Back-dating lets playback resume midway. For example, duration 10000 and playedTime 4000
        // give 0.4 progress on the first frame.
        this.startTime = System.currentTimeMillis() - playedTime;
        invalidate();
    }

    public void pause() {
        if (this.state == WaveState.PlayState) {
            this.state = WaveState.PauseState;
            // Only a playing view can pause. The fraction is stored because the paused draw no
            // longer reads the clock.
            this.pausedProgress = (System.currentTimeMillis() - this.startTime) * 1.0f / this.duration;
            invalidate();
        }
    }

    public void reset() {
        this.state = WaveState.InitState;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int width = this.getWidth();
        int height = this.getHeight();
        int waveWidth = this.whiteWave.getWidth();
        int waveHeight = this.whiteWave.getHeight();
        boolean isWavePlayOver = waveWidth <= width; // 波形图宽度不超过控件宽度
        this.whiteSrcRect.top = 0;
        this.whiteSrcRect.bottom = waveHeight;
        this.yellowSrcRect.top = 0;
        this.yellowSrcRect.bottom = waveHeight;
        this.destRect.top = 0;
        this.destRect.bottom = height;
        if (this.state == WaveState.InitState) {
            this.whiteSrcRect.left = 0;
            // A wave no wider than the view is stretched whole across it; a wider one shows only
            // its first view-width of pixels.
            this.whiteSrcRect.right = isWavePlayOver ? waveWidth : width;
            this.destRect.left = 0;
            this.destRect.right = width;
            canvas.drawBitmap(this.whiteWave, this.whiteSrcRect, this.destRect, null);
        } else if (this.state == WaveState.PlayState) {
            // Overflow is how much wider the bitmap is than the view. The white source window
            // slides right by overflow times progress, so the visible slice scrolls. For example,
            // wave 600, view 400 and progress 0.5 give a window from 100 to 500.
            int waveOverflowWidth = waveWidth - width;
            float progress = (System.currentTimeMillis() - startTime) * 1.0f / duration; // 播放进度
            if (progress >= 1.0f) {
                progress = 1.0f;
            }
            int offsetWidth = (int) (waveOverflowWidth * progress);
            this.whiteSrcRect.left = isWavePlayOver ? 0 : offsetWidth;
            this.whiteSrcRect.right = isWavePlayOver ? waveWidth : offsetWidth + width;
            this.destRect.left = 0;
            this.destRect.right = width;
            canvas.drawBitmap(this.whiteWave, this.whiteSrcRect, this.destRect, null);

            this.yellowSrcRect.left = isWavePlayOver ? 0 : offsetWidth;
            // The yellow slice starts at the same offset, ends at waveWidth times progress, and
            // fills the left progress fraction of the view. The example above gives source 100 to
            // 300 drawn into 0 to 200.
            this.yellowSrcRect.right = (int) (waveWidth * progress);
            this.destRect.left = 0;
            this.destRect.right = (int) (width * progress);
            canvas.drawBitmap(this.yellowWave, this.yellowSrcRect, this.destRect, null);
            if (progress <= 1.0f) {
                invalidate();
            } else {
                this.state = WaveState.InitState;
            }
        } else if (this.state == WaveState.PauseState) {
            // This uses the same slicing as playing, but with the stored fraction and no further
            // invalidate, so the frame stays fixed.
            int waveOverflowWidth = waveWidth - width;
            float progress = this.pausedProgress;
            int offsetWidth = (int) (waveOverflowWidth * progress);
            this.whiteSrcRect.left = isWavePlayOver ? 0 : offsetWidth;
            this.whiteSrcRect.right = isWavePlayOver ? waveWidth : offsetWidth + width;
            this.destRect.left = 0;
            this.destRect.right = width;
            canvas.drawBitmap(this.whiteWave, this.whiteSrcRect, this.destRect, null);

            this.yellowSrcRect.left = isWavePlayOver ? 0 : offsetWidth;
            this.yellowSrcRect.right = (int) (waveWidth * progress);
            this.destRect.left = 0;
            this.destRect.right = (int) (width * progress);
            canvas.drawBitmap(this.yellowWave, this.yellowSrcRect, this.destRect, null);
        }
    }
}
