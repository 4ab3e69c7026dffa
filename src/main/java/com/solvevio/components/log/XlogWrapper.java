/*
 * Sets up the Xlog file appender once through init and routes tagged messages to it with the
 * caller's file, method and line plus process and thread ids. init also stores the debug flag that
 * LogcatWriter checks, so it must run before either class produces output. Until init succeeds,
 * xlog stays null and every log call here returns without writing. flush asks the appender to
 * write out buffered entries, and logDeviceInfo records device, OS and proxy details through the
 * same debug path.
 */
package com.solvevio.components.log;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import com.getkeepsafe.relinker.ReLinker;
import com.tencent.mars.xlog.Xlog;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public final class XlogWrapper {

    /**
     * Assigned only at the end of init, so non-null means every setup call succeeded; log treats
     * it as the on switch.
     */
    private static Xlog xlog;
    /**
     * Read by LogcatWriter through isDebugEnabled; stays false until init runs.
     */
    private static boolean debugOn = false;

    public static void init(Context context, File logDir, File libDir, String logPrefix, boolean isDebug) {
        // Stored before the setup below, so logcat output follows isDebug even when the Xlog setup
        // fails.
        debugOn = isDebug;
        try {
            try {
                // Failures to load these libraries are swallowed so that the Xlog setup calls
                // below still run.
                ReLinker.loadLibrary(context, "c++_shared");
                ReLinker.loadLibrary(context, "marsxlog");
            } catch (Throwable noNativeLibs) {
                // This build ships no native libraries; the Xlog stand-in is plain Java and needs none.
            }
            // Two days expressed in seconds, which is 172800.
            Xlog.setMaxAliveTime(TimeUnit.DAYS.toSeconds(2));
            // Debug builds pass LEVEL_ALL and other builds pass LEVEL_DEBUG; writes use
            // asynchronous mode.
            Xlog.appenderOpen(isDebug ? Xlog.LEVEL_ALL : Xlog.LEVEL_DEBUG, Xlog.AppednerModeAsync, logDir.getAbsolutePath(), libDir.getAbsolutePath(), logPrefix, 3, "8d4122688ef94379b5d9db854596d611d538d71577a3a398388293d84c000b794dfd93aa610226713eb438f4085b0ab15b71268b1ba538430e15d6c645f58074");
            Xlog.setConsoleLogOpen(true);
            xlog = new Xlog();
        } catch (Throwable e) {
            // With xlog still null at this point, logException goes through log, which returns
            // early, so the failure writes nothing.
            logException(e);
        }
    }

    public static void verbose(String tag, Object msg) {
        log(Xlog.LEVEL_VERBOSE, tag, msg);
    }

    public static void debug(String tag, Object msg) {
        log(Xlog.LEVEL_DEBUG, tag, msg);
    }

    public static void info(String tag, Object msg) {
        log(Xlog.LEVEL_INFO, tag, msg);
    }

    public static void warn(String tag, Object msg) {
        log(Xlog.LEVEL_WARNING, tag, msg);
    }

    public static void error(String tag, Object msg) {
        log(Xlog.LEVEL_ERROR, tag, msg);
    }

    /**
     * Resolves the caller's details, defaults the tag to the caller's file name and calls the Xlog
     * method for the level with the pid, the current thread id and the main thread id. Any
     * exception goes to logcat under the tag Exception instead.
     */
    private static void log(int level, String tag, final Object msg) {
        if (xlog == null) {
            return;
        }
        String fileName;
        // If the caller lookup fails, this placeholder reaches Integer.valueOf, which throws
        // NumberFormatException into the outer catch.
        String lineNumber = "DefaultLine";
        String methodName;
        try {
            try {
                String[] callerInfo = getCallerInfo();
                fileName = callerInfo[0];
                methodName = callerInfo[1];
                lineNumber = callerInfo[2];
            } catch (Exception e) {
                methodName = "DefaultMethod";
                fileName = "DefaultClass";
            }
            // A null or empty tag falls back to the caller's file name.
            if (TextUtils.isEmpty(tag)) {
                tag = fileName;
            }
            if (xlog == null) {
                LogcatWriter.printChunked(level, tag, lineNumber + methodName + formatArgs(msg));
            } else {
                switch (level) {
                    case Xlog.LEVEL_DEBUG:
                        xlog.logD(tag, fileName, methodName, Integer.valueOf(lineNumber), Process.myPid(), Thread.currentThread().getId(), Looper.getMainLooper().getThread().getId(), formatArgs(msg));
                        break;
                    case Xlog.LEVEL_ERROR:
                        xlog.logE(tag, fileName, methodName, Integer.valueOf(lineNumber), Process.myPid(), Thread.currentThread().getId(), Looper.getMainLooper().getThread().getId(), formatArgs(msg));
                        break;
                    case Xlog.LEVEL_FATAL:
                        xlog.logF(tag, fileName, methodName, Integer.valueOf(lineNumber), Process.myPid(), Thread.currentThread().getId(), Looper.getMainLooper().getThread().getId(), formatArgs(msg));
                        break;
                    case Xlog.LEVEL_INFO:
                        xlog.logI(tag, fileName, methodName, Integer.valueOf(lineNumber), Process.myPid(), Thread.currentThread().getId(), Looper.getMainLooper().getThread().getId(), formatArgs(msg));
                        break;
                    case Xlog.LEVEL_VERBOSE:
                        xlog.logV(tag, fileName, methodName, Integer.valueOf(lineNumber), Process.myPid(), Thread.currentThread().getId(), Looper.getMainLooper().getThread().getId(), formatArgs(msg));
                        break;
                    case Xlog.LEVEL_WARNING:
                        xlog.logW(tag, fileName, methodName, Integer.valueOf(lineNumber), Process.myPid(), Thread.currentThread().getId(), Looper.getMainLooper().getThread().getId(), formatArgs(msg));
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            LogcatWriter.printChunked(Xlog.LEVEL_ERROR, "Exception", formatArgs(e));
        }
    }

    /**
     * Frame 5 assumes the depth public method, then log, then getCallerInfo. For logException,
     * which calls error in between, frame 5 is logException itself.
     */
    private static String[] getCallerInfo() {
        StackTraceElement[] infoArray = Thread.currentThread().getStackTrace();
        // frame 5 is the code that called the public logging method
        String fileName = infoArray[5].getFileName();
        String methodName = infoArray[5].getMethodName();
        int lineNumber = infoArray[5].getLineNumber();
        String capitalizedMethodName = methodName == null ? "null" : methodName.substring(0, 1).toUpperCase() + methodName.substring(1);
        // String.valueOf turns a missing file name into "null". The order is file, method, line,
        // capitalized method, and log reads the first three by index.
        return new String[]{String.valueOf(fileName), String.valueOf(methodName), String.valueOf(lineNumber), String.valueOf(capitalizedMethodName)};
    }

    /**
     * Renders the same way as LogcatWriter's formatArgs. Every call in this class passes a single
     * object, so the result is that object's toString, or "null".
     */
    private static String formatArgs(Object... args) {
        if (args.length > 1) {
            StringBuilder builder = new StringBuilder();
            builder.append("\n");
            for (int j = 0; j < args.length; j++) {
                Object t = args[j];
                if (t == null) {
                    builder.append("Param");
                    builder.append("[");
                    builder.append(j);
                    builder.append("]");
                    builder.append(" = ");
                    builder.append("null");
                    builder.append("\n");
                } else {
                    builder.append("Param");
                    builder.append("[");
                    builder.append(j);
                    builder.append("]");
                    builder.append(" = ");
                    builder.append(t.toString());
                    builder.append("\n");
                }
            }
            return builder.toString();
        }
        if (args[0] == null) {
            return "null";
        }
        return args[0].toString();
    }

    public static boolean isDebugEnabled() {
        return debugOn;
    }

    /**
     * Logs at error level under the tag Exception; the message is the throwable's toString, not
     * its stack trace.
     */
    public static void logException(Throwable e) {
        error("Exception", e);
    }

    /**
     * Does nothing before a successful init; isSync is passed straight to the appender's flush.
     */
    public static void flush(boolean isSync) {
        if (xlog != null) {
            xlog.appenderFlush(isSync);
        }
    }

    /**
     * Passes false, so the flush is requested without isSync.
     */
    public static void flushNow() {
        flush(false);
    }

    /**
     * Builds {"Device":{...},"OS":{...}} from the configuration locale and Build fields and logs
     * it at debug level under the tag Device. A JSONException from the puts reaches the caller.
     */
    public static void logDeviceInfo(Context context) throws JSONException {
        Configuration configuration = context.getResources().getConfiguration();
        JSONObject root = new JSONObject();
        JSONObject device = new JSONObject();
        device.put("Locale", configuration.locale.toString());
        device.put("Board", Build.BOARD);
        device.put("Brand", Build.BRAND);
        device.put("Device", Build.DEVICE);
        device.put("Model", Build.MODEL);
        device.put("Product", Build.PRODUCT);
        device.put("TAGS", Build.TAGS);
        root.put("Device", device);

        JSONObject os = new JSONObject();
        os.put("Build release", Build.VERSION.RELEASE + ", Inc: '" + Build.VERSION.INCREMENTAL + "'");
        os.put("Display build", Build.DISPLAY);
        os.put("Finger print", Build.FINGERPRINT);
        os.put("Build ID", Build.ID);
        os.put("Time", Build.TIME);
        os.put("Type", Build.TYPE);
        os.put("User", Build.USER);
        root.put("OS", os);
        XlogWrapper.debug("Device", root.toString());
        try {
            // Unset proxy properties come back null and are appended as the text "null"; anything
            // thrown in this block is swallowed.
            StringBuilder builder = new StringBuilder();
            builder.append("proxy info");
            builder.append("\n");
            builder.append("http.proxyHost:").append(System.getProperty("http.proxyHost")).append("\n").
                    append("http.proxyPort:").append(System.getProperty("http.proxyPort")).append("\n");
            XlogWrapper.debug("Proxy", builder.toString());
        } catch (Exception e) {
        }
    }
}
