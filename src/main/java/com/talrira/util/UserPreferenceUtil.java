/*
 * Stores and reads preferences per signed-in user by prefixing every key with the current user's
 * id before passing it to PreferenceUtil. Each method builds that key first, so each one throws
 * before touching storage when no user id is available, and they should only be called after
 * login.
 */
package com.talrira.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.talrira.im.api.model.UserInfo;
import com.talrira.im.utils.AppUtils;
import com.mivinia.call.util.PreferenceUtil;

/**
 * 根据当前登录用户状态动态设置UserPreference的key的方法（使用之前即登录后）
 * <p>
 */
public class UserPreferenceUtil {

    public static void putString(@NonNull String key, @Nullable String data) throws Exception {
        PreferenceUtil.putString(getUserKey(key), data);
    }

    @Nullable
    public static String getString(@NonNull String name) throws Exception{
       return PreferenceUtil.getString(getUserKey(name));
    }

    @Nullable
    public static String getString(@NonNull String name, @NonNull String defaultString) throws Exception {
        return  PreferenceUtil.getString(getUserKey(name), defaultString);
    }

    public static void removeString(@NonNull String name) throws Exception {
        PreferenceUtil.removeString(getUserKey(name));
    }

    public static void putInt(@NonNull String key, int value) throws Exception {
        PreferenceUtil.putInt(getUserKey(key), value);
    }

    public static int getInt(@NonNull String name) throws Exception {
        return PreferenceUtil.getInt(getUserKey(name));
    }

    public static int getInt(@NonNull String name, @NonNull int defaultInt) throws Exception {
        return PreferenceUtil.getInt(getUserKey(name), defaultInt);
    }



    public static void putBoolean(@NonNull String key, Boolean data) throws Exception {
        PreferenceUtil.putBoolean(getUserKey(key), data);
    }

    public static boolean getBoolean(@NonNull final String key, final boolean defValue) throws Exception {
        return PreferenceUtil.getBoolean(getUserKey(key), defValue);
    }

    public static void putLong(@NonNull String key, long value) throws Exception {
        PreferenceUtil.putLong(getUserKey(key), value);
    }

    public static long getLong(@NonNull String name) throws Exception {
        return  PreferenceUtil.getLong(getUserKey(name));
    }

    /**
     * Gives each user a separate value for the same key: user id "42" and key "theme" become
     * "42_theme".
     */
    @NonNull
    private static String getUserKey(@NonNull String key) throws Exception {
        String userId;

        UserInfo userInfo = AppUtils.getCurrentUserInfo();
        userId = userInfo.getId();

        // A null or empty id ends the call with an Exception carrying "user is not login", so
        // nothing is read or written.
        if (TextUtils.isEmpty(userId)) {
            throw new Exception("user is not login");
        }

        return String.format("%s_%s", userId, key);
    }
}
