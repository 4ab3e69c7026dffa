/*
 * Formats messages with the caller's file, line and method and writes them to Android logcat, but
 * only once XlogWrapper.init has turned debug mode on. Each public level method funnels into
 * logInternal, which reads the caller from the stack, builds a tag carrying the thread id and
 * renders the arguments. It then hands the text to printChunked for splitting and level dispatch.
 * getStackTraceString is a separate helper that EventLogger2 uses to render exceptions.
 */
package com.solvevio.components.log;

import android.util.Log;

import com.tencent.mars.xlog.Xlog;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;

public final class LogcatWriter {

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * The single-object variants pass a null tag, so the caller's file name becomes the tag.
     */
    public static void verbose(Object msg) {
        logInternal(Xlog.LEVEL_VERBOSE, null, msg);
    }

    /**
     * The tag variants take several values; when more than one is given, each is printed on its
     * own Param[i] line.
     */
    public static void verboseWithTag(String tag, Object... args) {
        logInternal(Xlog.LEVEL_VERBOSE, tag, args);
    }

    public static void debug(Object msg) {
        logInternal(Xlog.LEVEL_DEBUG, null, msg);
    }

    public static void debugWithTag(String tag, Object... args) {
        logInternal(Xlog.LEVEL_DEBUG, tag, args);
    }

    /**
     * Logs the fixed word execute at info level, marking that the caller's method ran.
     */
    public static void logExecute() {
        logInternal(Xlog.LEVEL_INFO, null, "execute");
    }

    public static void info(Object msg) {
        logInternal(Xlog.LEVEL_INFO, null, msg);
    }

    public static void infoWithTag(String tag, Object... args) {
        logInternal(Xlog.LEVEL_INFO, tag, args);
    }

    public static void warn(Object msg) {
        logInternal(Xlog.LEVEL_WARNING, null, msg);
    }

    public static void warnWithTag(String tag, Object... args) {
        logInternal(Xlog.LEVEL_WARNING, tag, args);
    }

    public static void error(Object msg) {
        logInternal(Xlog.LEVEL_ERROR, null, msg);
    }

    public static void errorWithTag(String tag, Object... args) {
        logInternal(Xlog.LEVEL_ERROR, tag, args);
    }

    /**
     * The call depth matters here: public method, then logInternal, then getCallerInfo. Adding
     * another layer in between would shift which stack frame is read as the caller.
     */
    private static void logInternal(int level, String tag, Object... args) {
        if (!XlogWrapper.isDebugEnabled()) {
            return;
        }
        String[] stringAry = getCallerInfo(tag, args);
        // The resulting tag looks like "Foo.java tid:12 ", with a trailing space.
        String newTag = stringAry[0] + " tid:" + Thread.currentThread().getId() + " ";
        String methodCall = stringAry[1];
        String callerInfo = stringAry[2];
        // Caller info goes before the content, as in "(Foo.java:42)#OnCreate :hello".
        printChunked(level, newTag, callerInfo + methodCall);
    }

    private static String[] getCallerInfo(String tag, Object... args) {
        StackTraceElement[] infoArray = Thread.currentThread().getStackTrace();
        // frame 5 is the code that called the public logging method
        String fileName = infoArray[5].getFileName();
        String methodName = infoArray[5].getMethodName();
        int lineNumber = infoArray[5].getLineNumber();
        // Capitalizes the first letter of the method name, so onCreate becomes OnCreate.
        methodName = methodName.substring(0, 1).toUpperCase() + methodName.substring(1);
        if (tag == null) {
            tag = fileName;
        }
        String content;
        // A null array arrives only when a tag variant is called with an explicit null Object[]. A
        // single null message is instead wrapped into a one-element array and renders as "null".
        if (args == null) {
            content = "Log with null object";
        } else {
            content = formatArgs(args);
        }
        String caller = "(" + fileName + ":" + lineNumber + ")" + "#" + methodName + " :";

        return new String[]{tag, content, caller};
    }

    /**
     * More than one argument gives a leading newline and then one Param[i] line each: ("a", null)
     * gives "\nParam[0] = a\nParam[1] = null\n". A single argument gives its toString, or "null".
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
        } else {
            Object t = args[0];
            if (t == null) {
                return "null";
            }
            return t.toString();
        }
    }

    // logcat truncates long entries, so the message is split into 4000-char pieces
    static void printChunked(int level, String tag, String msg) {
        // For 9000 chars, count is 2, so the pieces are 0–4000 and 4000–8000 followed by the
        // 1000-char rest. Exactly 8000 chars also prints a final empty piece.
        int maxLogSize = 4000;
        int strBytesLen = msg.length();
        int count = (strBytesLen / maxLogSize);
        if (count > 0) {
            int start = 0;
            for (int i = 0; i < count; i++) {
                String newStr = msg.substring(start, start + maxLogSize);
                printLog(level, tag, newStr);
                start += maxLogSize;
            }
            String lastStr = msg.substring(start, msg.length());
            printLog(level, tag, lastStr);
        } else {
            printLog(level, tag, msg);
        }
    }

    /**
     * Maps each Xlog level constant to the matching android.util.Log call; any other level, such
     * as fatal, prints nothing.
     */
    private static void printLog(int level, String tag, String content) {
        switch (level) {
            case Xlog.LEVEL_DEBUG:
                Log.d(tag, content);
                break;
            case Xlog.LEVEL_ERROR:
                Log.e(tag, content);
                break;
            case Xlog.LEVEL_INFO:
                Log.i(tag, content);
                break;
            case Xlog.LEVEL_VERBOSE:
                Log.v(tag, content);
                break;
            case Xlog.LEVEL_WARNING:
                Log.w(tag, content);
                break;
            default:
                break;
        }
    }

    /**
     * Returns "" for null and for any throwable whose cause chain includes an
     * UnknownHostException. Otherwise it returns the full printed trace, including causes.
     */
    public static String getStackTraceString(Throwable th) {
        if (th == null) {
            return "";
        }
        Throwable tr = th;
        while (tr != null) {
            if (tr instanceof UnknownHostException) {
                return "";
            }
            tr = tr.getCause();
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        th.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }
}
