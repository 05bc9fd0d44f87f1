package com.talrira.jpush;

import android.app.Application;

import cn.jiguang.bridge.JiguangContext;

/**
 * Starts JPush (Jiguang) push for the builds that use it.
 */
public class SealJiguangContext {
    public static void init(Application application) {
        JiguangContext.init(application);
    }
}
