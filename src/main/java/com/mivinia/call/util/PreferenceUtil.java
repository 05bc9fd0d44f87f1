/*
 * Wraps one private SharedPreferences file held in a static field, with typed get and put pairs
 * that each write through apply(). Every accessor dereferences that field, so any call before
 * init(Context) throws a NullPointerException.
 */
package com.mivinia.call.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide preferences of the contacts module, in one SharedPreferences file. init(Context) runs
 * once from the Application. A missing string reads as "" (callers split it without a check).
 */
public class PreferenceUtil {
    private static final String NAME = "mivinia_call_preferences";
    private static SharedPreferences sPreferences;

    public static void init(Context context) {
        // Takes the application context, so the static field does not hold an Activity.
        sPreferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // The one-argument getters default to "", 0 and 0L; getBoolean has no such form and always
        // needs an explicit default.
        return getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return sPreferences.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply() saves to disk in the background, so a read right after sees the new value from
        // memory while the file may not yet be written.
        sPreferences.edit().putString(key, value).apply();
    }

    public static void removeString(String key) {
        sPreferences.edit().remove(key).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sPreferences.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        sPreferences.edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int defValue) {
        return sPreferences.getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        sPreferences.edit().putInt(key, value).apply();
    }

    public static long getLong(String key) {
        return sPreferences.getLong(key, 0L);
    }

    public static void putLong(String key, long value) {
        sPreferences.edit().putLong(key, value).apply();
    }
}
