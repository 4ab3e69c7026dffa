package cn.galbelor.zuiyouLite.ui.debug;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.galbelor.base.BaseApplication;

/**
 * Debug options: the API environment and LeakCanary. The debug API host ("host[:port]") is given
 * by the system property "debug.api.host"; while one is given, the debug API is used unless the
 * release API was chosen on the debug screen.
 */
public class DebugHelper {
    private static final String PREFS_NAME = "debug_options";
    private static final String KEY_DEBUG_API = "use_debug_api";
    private static final String KEY_LEAK_CANARY = "leak_canary_enabled";

    private static final DebugHelper instance = new DebugHelper();

    public static DebugHelper getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return BaseApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private String debugApiHost() {
        return System.getProperty("debug.api.host");
    }

    /**
     * True while the debug API environment is in use.
     */
    public boolean isEnabled() {
        return !TextUtils.isEmpty(debugApiHost()) && prefs().getBoolean(KEY_DEBUG_API, true);
    }

    /**
     * The debug API host while it is in use, else "".
     */
    public String getHostTag() {
        return isEnabled() ? debugApiHost() : "";
    }

    public void useDebugApi() {
        prefs().edit().putBoolean(KEY_DEBUG_API, true).apply();
    }

    public void useReleaseApi() {
        prefs().edit().putBoolean(KEY_DEBUG_API, false).apply();
    }

    public boolean isLeakCanaryEnabled() {
        return prefs().getBoolean(KEY_LEAK_CANARY, false);
    }

    public void setLeakCanaryEnabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_LEAK_CANARY, enabled).apply();
    }
}
