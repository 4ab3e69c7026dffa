/*
 * init accepts the Application but does nothing, so calling it has no effect.
 */
package com.solvevio.startup;

import android.app.Application;

public class AppInitializer {
    public static void init(Application app) {
    }
}
