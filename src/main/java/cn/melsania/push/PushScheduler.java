/*
 * Lazy singleton around one HandlerThread. Every method posts to or removes from that thread's
 * single queue, so tasks run one at a time in posting order, with delayed ones in order of due
 * time. The thread starts in the constructor and is never quit here.
 */
package cn.melsania.push;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One background thread for push work (stores, badge counts, client-id reports), so that work runs
 * in order and off the main thread.
 */
public class PushScheduler {

    private static PushScheduler instance;

    private final Handler handler;

    /**
     * Synchronized so that two first callers cannot start two threads.
     */
    public static synchronized PushScheduler getInstance() {
        if (instance == null) {
            instance = new PushScheduler();
        }
        return instance;
    }

    private PushScheduler() {
        HandlerThread thread = new HandlerThread("push-scheduler");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public void post(Runnable task) {
        handler.post(task);
    }

    public void execute(Runnable task) {
        // The same as post; there is no separate executor.
        post(task);
    }

    public void postDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    public void remove(Runnable task) {
        // Removes only pending runs of this exact Runnable instance; a run already in progress
        // finishes.
        handler.removeCallbacks(task);
    }
}
