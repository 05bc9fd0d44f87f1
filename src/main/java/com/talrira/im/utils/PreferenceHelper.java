/*
 * Static front for the app's default SharedPreferences, holding one preferences object and one
 * editor shared by all calls. init must run first; until then every accessor throws
 * NullPointerException. Each put writes through the shared editor and calls apply, so it returns
 * before the disk write. removePre instead calls commit, which writes synchronously.
 */
package com.talrira.im.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.annotation.Keep;

import java.util.Set;

@Keep
public class PreferenceHelper {

    /**
     * Set once by init and never replaced.
     */
    private static SharedPreferences mSharedPreferences;
    /**
     * Reused by every put and remove, so each apply or commit also writes any other edits pending
     * on it.
     */
    private static SharedPreferences.Editor mEditor;
    private static boolean mIsInitialized = false;

    /**
     * init the SharedPreferences
     *
     * @param context
     */
    public static void init(Context context) {
        // Later init calls are ignored; the first context wins.
        if (mSharedPreferences == null) {
            mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            mEditor = mSharedPreferences.edit();
            mIsInitialized = true;
        }
    }

    private static SharedPreferences getSharedPreferences() {
        if (mIsInitialized) {
            return mSharedPreferences;
        } else {
            // Thrown as a NullPointerException whose message tells the caller to call init first.
            throw new NullPointerException("do init(Context context) before work");
        }
    }

    private static SharedPreferences.Editor getEditor() {
        if (mIsInitialized) {
            return mEditor;
        } else {
            throw new NullPointerException("do init(Context context) before work");
        }
    }

    /**
     * Checks whether the preferences contains a preference.
     *
     * @param key The name of the preference to check.
     * @return Returns true if the preference exists in the preferences,
     * otherwise false.
     */
    public static boolean contains(String key) {
        return getSharedPreferences().contains(key);
    }

    /**
     * set and get method of Preference
     */

    public static boolean getBoolean(String key, boolean defValue) {
        return getSharedPreferences()
                .getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        getEditor().putBoolean(key, value);
        // apply updates the in-memory values at once and writes to disk in the background.
        getEditor().apply();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void putStringSet(String key, Set<String> values) {
        getEditor().putStringSet(key, values);
        getEditor().apply();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static Set<String> getStringSet(String key, Set<String> defValues) {
        // Returns defValues when the key is absent.
        return getSharedPreferences().getStringSet(key, defValues);
    }

    public static void putFloat(String key, float value) {
        getEditor().putFloat(key, value);
        getEditor().apply();
    }

    public static float getFloat(String key, float defValue) {
        return getSharedPreferences()
                .getFloat(key, defValue);
    }

    public static void putInt(String key, int value) {
        getEditor().putInt(key, value);
        getEditor().apply();
    }

    public static int getInt(String key, int defValue) {
        return getSharedPreferences()
                .getInt(key, defValue);
    }

    public static void putLong(String key, long value) {
        getEditor().putLong(key, value);
        getEditor().apply();
    }

    public static long getLong(String key, long defValue) {
        return getSharedPreferences()
                .getLong(key, defValue);
    }

    public static void putString(String key, String value) {
        getEditor().putString(key, value);
        getEditor().apply();
    }

    public static String getString(String key, String defValue) {
        // A key stored with another type makes getString throw ClassCastException.
        return getSharedPreferences()
                .getString(key, defValue);
    }

    /**
     * remove preference
     */

    public static void removePre(String key) {
        getEditor().remove(key);
        // commit blocks until written and returns a success flag, which is discarded here.
        getEditor().commit();
    }

    public static void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getSharedPreferences().unregisterOnSharedPreferenceChangeListener(listener);
    }

    public static void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // SharedPreferences holds listeners weakly, so callers must keep their own reference for
        // callbacks to keep arriving.
        getSharedPreferences().registerOnSharedPreferenceChangeListener(listener);
    }
}
