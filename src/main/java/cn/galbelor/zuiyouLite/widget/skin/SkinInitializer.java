/*
 * Runs skin setup at startup, but only when invertEnable is true.
 */
package cn.galbelor.zuiyouLite.widget.skin;

import android.app.Application;

import skin.support.c_2;

public class SkinInitializer {

    public static void init(Application app, boolean invertEnable) {
        // When the flag is false, nothing is initialized and the c_2 call chain is skipped.
        if (invertEnable) {
            c_2.a(app).a(false)
                    .b(true).k();
        }
    }

}
