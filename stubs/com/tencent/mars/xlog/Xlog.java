/*
 * Stand-in for Mars Xlog (com.tencent.mars.xlog.Xlog); no registry serves the library. Instead of
 * the native appender it writes plain-text lines (not compressed, not encrypted: the public key is
 * not used) to <logDir>/<prefix>_<yyyyMMdd>.xlog, from a background thread in async mode, and
 * removes files older than the max alive time when it opens.
 */
package com.tencent.mars.xlog;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class Xlog {

    public static final int LEVEL_ALL = 0;
    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;
    public static final int LEVEL_FATAL = 5;
    public static final int LEVEL_NONE = 6;

    public static final int AppednerModeAsync = 0;
    public static final int AppednerModeSync = 1;

    private static final String[] LEVEL_NAMES = {"V", "D", "I", "W", "E", "F"};
    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor();

    private static long maxAliveSeconds = 10 * 24 * 3600;
    private static boolean consoleLog;
    private static int level = LEVEL_NONE;
    private static int mode;
    private static File logDir;
    private static String prefix;
    private static Writer out;
    private static String outDay;

    /**
     * Any value is kept here, even one under a day; Mars ignores values below one day and leaves
     * its current setting.
     */
    public static void setMaxAliveTime(long seconds) {
        maxAliveSeconds = seconds;
    }

    public static void setConsoleLogOpen(boolean open) {
        consoleLog = open;
    }

    /** Opens the appender; cacheDir, cacheDays and pubKey have no use for plain files. */
    public static synchronized void appenderOpen(int logLevel, int appenderMode, String dir, String cacheDir,
                                                 String namePrefix, int cacheDays, String pubKey) {
        level = logLevel;
        mode = appenderMode;
        logDir = new File(dir);
        prefix = namePrefix;
        logDir.mkdirs();
        File[] old = logDir.listFiles();
        long limit = System.currentTimeMillis() - maxAliveSeconds * 1000;
        if (old != null) {
            for (File f : old) {
                if (f.getName().startsWith(prefix + "_") && f.lastModified() < limit) {
                    f.delete();
                }
            }
        }
    }

    public void logV(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
        write(LEVEL_VERBOSE, tag, filename, funcname, line, pid, tid, maintid, log);
    }

    public void logD(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
        write(LEVEL_DEBUG, tag, filename, funcname, line, pid, tid, maintid, log);
    }

    public void logI(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
        write(LEVEL_INFO, tag, filename, funcname, line, pid, tid, maintid, log);
    }

    public void logW(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
        write(LEVEL_WARNING, tag, filename, funcname, line, pid, tid, maintid, log);
    }

    public void logE(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
        write(LEVEL_ERROR, tag, filename, funcname, line, pid, tid, maintid, log);
    }

    public void logF(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
        write(LEVEL_FATAL, tag, filename, funcname, line, pid, tid, maintid, log);
    }

    /** Writes out what is queued; with isSync it waits until that is on disk. */
    public void appenderFlush(boolean isSync) {
        Future<?> flush = WRITER.submit(() -> {
            synchronized (Xlog.class) {
                try {
                    if (out != null) {
                        out.flush();
                    }
                } catch (IOException ignored) {
                    // nothing to report to: this is the logger
                }
            }
        });
        if (isSync) {
            waitFor(flush);
        }
    }

    private static void write(int lvl, String tag, String file, String func, int line, int pid, long tid,
                              long mainTid, String log) {
        if (consoleLog) {
            Log.println(Log.VERBOSE + Math.min(lvl, LEVEL_FATAL), tag, log);
        }
        if (logDir == null || lvl < level) {
            return;
        }
        final long now = System.currentTimeMillis();
        final String text = "[" + LEVEL_NAMES[Math.min(lvl, LEVEL_FATAL)] + "]["
                + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(now)) + "]["
                + pid + ", " + tid + (tid == mainTid ? "*" : "") + "][" + tag + "][" + file + ", " + func + ", "
                + line + "][" + log + "\n";
        Future<?> job = WRITER.submit(() -> append(now, text));
        if (mode == AppednerModeSync) {
            waitFor(job);
        }
    }

    private static synchronized void append(long time, String text) {
        try {
            String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(time));
            if (out == null || !day.equals(outDay)) {
                if (out != null) {
                    out.close();
                }
                out = new FileWriter(new File(logDir, prefix + "_" + day + ".xlog"), true);
                outDay = day;
            }
            out.write(text);
            if (mode == AppednerModeSync) {
                out.flush();
            }
        } catch (IOException ignored) {
            // nothing to report to: this is the logger
        }
    }

    private static void waitFor(Future<?> job) {
        try {
            job.get();
        } catch (Exception ignored) {
            // the write itself swallows its errors
        }
    }
}
