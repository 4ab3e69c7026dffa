/*
 * Start-up hook that passes its arguments unchanged to the error package's ErrorReporter.init,
 * which installs the crash handler.
 */
package cn.galbelor.zuiyouLite.init;

import android.app.Application;

/**
 * Start-up step for crash recording; the work is done by
 * {@link cn.galbelor.zuiyouLite.error.ErrorReporter}.
 */
public final class ErrorReporter {

    private ErrorReporter() {
    }

    public static void init(Application app, boolean isMainProcess) {
        cn.galbelor.zuiyouLite.error.ErrorReporter.init(app, isMainProcess);
    }
}
