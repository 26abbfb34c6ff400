/*
 * Stores and reads strings under keys chosen by the caller. It uses the same default preferences
 * file as PrefUtils, so keys here must not clash with its pref_ prefixes, and PrefUtils.clearAll
 * also removes these values.
 */
package pl.ixtevel.ppruszkow.main.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Plain string values in the app's default SharedPreferences.
 */
public class PrefsManager {
    private static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void saveToPrefs(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static String getFromPrefs(Context context, String key, String defaultValue) {
        // Returns defaultValue when the key is missing.
        return getPrefs(context).getString(key, defaultValue);
    }
}
