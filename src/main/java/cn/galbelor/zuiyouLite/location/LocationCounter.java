/*
 * Static holders for a location flag and its coordinates, plus a counter kept in default shared
 * preferences.
 */
package cn.galbelor.zuiyouLite.location;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.galbelor.base.BaseApplication;

public class LocationCounter {

    public static boolean hasLocation;
    public static double longitude;
    public static double latitude;

    public static void incrementLocationCounter() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(BaseApplication.getAppContext());
        int loc_counter = sharedPreferences.getInt("location_counter2", 0);
        // Only a stored value below 1 is raised, so the counter goes from 0 to 1 and then stays at
        // 1.
        if (loc_counter < 1) {
            sharedPreferences.edit().putInt("location_counter2", ++loc_counter).apply();
        }
    }
}
