/*
 * Writes files and directory trees into zip archives, either plain through java.util.zip or
 * AES-encrypted through zip4j. zipFiles opens one output stream and hands each input to
 * zipDirectory, which recurses, or to zipFile; both copy bytes into an entry in 4096-byte chunks
 * and skip files the filter accepts. zipWithPassword works on its own and adds a whole folder to a
 * password-protected archive.
 */
package cn.galbelor.zuiyouLite.common.zip;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

public class ZipUtils {

    /**
     * Overwrites zipFileName. Directory entries are prefixed with the directory's own name, e.g.
     * input dir logs holding a/b.txt yields entry logs/a/b.txt; two entries with the same name
     * make putNextEntry throw ZipException.
     */
    public static void zipFiles(File zipFileName, FileFilter filter, File... inputFile) throws FileNotFoundException, IOException {
        ZipOutputStream out = new ZipOutputStream(
                new FileOutputStream(zipFileName));
        // iterate to process directory
        for (File file : inputFile) {
            if (file.isDirectory()) {
                zipDirectory(file, file.getName(), out, filter);
            } else {
                zipFile(file, out, filter);
            }
        }
        out.flush();
        out.close();
    }

    /**
     * zip directory; files accepted by the filter are skipped
     */
    private static void zipDirectory(File zipDirName, String nDirectoryName,
                                     ZipOutputStream out, FileFilter filter) throws FileNotFoundException, IOException {
        // Directories are never filtered and get no entry of their own, so an empty directory
        // leaves nothing in the archive.
        File[] listFiles = zipDirName.listFiles();
        for (File file : listFiles) {
            if (file.isDirectory()) {
                zipDirectory(file, nDirectoryName + "/" + file.getName(), out, filter);
            } else {
                // A null filter keeps every file.
                if (filter != null && filter.accept(file)) {
                    continue;
                }
                out.putNextEntry(new ZipEntry(nDirectoryName + "/"
                        + file.getName()));
                BufferedInputStream in = new BufferedInputStream(
                        new FileInputStream(file));
                byte[] buffer = new byte[4096];
                int count = 0;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                out.closeEntry();
                in.close();
            }
        }
    }

    /**
     * The entry name is the bare file name, without any parent path.
     */
    private static void zipFile(File file, ZipOutputStream out, FileFilter filter) throws FileNotFoundException, IOException {
        if (filter != null && filter.accept(file)) {
            return;
        }
        out.putNextEntry(new ZipEntry(file.getName()));
        BufferedInputStream in = new BufferedInputStream(
                new FileInputStream(file));
        byte[] buffer = new byte[4096];
        int count = 0;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        out.closeEntry();
        in.close();
    }

    public static void zipWithPassword(File dir, String srcZipPassword, File tardFile) {
        // The target path and password go to zip4j; AES is applied to every file added with these
        // parameters.
        ZipFile zipFile = new ZipFile(tardFile.getAbsolutePath(), srcZipPassword.toCharArray());
        ZipParameters zipParameters = new ZipParameters();
        zipParameters.setEncryptFiles(true);
        zipParameters.setEncryptionMethod(EncryptionMethod.AES);
        try {
            // A ZipException is printed and not passed on, so the caller cannot tell whether the
            // archive was written.
            zipFile.addFolder(dir, zipParameters);
        } catch (ZipException e) {
            e.printStackTrace();
        }
    }
}
