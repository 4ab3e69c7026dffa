/*
 * Holds the module's application context: init stores context.getApplicationContext(), or null for
 * a null context, and getAppContext returns null until init has run.
 */
package com.solvevio.network;

import android.content.Context;

/**
 * Application context of the network module, set by the app's network setup.
 */
public class NetworkContext {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
