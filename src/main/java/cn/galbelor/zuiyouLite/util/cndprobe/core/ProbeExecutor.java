/*
 * Holds the single thread pool that runs probe tasks; getInstance also lazily creates a Handler on
 * the main looper at its first call.
 */
package cn.galbelor.zuiyouLite.util.cndprobe.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ProbeExecutor {
    private static volatile ProbeExecutor instance = new ProbeExecutor();
    private ThreadPoolExecutor executor;
    private static volatile Handler mainHandler;

    private ProbeExecutor() {
        // The pool has one core thread and a queue of 4. Extra threads start only once the queue
        // is full, so with the core thread busy and 4 tasks waiting, the next submission starts a
        // second thread; idle extras exit after 60 seconds.
        executor = new ThreadPoolExecutor(1, Integer.MAX_VALUE,
                60L, TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(4),
                new RejectedExecutionHandler() {
                    // A rejected task is dropped silently, and the Future that submit returns for
                    // it never completes.
                    @Override
                    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                    }
                });
    }

    // 单例模式
    public static ProbeExecutor getInstance() {
        if (mainHandler == null) {
            synchronized (ProbeExecutor.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return instance;
    }

    // 提交任务
    public Future<?> submit(Runnable runnable) {
        // The result stays null when there is no executor or submission throws.
        Future<?> future = null;
        try {
            if (executor != null) {
                future = executor.submit(runnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return future;
    }

}
