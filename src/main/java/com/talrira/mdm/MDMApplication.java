package com.talrira.mdm;

import android.content.Context;

/**
 * Start-up of the device-management module for the builds that carry it: it keeps the
 * application context.
 */
public class MDMApplication {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
