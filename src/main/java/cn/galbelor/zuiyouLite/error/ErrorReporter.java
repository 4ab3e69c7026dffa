/*
 * Installs a default uncaught-exception handler that logs the crash to Logcat and Xlog and then
 * passes it to the handler set before. report writes non-fatal throwables to the same two logs.
 */
package cn.galbelor.zuiyouLite.error;

import android.app.Application;
import android.util.Log;

import com.solvevio.components.log.XlogWrapper;

/**
 * Records errors: uncaught crashes (after init) and non-fatal errors passed to report. Used by
 * init, report and common ErrorReporter and by ErrorHandler. Never throws and shows no UI.
 */
public final class ErrorReporter {
    private static final String TAG = "ErrorReporter";

    private ErrorReporter() {
    }

    /**
     * Logs an uncaught exception and flushes the log before the previous handler (normally the
     * platform's, which ends the process) runs.
     */
    public static void init(Application app, final boolean isMainProcess) {
        // Captured before it is replaced so the crash still reaches it; calling init twice chains
        // both handlers and logs the crash twice.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            try {
                Log.e(TAG, "crash in " + thread.getName() + (isMainProcess ? "" : " (sub process)"), throwable);
                XlogWrapper.error(TAG, Log.getStackTraceString(throwable));
                // Flushed here because the previous handler may end the process before buffered
                // log lines are written.
                XlogWrapper.flush(true);
            } catch (Throwable ignore) {
                // recording must not hide the crash itself
            }
            // With no previous handler, the crash is only logged and handling ends here.
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }

    /**
     * Records a non-fatal error; a null throwable is ignored.
     */
    public static void report(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        try {
            Log.w(TAG, "non-fatal", throwable);
            XlogWrapper.error(TAG, Log.getStackTraceString(throwable));
        } catch (Throwable ignore) {
            // reporting never throws
        }
    }
}
