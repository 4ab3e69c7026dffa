/*
 * Static facade that forwards every call to the MMKV-backed store, or to an in-memory map when
 * that store cannot be created. The first Throwable from MmkvBackend.getInstance sets
 * mmkvAvailable to false for the rest of the process, so later calls go straight to memory.
 * Entries already written to MMKV are not moved across. capacity widens the backend's int to long.
 */
package com.solvevio.analytics.storage;

/**
 * key-value简单的键值存储
 */
public final class KvStore {
    private static boolean mmkvAvailable = true;

    private static KvBackend getBackend() {
        if (!mmkvAvailable) {
            return MemoryBackend.getInstance();
        }
        try {
            // Catching Throwable also covers the errors raised when the backend's holder class
            // fails to initialise or a native library cannot load.
            return MmkvBackend.getInstance();
        } catch (Throwable e) {
            mmkvAvailable = false;
            return MemoryBackend.getInstance();
        }
    }

    /**
     * 查询数据
     */
    public static String get(String key) {
        return getBackend().get(key);
    }

    /**
     * 插入数据
     */
    public static void put(String key, String value) {
        getBackend().put(key, value);
    }

    /**
     * 删除数据
     * @param keys 可以批量
     */
    public static void remove(String... keys) {
        getBackend().remove(keys);
    }

    /**
     * 获取所有的key
     */
    public static String[] keys() {
        return getBackend().keys();
    }

    /**
     * 获取已使用的大小
     */
    public static long size() {
        return getBackend().size();
    }

    /**
     * 获取最大容量
     */
    public static long capacity() {
        // StatReporter compares size against half of this to choose its batch size.
        return getBackend().capacity();
    }
}
