package com.talrira.im.utils;

import android.text.TextUtils;

/**
 * Preferences of the logged-in user: the app preferences (PreferenceHelper) with each key
 * prefixed by the user's id, so every account keeps its own values. Every call throws when no
 * user is logged in.
 */
public class UserPreferenceHelper {

    private static String userKey(String key) throws Exception {
        String uid = AppUtils.getCurrentUserInfo().getId();
        if (TextUtils.isEmpty(uid)) {
            throw new IllegalStateException("no user is logged in");
        }
        return uid + "_" + key;
    }

    public static String getString(String key, String defValue) throws Exception {
        return PreferenceHelper.getString(userKey(key), defValue);
    }

    public static void putString(String key, String value) throws Exception {
        PreferenceHelper.putString(userKey(key), value);
    }

    public static void remove(String key) throws Exception {
        PreferenceHelper.removePre(userKey(key));
    }
}
