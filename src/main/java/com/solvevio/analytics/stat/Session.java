/*
 * Tracks one page visit: its creation time, a task-depth index and a visible duration in
 * milliseconds accumulated from start and stop pairs.
 */
package com.solvevio.analytics.stat;

public class Session {
    /**
     * Private and set to 1 here; this class alone can change it, and TraceStack.pop reads it.
     */
    private int state = 1;
    private long createdAt;
    private long durationMs;
    private long startNanos;
    private boolean counted = false;

    private final int index;
    private String source;


    public Session(int index) {
        this.index = index;
        this.createdAt = System.currentTimeMillis();
    }

    public Session() {
        this(0);
    }

    public int getState() {
        return state;
    }

    public void start() {
        // 用来测量代码运行时间差的
        startNanos = System.nanoTime();
    }

    /**
     * Adds the time since start, truncated to whole milliseconds; 2 500 000 000 ns adds 2 500.
     * Without a prior start, nothing is added, and the reset stops a second stop from counting
     * twice.
     */
    public void stop() {
        if(startNanos > 0) {
            long durationNanos = System.nanoTime() - startNanos;
            durationMs += durationNanos/1000000;
        }
        this.startNanos = 0;
    }

    /**
     * Used by TraceStack to fold a closed child page's time into the page beneath it.
     */
    void addDuration(long duration) {
        this.durationMs += duration;
    }

    public long getDuration() {
        return durationMs;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    int getIndex() {
        return index;
    }

    void setSource(String source) {
        this.source = source;
    }
}
