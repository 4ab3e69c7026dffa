/*
 * Shows a countdown of remaining seconds, as a day count when more than one day is left and as
 * zero-padded hours, minutes and seconds otherwise. startCountdown stores the total, draws it at
 * once and posts a runnable on the ticker that takes one second off per run and reposts itself at
 * the next whole second of uptime. The runnable and updateDisplay share remainingSeconds, and each
 * startCountdown first clears pending ticks so only one chain runs. At zero the listener is told
 * and no further tick is posted.
 */
package cn.galbelor.zuiyouLite.widget;

import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.melsania.push.TaskHandler;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.ui.ranking.RankingActivity;

import com.solvevio.components.log.LogcatWriter;

public class RankingCountdownView extends LinearLayout{

    private AppCompatTextView dayView;
    private AppCompatTextView hourView;
    private AppCompatTextView minuteView;
    private AppCompatTextView secondView;
    private View countInMillsView;

    private boolean running;

    private long remainingSeconds;
    private TaskHandler ticker = new TaskHandler();

    public interface CountdownListener{
        void onCountDownFinished();
    }

    public boolean isRunning() {
        return running;
    }

    public RankingCountdownView(Context context) {
        this(context,null);
    }

    public RankingCountdownView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RankingCountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context,R.layout.view_ranking_countdown,this);

        bindViews();
    }

    private void bindViews(){
        countInMillsView = findViewById(R.id.count_in_mills);
        dayView = findViewById(R.id.day);
        hourView = findViewById(R.id.hour);
        minuteView = findViewById(R.id.minute);
        secondView = findViewById(R.id.second);
    }

    public void startCountdown(long seconds, final CountdownListener listener){
        running = true;
        this.remainingSeconds = seconds;
        updateDisplay();

        Runnable countdownRunnable = new Runnable() {
            @Override
            public void run() {
                // Once the hosting RankingActivity is finishing, the tick returns without
                // reposting, which ends the chain.
                if(getContext() instanceof RankingActivity && ((RankingActivity)getContext()).isFinishing()){
                    return;
                }

                if(remainingSeconds > 0){
                    remainingSeconds -= 1;

                    // schedule the next tick on the next full second of uptime
                    long uptimeMillis = SystemClock.uptimeMillis();
                    // Rounds uptime down to a whole second and adds one: at 12345 ms the next tick
                    // is at 13000 ms, so ticks stay on second boundaries instead of drifting.
                    long delay = uptimeMillis - uptimeMillis % 1000 + 1000;
                    ticker.postAtTime(this, delay);

                    updateDisplay();
                }else if(listener != null){
                    listener.onCountDownFinished();
                }
            }
        };

        // Drops ticks from any earlier startCountdown so two chains never decrement the same
        // count.
        ticker.removeCallbacksAndMessages(null);
        ticker.post(countdownRunnable);
    }

    private void updateDisplay(){
        // Only strictly more than one day shows the day count: 90000 s shows 1 day, while exactly
        // 86400 s falls through and shows 24:00:00.
        if(remainingSeconds > 24 * 60 * 60){
            countInMillsView.setVisibility(GONE);
            dayView.setVisibility(VISIBLE);
            dayView.setText(StringRes.getString(R.string.ranking_countdown_days, remainingSeconds / (24 * 60 * 60)));
        }else{
            countInMillsView.setVisibility(VISIBLE);
            dayView.setVisibility(GONE);

            long hours = remainingSeconds / (60 * 60);
            // Example: 3725 s gives 1 hour, 125 s left over, 2 minutes and 5 seconds, shown as 01,
            // 02, 05.
            long inBetweenSeconds = (remainingSeconds % (60 * 60));
            long minutes = inBetweenSeconds / 60;
            long seconds = remainingSeconds % 60;

            hourView.setText(((hours > 9 ? "" : "0") + hours));
            minuteView.setText(((minutes > 9 ? "" : "0") + minutes));
            secondView.setText((seconds > 9 ? "" : "0") + seconds);

            LogcatWriter.error(hours + "\t" + minutes + "\t" + seconds);
        }
    }
}
