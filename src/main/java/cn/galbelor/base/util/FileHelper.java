/*
 * Wraps a File as a file Uri and reports a path's size truncated to whole mebibytes.
 */
package cn.galbelor.base.util;

import android.net.Uri;

import java.io.File;

/**
 * File Uri and size. getFileSize and getFileSizeMb both give the size in whole MB.
 */
public class FileHelper {

    public static Uri getUri(File file) {
        return Uri.fromFile(file);
    }

    public static long getFileSizeMb(String path) {
        if (path == null) {
            return 0;
        }
        // A missing file has length 0. For example, 1,572,864 bytes give 1.
        return new File(path).length() / (1024 * 1024);
    }

    public static long getFileSize(String path) {
        return getFileSizeMb(path);
    }
}
