/*
 * Keeps one process-wide locale, sLocale, that wrapContext applies to new contexts and that
 * refreshLocale re-reads from the resources after a configuration change. localeOf handles the
 * API-level difference in how a Configuration stores its locale.
 */
package cn.galbelor.base.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

/**
 * Applies the app locale to contexts. The app offers no language choice of its own, so the app
 * locale is the system default one; it is re-read after every configuration change.
 */
public class LocaleUtil {

    /**
     * Starts as the JVM default when the class loads; only refreshLocale changes it afterwards.
     */
    private static Locale sLocale = Locale.getDefault();

    /**
     * A context whose resources resolve in the app locale (the given one when it already does).
     */
    public static Context wrapContext(Context base) {
        Configuration current = base.getResources().getConfiguration();
        // Compares with the context's primary locale, so a context already in sLocale is returned
        // as is and no new context is built.
        if (sLocale.equals(localeOf(current))) {
            return base;
        }
        // Works on a copy so the base context's own resources keep their configuration.
        Configuration config = new Configuration(current);
        config.setLocale(sLocale);
        return base.createConfigurationContext(config);
    }

    /**
     * Takes the locale of the new configuration and applies it to the context's resources.
     */
    @SuppressWarnings("deprecation")
    public static void refreshLocale(Context context) {
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        sLocale = localeOf(config);
        // Also sets the JVM default, so Locale.getDefault() and formatting code agree with the
        // resources.
        Locale.setDefault(sLocale);
        config.setLocale(sLocale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    @SuppressWarnings("deprecation")
    private static Locale localeOf(Configuration config) {
        // From API 24 a configuration holds a locale list, and entry 0 is the primary locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return config.getLocales().get(0);
        }
        return config.locale;
    }
}
