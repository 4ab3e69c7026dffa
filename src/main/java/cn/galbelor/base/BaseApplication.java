/*
 * An Application subclass that publishes itself in a static field as soon as its base context is
 * attached, so the static getters serve code that runs before onCreate. getAppContext,
 * __getApplication and getInstance return the same instance, and each is null until
 * attachBaseContext has run. It also works out once whether the running process is the main one.
 * The process name comes from the platform on API 28 and up, otherwise from the running-process
 * list, then from /proc.
 */
package cn.galbelor.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.util.List;

/**
 * Application base: holds the process-wide application instance (set in attachBaseContext, before
 * any initializer runs) and tells whether this is the app's main process.
 */
public class BaseApplication extends Application {

    private static BaseApplication sApplication;

    /**
     * Boxed so that null means not yet computed. The value is cached after the first call.
     */
    private Boolean mIsMainProcess;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        sApplication = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned again here; it is the same instance.
        sApplication = this;
    }

    public static Context getAppContext() {
        return sApplication;
    }

    public static Application __getApplication() {
        return sApplication;
    }

    public static BaseApplication getInstance() {
        return sApplication;
    }

    public ActivityManager getActivityManager() {
        return (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * The main process is the one whose name equals the package name.
     */
    public boolean isMainProcess() {
        if (mIsMainProcess == null) {
            mIsMainProcess = TextUtils.equals(getPackageName(), currentProcessName());
        }
        return mIsMainProcess;
    }

    private String currentProcessName() {
        // Application.getProcessName exists from API 28.
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        int pid = Process.myPid();
        // The list may be null. The /proc fallback is then used, the same as when no entry matches
        // the pid.
        List<ActivityManager.RunningAppProcessInfo> processes = getActivityManager().getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // /proc/self/cmdline holds the process name, ended by a NUL.
        try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
            // Names longer than 256 bytes are cut at the buffer size. On an empty file read
            // returns -1, the loop does not run, and the name is empty.
            byte[] buffer = new byte[256];
            int len = in.read(buffer);
            int end = 0;
            while (end < len && buffer[end] != 0) {
                end++;
            }
            return new String(buffer, 0, end, "UTF-8");
        } catch (Exception e) {
            // Falling back to the package name makes isMainProcess true when the name cannot be
            // read.
            return getPackageName();
        }
    }
}
