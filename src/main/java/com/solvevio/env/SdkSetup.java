/*
 * Caches whether the application is debuggable, read from its ApplicationInfo flags. A later init
 * overwrites the cached value.
 */
package com.solvevio.env;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Build environment of the SDK parts: set up once from the application in onCreate.
 */
public class SdkSetup {

    private static boolean sDebugBuild;

    public static void init(Context context) {
        // Masks out FLAG_DEBUGGABLE, so that single flag bit alone decides the result.
        sDebugBuild = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Whether the app is a debuggable build (false before init).
     */
    public static boolean isDebugBuild() {
        return sDebugBuild;
    }
}
