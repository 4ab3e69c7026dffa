/*
 * Persistent backend built on MMKV. The constructor initialises MMKV with a root directory named
 * "analytic" from PathProvider, loading native libraries through ReLinker, and then opens the
 * instance with ID "analytic". The backend is built once, on the first getInstance call. Any
 * Throwable thrown there reaches KvStore, which switches to memory for good. get returns null for
 * a missing key, and capacity is a fixed 1024 entries that StatReporter compares against count.
 */
package com.solvevio.analytics.storage;

import android.content.Context;

import cn.galbelor.base.BaseApplication;

import com.getkeepsafe.relinker.ReLinker;
import com.tencent.mmkv.MMKV;

/**
 * using mmkv to store data
 */
final class MmkvBackend implements KvBackend {
    private MMKV mmkv;

    public static MmkvBackend getInstance() {
        return MmkvBackend.Holder.instance;
    }

    private MmkvBackend() {
        Context context = BaseApplication.getAppContext();
        MMKV.initialize(com.solvevio.path.PathProvider.getInstance().getDir("analytic").getAbsolutePath(),
                new MMKV.LibLoader() {
            @Override
            public void loadLibrary(String soName) {
                // Native library loading goes through ReLinker with the application context.
                ReLinker.loadLibrary(context, soName);
            }
        });
        this.mmkv = MMKV.mmkvWithID("analytic");
    }

    @Override
    public String get(String key) {
        return mmkv.getString(key, null);
    }

    @Override
    public void put(String key, String value) {
        // encode writes the string under the key, replacing any earlier value.
        mmkv.encode(key, value);
    }

    @Override
    public void remove(String... keys) {
        // Deletes all the given keys in one call, so a whole uploaded batch is removed at once.
        mmkv.removeValuesForKeys(keys);
    }

    @Override
    public String[] keys() {
        return mmkv.allKeys();
    }

    @Override
    public long size() {
        // Number of stored keys, which StatReporter reads as the pending event count.
        return mmkv.count();
    }

    @Override
    public int capacity() {
        return 1024;
    }

    // 单例,静态内部类，解决并发问题
    private static class Holder {
        public static final MmkvBackend instance = new MmkvBackend();
    }
}
