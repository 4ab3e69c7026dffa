/*
 * Holds a page's creation time and, through Builder, produces snapshot PageTrace objects that
 * carry a StatTrace. builder creates a new PageTrace, copies this page's createTime into it and
 * records the time elapsed since this page was created. The Builder fills a fresh StatTrace and
 * attaches it to that copy on build. The trace field of the original is left untouched; callers
 * read the record from the returned copy.
 */
package com.solvevio.analytics.stat;

import android.content.Context;
import android.os.SystemClock;

import java.util.HashMap;

/**
 * 用于PV\PC统计上的数据
 */
public final class PageTrace {
    private StatTrace trace;
    private Context context;
    // page 创建的时间
    private long createTime;
    // page 创建的相对时间
    private long createElapsed;
    //记录页面实例的生命周期
    private long durationMs;

    public PageTrace(Context context) {
        this.context = context;
        this.createTime = System.currentTimeMillis();
        // The monotonic clock is used for durations, so wall-clock changes do not skew durationMs.
        this.createElapsed = SystemClock.elapsedRealtime();
    }

    public StatTrace getTrace() {
        return trace;
    }

    private void setTrace(StatTrace trace) {
        this.trace = trace;
    }

    public Builder builder(Context context) {
        // Example: created at 5 000 ms elapsed and builder called at 12 500 ms, so the copy's
        // durationMs is 7 500.
        PageTrace trace = new PageTrace(context);
        // 计算当前生命周期持有的时间
        trace.durationMs = SystemClock.elapsedRealtime() - createElapsed;
        // Overrides the copy's own construction time, so every snapshot reports the original
        // page's creation time.
        trace.createTime = this.createTime;
        return new Builder(trace);
    }

    @Override
    public String toString() {
        return "Context:" + context.getClass().getSimpleName() +
                ", pageCreateTime=" + createTime +
                ", duration=" + durationMs +
                '}';
    }

    public static class Builder {
        private StatTrace trace;
        private PageTrace pageTrace;

        Builder(PageTrace pageTrace) {
            this.pageTrace = pageTrace;
            this.trace = new StatTrace();
        }

        public Builder setAction(String action) {
            this.trace.setAction(action);
            return this;
        }

        public Builder setOtype(String otype) {
            this.trace.setOtype(otype);
            return this;
        }

        public Builder setExtraData(HashMap<String, Object> data) {
            this.trace.setExtraData(data);
            return this;
        }

        public Builder setStatSource(String statInfo) {
            this.trace.setStatSource(statInfo);
            return this;
        }

        /**
         * Each call returns the same PageTrace and StatTrace, so setters used after build still
         * change the record already returned.
         */
        public PageTrace build() {
            this.pageTrace.setTrace(this.trace);
            return this.pageTrace;
        }
    }
}
