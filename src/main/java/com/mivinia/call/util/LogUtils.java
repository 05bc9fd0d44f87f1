package com.mivinia.call.util;

import android.util.Log;

/**
 * Log lines of the contacts module under one tag.
 */
public class LogUtils {
    private static final String TAG = "mivinia_call";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
