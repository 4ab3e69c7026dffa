/*
 * Fallback backend that keeps entries in a ConcurrentHashMap for the life of the process only.
 * keys returns a snapshot array. size counts entries, and capacity is a fixed 192 entries that
 * StatReporter uses as its batching threshold. ConcurrentHashMap rejects nulls, so a null key or
 * value passed to get, put or remove throws NullPointerException.
 */
package com.solvevio.analytics.storage;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 降级方案
 */
final class MemoryBackend implements KvBackend {
    private ConcurrentHashMap<String, String> map;

    public static MemoryBackend getInstance() {
        return Holder.instance;
    }

    private MemoryBackend() {
        this.map = new ConcurrentHashMap<>();
        // 清楚数据
        map.clear();
    }

    @Override
    public String get(String key) {
        return map.get(key);
    }

    @Override
    public void put(String key, String value) {
        map.put(key, value);
    }

    @Override
    public void remove(String... keys) {
        for (String key : keys) {
            map.remove(key);
        }
    }

    @Override
    public String[] keys() {
        Set<String> keySet = map.keySet();
        // A copy is taken, so later puts and removes do not change an array already returned.
        return keySet.toArray(new String[0]);
    }

    @Override
    public long size() {
        // 注意不是内存的大小
        return map.size();
    }

    @Override
    public int capacity() {
        // A count of entries, not bytes: 97 stored entries exceed half of this and switch
        // StatReporter to batches of 40.
        return 192;
    }

    // 单例,静态内部类，解决并发问题
    private static class Holder {
        public static final MemoryBackend instance = new MemoryBackend();
    }
}
