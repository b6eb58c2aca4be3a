/*
 * Thin wrapper that writes strings and ints to a SharedPreferences chosen by the caller and reads
 * strings back.
 */
package leo.daily.horoscopes.utils;

import android.content.SharedPreferences;

/**
 * Reads and writes values in the SharedPreferences it is given.
 */
public class PrefMgr {
    private final SharedPreferences sharedPreferences;

    public PrefMgr(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    public void put(String key, String value) {
        // apply() writes to disk in the background, but getString sees the new value at once.
        sharedPreferences.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    /**
     * A key stored through the int put throws ClassCastException here.
     */
    public String getString(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }
}
