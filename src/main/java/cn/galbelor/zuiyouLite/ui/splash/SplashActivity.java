/*
 * Shows a fullscreen splash screen and then opens the main screen at most once, passing along a
 * "cocofun" link if the launch intent carries one. Navigation is requested right away for a push
 * launch, by SplashHandler 800 ms after onCreate, and by onResume after any pause.
 * gotoMainWhenReady sends all of these through the launched flag, so only the first reaches
 * LaunchHelper.runWhenReady and then navigateToMain, which finishes this activity.
 */
package cn.galbelor.zuiyouLite.ui.splash;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.common.LaunchHelper;
import cn.galbelor.zuiyouLite.common.instance.MsgBadgeManager;
import cn.galbelor.zuiyouLite.ui.base.BaseActivity;
import cn.galbelor.zuiyouLite.ui.main.MainActivity;
import cn.melsania.push.PushHelper;

import com.android.b.a.c;
import com.solvevio.util.StatusBarHelper;

import java.lang.ref.WeakReference;

public class SplashActivity extends BaseActivity {

    /**
     * Set on the first onPause and never cleared, so every later onResume asks for navigation
     * again, which launched then filters.
     */
    private boolean paused = false;

    /**
     * Set by the first accepted navigation request; later requests from the timer, onResume or a
     * push launch return early.
     */
    private boolean launched;

    /**
     * Holds the activity only through a weak reference, so the pending delayed message does not
     * keep a destroyed activity reachable.
     */
    private Handler handler = new SplashHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        c.a(getWindow(), true);
        super.onCreate(savedInstanceState);

        Intent in = getIntent();
        int flags = in.getFlags();

        // A push launch requests navigation at once; the delayed request scheduled below is then
        // ignored because launched is already set.
        if (PushHelper.getInstance().isPushIntent(getIntent())) {
            // 由Push启动
            MsgBadgeManager.getInstance().setState(2);
            gotoMainWhenReady();
        } else {
            // 非Push启动
            MsgBadgeManager.getInstance().setState(1);
        }

        //由桌面启动的：Activity在应用任务栈中已经存在，则finish当前窗口
        if ((flags & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0 && in.getAction() != null && in.getAction().equals(Intent.ACTION_MAIN)) {
            // Returning here skips the layout and the timer, so this instance schedules no
            // navigation of its own.
            finish();
            return;
        }

        Window window = getWindow();
        if (null != window) {
            // 没有通知栏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            if (StatusBarHelper.getInstance().isSupported(window)) {
                StatusBarHelper.getInstance().setLightStatusBar(window, true);
            }
        }

        setContentView(R.layout.activity_splash);
        scheduleSplashDelay();
    }

    private void scheduleSplashDelay() {
        handler.sendEmptyMessageDelayed(0, 800L);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (paused) {
            gotoMainWhenReady();
        }
    }

    @Override
    protected void onPause() {
        paused = true;
        super.onPause();
    }

    private void gotoMainWhenReady() {

        // Covers a delayed message that arrives after finish() was already called.
        if (isFinishing()) return;
        if (launched) return;

        launched = true;

        LaunchHelper.runWhenReady(this, this::navigateToMain);
    }

    private void navigateToMain() {
        Uri uri = getIntent().getData();

        // Only a URI whose scheme is exactly "cocofun" is forwarded as a string; other schemes or
        // no data open the main screen plainly.
        if (uri != null && uri.getScheme() != null && uri.getScheme().equals("cocofun")) {
            MainActivity.startWithUrl(SplashActivity.this, uri.toString());
        } else {
            MainActivity.start(this);
        }

        finish();
    }

    static class SplashHandler extends Handler {

        WeakReference<SplashActivity> activityRef;

        SplashHandler(SplashActivity activity) {
            this.activityRef = new WeakReference<SplashActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SplashActivity activity = activityRef.get();
            // The activity may already be collected when the delayed message arrives; then nothing
            // happens.
            if (activity == null) return;

            activity.gotoMainWhenReady();
        }
    }

}
