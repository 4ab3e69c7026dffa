/*
 * Picks app storage directories, preferring external storage and falling back to internal, and
 * passes every returned path through ensureDir so that it is a directory. The context is read from
 * the application once, when the single enum constant is built, and all lookups share it. A
 * separate PathProvider is built lazily and exposed through a static holder.
 */
package cn.galbelor.zuiyouLite.common.storage;

import android.content.Context;
import android.os.Environment;

import cn.galbelor.base.BaseApplication;

import com.solvevio.path.PathProvider;

import java.io.File;

public enum CPathManager {

    INSTANCE;

    private Context mContext = BaseApplication.getAppContext();

    /**
     * The holder class is loaded only on the first call, so the PathProvider is created once and
     * lazily, guarded by class initialization.
     */
    public static PathProvider getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {

        private static final PathProvider instance = new PathProvider();
    }

    public File getCacheDir() {
        File cacheDir = externalCacheDir();
        // Falls back to the internal cache when the external directory is missing or cannot be
        // written.
        if (cacheDir == null || !cacheDir.canWrite()) {
            cacheDir = internalCacheDir();
        }

        ensureDir(cacheDir);

        return cacheDir;
    }

    public File getDataDir() {
        File filesDir = externalFilesDir();
        if (!filesDir.canWrite()) {
            filesDir = internalFilesDir();
        }
        ensureDir(filesDir);
        return filesDir;
    }

    private File internalCacheDir() {
        return ensureDir(mContext.getCacheDir());
    }

    private File internalFilesDir() {
        return ensureDir(mContext.getFilesDir());
    }

    private File externalCacheDir() {
        // getExternalCacheDir returns null when shared storage is unavailable; the conventional
        // path under the storage root is then built by hand.
        File externalCacheDir = mContext.getExternalCacheDir();
        if (externalCacheDir != null) {
            return externalCacheDir;
        }

        String path = "/Android/data/" + mContext.getPackageName() + "/cache/";
        File dir = new File(Environment.getExternalStorageDirectory(), path);
        return ensureDir(dir);
    }

    private File externalFilesDir() {
        File externalFilesDir = mContext.getExternalFilesDir("");
        if (externalFilesDir != null) {
            return ensureDir(externalFilesDir);
        }

        String path = "/Android/data/" + mContext.getPackageName() + "/files/";
        File dir = new File(Environment.getExternalStorageDirectory(), path);
        return ensureDir(dir);
    }

    // 保证返回的目录是一个可用的目录
    private static File ensureDir(File dir) {
        // a file named same as dir
        if (!dir.isDirectory()) {
            dir.delete();
        }

        // mkdirs if not exist
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public File getLogCacheDir() {
        return ensureDir(new File(internalFilesDir(), "log"));
    }

    public File getLogDataDir() {
        return ensureDir(new File(externalFilesDir(), "log"));
    }

    public File getContactsTempDir() {
        return ensureDir(new File(getCacheDir(), "uhygassyhvg"));
    }
}
