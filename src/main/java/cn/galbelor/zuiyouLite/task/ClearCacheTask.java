package cn.galbelor.zuiyouLite.task;

import android.os.AsyncTask;

import cn.galbelor.zuiyouLite.common.instance.CacheTracker;

import java.io.File;
import java.util.ArrayList;

/**
 * Deletes the files under the given cache dirs, oldest first, until at most keepBytes remain (0
 * deletes them all), then runs the listener on the main thread.
 */
public class ClearCacheTask extends AsyncTask<Void, Void, Void> {

    public interface OnFinishListener {
        void onFinish();
    }

    private final ArrayList<String> paths;
    private final long keepBytes;
    private OnFinishListener listener;

    public ClearCacheTask(ArrayList<String> paths, long keepBytes) {
        this.paths = paths;
        this.keepBytes = keepBytes;
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

    public void setCallback(OnFinishListener listener) {
        setOnFinishListener(listener);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        CacheTracker tracker = new CacheTracker();
        for (String path : paths) {
            scan(tracker, new File(path));
        }
        if (tracker.totalSize > keepBytes) {
            tracker.trimTo(keepBytes);
        }
        tracker.clear();
        return null;
    }

    private static void scan(CacheTracker tracker, File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scan(tracker, file);
            } else {
                tracker.addEntry(tracker.new CacheEntry(file.getPath(), file.length(), file.lastModified()));
            }
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        if (listener != null) {
            listener.onFinish();
        }
    }
}
