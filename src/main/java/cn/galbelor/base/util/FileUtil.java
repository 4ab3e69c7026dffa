/*
 * Static file helpers on java.io: reading and writing whole text files, copying a stream, checking
 * existence and extension, and summing sizes recursively. The write and copy helpers create
 * missing parent directories first. Read and write take a charset name, and the public charset
 * field holds UTF-8.
 */
package cn.galbelor.base.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Text file read/write, copy, and size/extension helpers.
 */
public class FileUtil {

    public static final String charset = "UTF-8";

    public static String readText(File file, String charset) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized from file.length() up front. The loop reads until that many
            // bytes arrive or read returns 0 or -1, and only the bytes read are decoded.
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            return new String(data, 0, off, charset);
        }
    }

    /**
     * Writes text over the file, creating its parent directories.
     */
    public static void writeText(String text, File file, String charset) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The result of mkdirs is not checked. A failure surfaces as the FileNotFoundException
            // thrown when the stream is opened.
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(charset));
        }
    }

    /**
     * Copies src over dst; false when the copy failed.
     */
    public static boolean copyFile(File src, File dst) {
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Both streams close on every path. An existing dst is truncated.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream. The loop also stops on a 0-byte read.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * The text after the last dot of the file name, without the dot; "" when there is none.
     */
    public static String getFileExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // For example, "a/b.tar.gz" gives "gz", "a.b/c" gives "" because only the name is
        // searched, and ".hidden" gives "hidden".
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * Total size in bytes of the files under dir (of the file itself when it is not a dir).
     */
    public static long getFolderSize(File dir) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        // listFiles returns null on an I/O error or when dir cannot be read, and that directory
        // then counts as 0.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }
}
