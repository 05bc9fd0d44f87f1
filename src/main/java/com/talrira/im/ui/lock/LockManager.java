package com.talrira.im.ui.lock;

import android.app.Activity;
import android.text.TextUtils;

import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.PreferenceHelper;
import com.talrira.im.utils.UserPreferenceHelper;

/**
 * The gesture lock: when the app comes back after staying in the background longer than
 * LOCK_DURATION seconds (BuildConfig, 300 by default) and the logged-in user has a gesture
 * password, the gesture screen asks for it. The time the app last went to the background is
 * the preference "lock_onpause_time" (seeded at start-up). A screen started with the extra
 * "skipMonitorLocktime" is not locked.
 */
public class LockManager {
    public static final String KEY_PAUSE_TIME = "lock_onpause_time";
    private static final LockManager INSTANCE = new LockManager();
    private long lockMillis = -1;

    public static LockManager getInstance() {
        return INSTANCE;
    }

    /** Whether the logged-in user has a gesture password and the build uses one. */
    public static boolean getGesturePasswordEnable() {
        if (!AppUtils.useGesturePassword()) {
            return false;
        }
        try {
            return !TextUtils.isEmpty(UserPreferenceHelper.getString("gesture_pwd", null));
        } catch (Exception e) {
            return false;
        }
    }

    /** An activity was created: the lock time is read once. */
    public void onCreate() {
        if (lockMillis < 0) {
            lockMillis = AppUtils.getLong("LOCK_DURATION", 300) * 1000;
        }
    }

    public void onPause() {
        PreferenceHelper.putLong(KEY_PAUSE_TIME, System.currentTimeMillis());
    }

    public void onResume(Activity activity) {
        if (shouldLock(activity)) {
            SetGesturePwdActivity.startVerify(activity);
        }
    }

    boolean shouldLock(Activity activity) {
        onCreate();
        if (activity instanceof SetGesturePwdActivity
                || activity.getIntent().getBooleanExtra("skipMonitorLocktime", false)
                || !AppUtils.isLogged() || !getGesturePasswordEnable()) {
            return false;
        }
        long pausedAt = PreferenceHelper.getLong(KEY_PAUSE_TIME, System.currentTimeMillis());
        return System.currentTimeMillis() - pausedAt > lockMillis;
    }
}
