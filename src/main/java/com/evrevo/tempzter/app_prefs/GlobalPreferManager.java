/*
 * Wraps one private SharedPreferences file in static getters and setters, so every caller shares
 * the single instance held in a static field. Each read or write goes through prefs(), which
 * throws IllegalStateException until initializePreferenceManager has stored the instance. clear()
 * instead initializes on demand. Writes use apply(), so later reads see them at once while the
 * disk write happens asynchronously.
 */
package com.evrevo.tempzter.app_prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the app's preferences. Keys are listed in {@link Keys}.
 * initializePreferenceManager() must run first (App.onCreate).
 */
public class GlobalPreferManager {

    private static final String PREF_NAME = "tempzter_prefs";
    private static SharedPreferences mPreferences;

    private GlobalPreferManager() {
    }

    public static void initializePreferenceManager(Context context) {
        // The application context is stored rather than the caller's, so the static field does not
        // keep an activity alive.
        mPreferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        if (mPreferences == null)
            throw new IllegalStateException("GlobalPreferManager.initializePreferenceManager() was not called");
        return mPreferences;
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void setString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void setInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /**
     * Removes every stored value (used on logout).
     */
    public static void clear(Context context) {
        if (mPreferences == null) initializePreferenceManager(context);
        mPreferences.edit().clear().apply();
    }
}
