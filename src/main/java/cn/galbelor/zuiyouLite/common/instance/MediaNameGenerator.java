/*
 * Builds paths from CPathManager's cache and data dirs and from AppStore's download path. The
 * video, audio and temp getters create a missing dir on every call; the file getters only name
 * files inside temp. getInstance returns the object AppStore keeps, not a new one.
 */
package cn.galbelor.zuiyouLite.common.instance;

import android.os.Environment;

import cn.galbelor.zuiyouLite.common.storage.CPathManager;

import java.io.File;

/**
 * The app's storage settings: cache, temp, data and download paths. Directory paths returned as
 * String end with "/" where callers append names. Directories come from CPathManager (external
 * storage when writable, else internal).
 */
public class MediaNameGenerator {

    public static MediaNameGenerator getInstance() {
        return AppStore.getStorageSettings();
    }

    public static String getNoMediaFileName() {
        return ".nomedia";
    }

    public boolean isExternalStorageEnabled() {
        // Checks only whether external storage is mounted, apart from which dir CPathManager
        // chose.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public String getCacheDir() {
        return CPathManager.INSTANCE.getCacheDir().getAbsolutePath();
    }

    public String getCachePath() {
        // A cache dir of /a/cache gives /a/cache/, so names can be appended directly.
        return getCacheDir() + "/";
    }

    public String getVideoCachePath() {
        // Each of these calls creates <cache>/video, audio or temp if it is absent.
        return dirPath(getCachePath() + "video");
    }

    public String getAudioCachePath() {
        return dirPath(getCachePath() + "audio");
    }

    public String getTempCachePath() {
        return dirPath(getCachePath() + "temp");
    }

    /**
     * The temp file a cropped cover is written to.
     */
    public String getTempDirPath() {
        // Going through getTempCachePath creates the temp dir, so the returned file can be opened
        // for writing at once; the file itself is not created.
        return getTempCachePath() + "crop_cover.jpg";
    }

    /**
     * The temp file a picked or captured image is written to.
     */
    public String getTempImagePath() {
        return getTempCachePath() + "temp_image.jpg";
    }

    /**
     * The file a new avatar photo is captured to.
     */
    public String getAvatarCapturePath() {
        return getTempCachePath() + "avatar_capture.jpg";
    }

    public String getStoragePath() {
        // Same dir as getDataDir, as a String with a trailing slash.
        return CPathManager.INSTANCE.getDataDir().getAbsolutePath() + "/";
    }

    public File getDataDir() {
        return CPathManager.INSTANCE.getDataDir();
    }

    /**
     * Where the voice recorder keeps its temp recording.
     */
    public File getAccountInfo() {
        // java.io.File drops the trailing slash that getAudioCachePath adds.
        return new File(getAudioCachePath());
    }

    public String getDownloadPath() {
        return AppStore.getDownloadPath();
    }

    /**
     * Re-reads the download dir after a storage change (see AppStore.resetDownloadPath) and returns
     * it with a trailing "/".
     */
    public String resetDownloadPath() {
        AppStore.resetDownloadPath();
        String path = AppStore.getDownloadPath();
        // A null path is passed through, and a path that already ends in / is left as is, so it
        // never ends in //.
        if (path == null || path.endsWith("/")) {
            return path;
        }
        return path + "/";
    }

    private static String dirPath(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            // mkdirs also creates any missing parents, such as the cache dir itself.
            dir.mkdirs();
        }
        return path + "/";
    }
}
