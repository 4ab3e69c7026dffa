/*
 * Measures and trims the app's cache directories. The four root paths are gathered once, when the
 * class loads, from the storage settings and the image cache helper. clearCacheAsync walks every
 * file under them into a static CacheTracker on a background AsyncTask and, when the total reaches
 * 200 MiB, deletes the oldest files until 100 MiB remain. The tracker is emptied and released in
 * onPostExecute, and while it is non-null further calls return at once. getCacheSize sums the
 * folder sizes on its own, without the tracker.
 */
package cn.galbelor.zuiyouLite.common.instance;

import android.os.AsyncTask;
import android.os.Build;

import cn.galbelor.base.util.FileUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.common.image.FrescoHelper;
import cn.galbelor.zuiyouLite.resource.StringRes;

import com.solvevio.components.log.LogcatWriter;

import java.io.File;
import java.util.ArrayList;

public class CacheCleaner {
    private static ArrayList<String> cachePaths = new ArrayList<>();

    static {
        // The static block runs only once, so later changes to the storage settings do not update
        // this list.
        cachePaths.add(AppStore.getStorageSettings().getVideoCachePath());
        cachePaths.add(AppStore.getStorageSettings().getAudioCachePath());
        cachePaths.add(FrescoHelper.getImageCacheDir());
        cachePaths.add(AppStore.getStorageSettings().getTempCachePath());
    }

    private static CacheTracker cacheTracker;

    static void scanAll() {
        scanPaths();
    }

    public static ArrayList<String> getCachePaths() {
        // A copy is returned, so callers cannot add or remove cache roots.
        ArrayList<String> ret = new ArrayList<>();
        ret.addAll(cachePaths);
        return ret;
    }

    public static void clearCacheAsync() {
        // A non-null tracker means a clean-up is still running, so an overlapping call returns
        // without starting a second scan.
        if (cacheTracker != null) {
            return;
        } else {
            cacheTracker = new CacheTracker();
        }

        AsyncTask task = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                try {
                    scanAll();
                    // 200 * 1048576 = 209,715,200 bytes, which still fits in an int before being
                    // widened for the comparison; for example, a 250 MiB total triggers
                    // trimTo(104,857,600) and deletes the oldest files until at most 100 MiB is
                    // left.
                    if(cacheTracker.totalSize >= 200 * 1048576) { // over 200M, trim to 100M
                        cacheTracker.trimTo(100 * 1048576);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                // onPostExecute runs on the main thread after the background work, so the tracker
                // is released only after the scan and trim have finished and the next call can
                // start a new run.
                if(cacheTracker != null) {
                    cacheTracker.clear();
                }
                cacheTracker = null;
            }
        };

        // Before Honeycomb, execute already ran tasks in parallel; from Honeycomb on, the thread
        // pool is named explicitly so that this task is not queued behind other AsyncTasks.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            task.execute();
        } else {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }


    private static void scanPaths() {
        try {
            // The try wraps the whole loop, so an exception in one root stops the scan of the
            // roots that follow it.
            for(String path: cachePaths) {
                scanDirectory(new File(path));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void scanDirectory(File dir) throws Exception {
        File[] files = dir.listFiles();
        // listFiles returns null for a missing path, a plain file or an unreadable directory, and
        // such a path adds nothing.
        if(files == null) {
            return;
        }
        for(int i=0;i<files.length;i++){
            if(files[i].isDirectory()){
                scanDirectory(files[i]);
            } else {
                long fileSize = files[i].length();
                // CacheEntry is an inner class, so it is created through the tracker instance; the
                // scan therefore needs cacheTracker to be set first.
                CacheTracker.CacheEntry entry = cacheTracker.new CacheEntry(files[i].getPath(), fileSize, files[i].lastModified());
                cacheTracker.addEntry(entry);
            }
        }
    }

    public static long getCacheSize() {
        try {
            long totalSize = 0;
            for (String path : cachePaths) {
                totalSize += FileUtil.getFolderSize(new File(path));
            }
            return totalSize;
        } catch (Exception e) {
            e.printStackTrace();
            LogcatWriter.error(StringRes.getString(R.string.cacheclearmanager_1001));
        }
        return 0;
    }
}
