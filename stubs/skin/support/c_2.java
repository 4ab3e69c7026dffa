/*
 * Stand-in for skin-support's SkinCompatManager (obfuscated in the app as skin.support.c, written
 * c_2); no registry serves the library. The app only ever runs the default (day) skin, which is its
 * own resources: there is no skin package to load, so the skin is always the default one.
 */
package skin.support;

import android.app.Application;

import skin.support.content.res.SkinCompatResources;

public class c_2 {

    private static c_2 instance;

    private c_2(Application app) {
        SkinCompatResources.init(app);
    }

    /** withoutActivity: sets the manager up on the application's resources. */
    public static c_2 a(Application app) {
        if (instance == null) {
            instance = new c_2(app);
        }
        return instance;
    }

    /** getInstance */
    public static c_2 b() {
        return instance;
    }

    /** setSkinStatusBarColorEnable: no effect while the default skin is the only one. */
    public c_2 a(boolean enable) {
        // The argument is ignored here, whereas the library stores it and uses it when skinning
        // each activity's status bar.
        return this;
    }

    /** setSkinWindowBackgroundEnable: no effect while the default skin is the only one. */
    public c_2 b(boolean enable) {
        return this;
    }

    /** loadSkin: loads the stored skin, which is always the default skin here. */
    public c_2 k() {
        return this;
    }

    /** Whether the night skin is in use. */
    public boolean d() {
        return false;
    }

    /** Whether the default (day) skin is in use. */
    public boolean e() {
        return true;
    }
}
