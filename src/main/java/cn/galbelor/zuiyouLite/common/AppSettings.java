/*
 * Singleton over AppStore's common SharedPreferences. Every getter reads the prefs again, so
 * nothing is cached and changes made elsewhere show at once. All cellular-play getters and setters
 * resolve to KEY_CELLULAR_PLAY.
 */
package cn.galbelor.zuiyouLite.common;

import android.content.SharedPreferences;

import cn.galbelor.zuiyouLite.common.instance.AppStore;

/**
 * User playback and display preferences, kept in the common prefs. Cellular play, auto play in
 * mobile data and "enabled" are one switch under three names: SettingActivity toggles it, the
 * first-play tip on a mobile network sets it, and logout turns it off.
 */
public class AppSettings {
    /**
     * The stored key text differs from the constant's name; changing the text would make values
     * users have already saved unreadable.
     */
    private static final String KEY_CELLULAR_PLAY = "key_auto_play_in_mobile_data";
    private static final String KEY_AUTO_PLAY = "key_auto_play";
    private static final String KEY_GIF_AUTO_PLAY = "key_gif_auto_play";
    private static final String KEY_NIGHT_MODE = "key_night_mode";

    private static final AppSettings instance = new AppSettings();

    public static AppSettings getInstance() {
        return instance;
    }

    private AppSettings() {
    }

    /**
     * Looked up on each use, so loading this class never touches AppStore.
     */
    private SharedPreferences prefs() {
        return AppStore.getCommonPrefs();
    }

    public boolean isAutoPlayEnabled() {
        // When never written, auto play and GIF auto play default to on and night mode to off.
        return prefs().getBoolean(KEY_AUTO_PLAY, true);
    }

    public boolean isGifAutoPlay() {
        return prefs().getBoolean(KEY_GIF_AUTO_PLAY, true);
    }

    public boolean isNightMode() {
        return prefs().getBoolean(KEY_NIGHT_MODE, false);
    }

    /**
     * True when never written.
     */
    public boolean isAutoPlayInMobileData() {
        return prefs().getBoolean(KEY_CELLULAR_PLAY, true);
    }

    public void setAutoPlayInMobileData(boolean enabled) {
        // apply writes to disk in the background, but a read right after it already sees the new
        // value.
        prefs().edit().putBoolean(KEY_CELLULAR_PLAY, enabled).apply();
    }

    public boolean isCellularPlayEnabled() {
        return isAutoPlayInMobileData();
    }

    public void setCellularPlayEnabled(boolean enabled) {
        setAutoPlayInMobileData(enabled);
    }

    public void setEnabled(boolean enabled) {
        setAutoPlayInMobileData(enabled);
    }
}
