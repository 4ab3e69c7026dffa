package cn.jzvd;

import com.google.android.exoplayer2.ExoPlaybackException;

import java.util.Timer;
import java.util.TimerTask;

/**
 * State codes set here: 0 reset, 3 playing, 5 paused, 6 completed, 7 error.
 */
public class PlaybackController {

    int state;
    /**
     * Static, so one timer is shared by all controllers. Starting it on one controller cancels the
     * previous timer, whichever controller started it.
     */
    protected static Timer timer;
    ProgressTask progressTask;
    ExoMediaPlayer player;



    public long sourceId;
    public int currentScreen = -1;
    ProgressListener progressListener;

    /**
     *播放进度更新
     */
    public class ProgressTask extends TimerTask {
        /**
         * Runs on the timer thread and posts to the main thread. Progress is sent only in state 3.
         * It is a percentage: position 15000 of duration 60000 gives 25. A duration of 0 is
         * treated as 1 to avoid division by zero.
         */
        @Override
        public void run() {
            j.a().handler.post(new Runnable() {
                @Override
                public void run() {
                    // 3: playing
                    if (state == 3 ) {
                        long currentPosition = getCurrentPosition();
                        long duration = getDuration();
                        int progress = (int) (currentPosition * 100 / (duration == 0 ? 1 : duration));
                        if (progressListener != null ) {
                            progressListener.onProgress(currentPosition, duration, progress);
                        }
                    }
                }
            });
        }

        /**
         * Returns 0 when there is no player or the player throws IllegalStateException.
         */
        private long getCurrentPosition() {
            long position = 0;
            if (player != null) {
                try {
                    position = player.getPosition();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    return 0;
                }
            }
            return position;
        }

        private long getDuration() {
            long duration = 0;
            if (player != null) {
                try {
                    duration = player.getDuration();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    return 0;
                }
            }
            return duration;
        }
    }



    public interface ProgressListener {

        void onStart();

        void onPause();

        void onSizeChanged(int videoWidth, int videoHeight);

        void onProgress(long currentPosition, long duration, int progress);

        void onBufferStart();

        void onBufferEnd();

        void onRenderStart();

        void onPrepared();

        void onError();
    }

    public void notifySizeChanged(int videoWidth, int videoHeight) {
        if (progressListener != null) {
            progressListener.onSizeChanged(videoWidth,videoHeight);
        }
    }

    public void notifyRenderStart() {
        if (progressListener != null) {
            progressListener.onRenderStart();
        }
    }

    public void notifyPrepared() {
        if (progressListener != null) {
            progressListener.onPrepared();
        }
    }

    public void reset() {
        state = 0;
        cancelTimer();
        if (progressListener != null) {
            // A zero progress lets listeners clear their display.
            progressListener.onProgress(0, 0, 0);
        }
    }

    public void startPlayback() {
        state = 3;
        startTimer();
        if (progressListener != null) {
            progressListener.onStart();
        }
    }

    public void pausePlayback() {
        state = 5;
        // The timer keeps ticking while paused, but nothing is reported because state is not 3.
        startTimer();
        if (progressListener != null) {
            progressListener.onPause();
        }
    }

    /**
     * Releases the player and clears the current controller, then reset leaves state at 0.
     */
    public void stopPlayback() {
        cancelTimer();
        if (progressListener != null) {
            progressListener.onPrepared();
        }
        if(player != null){
            player.release();
        }
        q.setCurrent(null);
        reset();
    }


    /**
     * Unlike stopPlayback, state stays 6 and no zero progress is sent.
     */
    public void complete() {
        state = 6;
        cancelTimer();
        if (progressListener != null) {
            progressListener.onPrepared();
        }
        if(player != null){
            player.release();
        }
        q.setCurrent(null);
    }


    public void notifyError(ExoPlaybackException error) {
        cancelTimer();
        if (progressListener != null) {
            progressListener.onError();
        }
        if(player != null){
            player.release();
        }
        state = 7;
        q.setCurrent(null);
    }

    public void notifyRender() {
        notifyRenderStart();
    }



    /**
     * Two controllers are equal when their sourceId values match.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof PlaybackController) {
            return sourceId == ((PlaybackController) o).sourceId;
        } else {
            return false;
        }
    }

    /**
     * The old timer is cancelled first because a cancelled Timer cannot be rescheduled. A fresh
     * timer and task tick immediately, then every 300 ms.
     */
    private void startTimer() {
        cancelTimer();
        timer = new Timer();
        progressTask = new ProgressTask();
        timer.schedule(progressTask, 0, 300);
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
        if (progressTask != null) {
            progressTask.cancel();
        }
    }

    public void onPlayStart(){

    }
    public void onPlayPause(){

    }
    public void onPlayStop(){

    }


}
