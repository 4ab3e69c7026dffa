/*
 * Resolves named subdirectories of the app's private files dir through BaseApplication's context
 * and makes sure each is a directory before returning it.
 */
package com.solvevio.path;

import java.io.File;

import cn.galbelor.base.BaseApplication;

/**
 * Named directories of the app under its private files dir, created on demand.
 */
public class PathProvider {

    private static final PathProvider INSTANCE = new PathProvider();

    public static PathProvider getInstance() {
        return INSTANCE;
    }

    /**
     * The directory "name" under the app's files dir, made if missing.
     */
    public File getDir(String name) {
        return ensureDir(new File(BaseApplication.getAppContext().getFilesDir(), name));
    }

    /**
     * Makes dir a directory: a plain file in its place is removed, missing dirs are created.
     */
    public File ensureDir(File dir) {
        // A plain file of the same name would make mkdirs fail, so it is removed first.
        if (dir.exists() && !dir.isDirectory()) {
            dir.delete();
        }
        // The results of delete and mkdirs are ignored, so on failure the File is still returned
        // and may not exist.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
