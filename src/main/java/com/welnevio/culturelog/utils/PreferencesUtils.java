/*
 * Saves and reads the selected year in the given preferences under the year key, and apply()
 * commits the edit asynchronously.
 */
package com.welnevio.culturelog.utils;

import android.content.SharedPreferences;

public class PreferencesUtils {

    public static void storeYearPreference(SharedPreferences prefs, int year) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(Constants.PREFS_YEAR, year);
        editor.apply();
    }

    public static int getYearPreference(SharedPreferences prefs) {
        // A return of -1 means no year has been stored.
        return prefs.getInt(Constants.PREFS_YEAR, -1);
    }

}
