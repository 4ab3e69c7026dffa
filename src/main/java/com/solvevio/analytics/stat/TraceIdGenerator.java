/*
 * Produces identifiers of the form "<currentTimeMillis>_<counter>". The counter is atomic and
 * shared by the whole process and starts at 1, so two calls in the same millisecond still differ
 * by their suffix.
 */
package com.solvevio.analytics.stat;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 生成唯一ID
 */
public final class TraceIdGenerator {
    private static AtomicLong counter = new AtomicLong();

    public static TraceIdGenerator getInstance() {
        return Holder.instance;
    }

    // 单例,静态内部类，解决并发问题
    private static class Holder {
        private static final TraceIdGenerator instance = new TraceIdGenerator();
    }

    private TraceIdGenerator() {

    }

    public String nextId() {
        return System.currentTimeMillis() + "_" + counter.incrementAndGet();
    }
}
