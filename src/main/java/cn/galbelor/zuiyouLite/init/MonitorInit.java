/*
 * Writes the device info through XlogWrapper, in the main process only, and reports any exception
 * instead of letting it stop start-up.
 */
package cn.galbelor.zuiyouLite.init;

import android.app.Application;

import cn.galbelor.zuiyouLite.error.ErrorReporter;

import com.solvevio.components.log.XlogWrapper;

/**
 * Start-up step for diagnosis, main process only: the device and network set-up is written to the
 * log once, so later log uploads can be read against it.
 */
public final class MonitorInit {

    private MonitorInit() {
    }

    public static void init(Application app, boolean isMainProcess) {
        if (!isMainProcess) {
            return;
        }
        // A failure here is recorded as non-fatal, and the exception does not leave init.
        try {
            XlogWrapper.logDeviceInfo(app);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }
}
