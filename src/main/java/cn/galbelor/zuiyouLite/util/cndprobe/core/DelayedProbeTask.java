/*
 * Runnable wrapper that passes the URL to its listener when constructed and calls the listener's
 * onFinish when run, printing any exception so that it does not escape to the pool thread.
 */
package cn.galbelor.zuiyouLite.util.cndprobe.core;

import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

import cn.galbelor.zuiyouLite.util.cndprobe.callback.ProbeListener;

/**
 * 延迟的probe任务
 */
public class DelayedProbeTask<T> implements Runnable, Delayed {

    private long deadline;
    private ProbeListener job;

    // 构造函数，设置探测链接、任务
    public DelayedProbeTask(String url, ProbeListener job) {
        this.job = job;
        // For CdnProbeTask, onFailed only stores the URL, so it must happen here, before run.
        this.job.onFailed(url);
    }

    // 执行探测任务
    @Override
    public void run() {
        try {
            job.onFinish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public long getDelay(TimeUnit unit) {
        return unit.convert(deadline - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
    }

    @Override
    public int compareTo(Delayed o) {
        return compareDelay(o);
    }

    public int compareDelay(Delayed o) {
        return 0;
    }

}
