/*
 * Every method checks mLogEnable before calling android.util.Log. The overloads without a tag use
 * TAG.
 */
package com.talrira.im.utils;

import android.util.Log;

/**
 * App-wide logging switch: nothing is written while mLogEnable is false.
 */
public class LogUtils {

    private static final String TAG = "emp";

    /**
     * Public and mutable, so it can be flipped directly as well as through init; it starts false,
     * so nothing is logged before init(true).
     */
    public static boolean mLogEnable = false;

    public static void init(boolean enable) {
        mLogEnable = enable;
    }

    /** Logs that the calling method ran. */
    public static void i() {
        i(TAG, "");
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (mLogEnable) {
            // String.valueOf turns a null message into "null" instead of passing null to Log.
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        if (mLogEnable) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (mLogEnable) {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}
