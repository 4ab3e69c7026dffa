/*
 * Marks keys as in progress in a static concurrent map, so any thread sees the same set:
 * tryAcquire records a key and release forgets it.
 */
package cn.galbelor.zuiyouLite.download;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

public class DownloadGuard {

    private static ConcurrentHashMap<String, Integer> downloadingMap = new ConcurrentHashMap<>();
    private static int maxCount = 1;

    public static boolean tryAcquire(String key) {
        if (TextUtils.isEmpty(key)) {
            return true;
        }

        Integer held = downloadingMap.putIfAbsent(key, 1);
        // Returns true when the key was already recorded or is empty; false only when this call
        // recorded it, with value 1 against maxCount 1.
        if (held != null && held.intValue() >= maxCount) {
            return true;
        }
        return false;
    }

    public static void release(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        downloadingMap.remove(key);
    }

}
