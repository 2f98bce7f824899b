/*
 * Thin wrapper over the default shared preferences of ContextProvider.context, so it works only
 * after AppClass.onCreate has run.
 */
package unnamed;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;

public class Prefs {
    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(ContextProvider.context);
    }

    public static String getString(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public static Set<String> getStringSet(String key) {
        // Returns a copy that callers may change; an absent key gives an empty set.
        return new HashSet<>(preferences().getStringSet(key, new HashSet<String>()));
    }

    public static void putString(String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after sees the new value.
        preferences().edit().putString(key, value).apply();
    }

    public static void putStringSet(String key, Set<String> value) {
        preferences().edit().putStringSet(key, value).apply();
    }
}
