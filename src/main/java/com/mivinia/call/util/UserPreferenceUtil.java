package com.mivinia.call.util;

import android.text.TextUtils;

import com.mivinia.call.bridge.AppUtils;

/**
 * Preferences of the logged-in user: each key is stored as "<userId>_<key>" in PreferenceUtil.
 * Every call throws when no user is logged in. A missing string reads as null.
 */
public class UserPreferenceUtil {

    public static String getString(String key) throws Exception {
        return PreferenceUtil.getString(getUserKey(key), null);
    }

    public static void putString(String key, String value) throws Exception {
        PreferenceUtil.putString(getUserKey(key), value);
    }

    public static void removeString(String key) throws Exception {
        PreferenceUtil.removeString(getUserKey(key));
    }

    public static boolean getBoolean(String key, boolean defValue) throws Exception {
        return PreferenceUtil.getBoolean(getUserKey(key), defValue);
    }

    public static void putBoolean(String key, boolean value) throws Exception {
        PreferenceUtil.putBoolean(getUserKey(key), value);
    }

    private static String getUserKey(String key) throws Exception {
        String userId = AppUtils.getUserId();
        if (TextUtils.isEmpty(userId)) {
            throw new Exception("user is not login");
        }
        return String.format("%s_%s", userId, key);
    }
}
