package com.talrira.dao;

import android.content.Context;

import io.realm.Realm;

/**
 * Realm's start-up for the whole app, once, in the main process. The files themselves are opened
 * later: the contact module's per-user database becomes the default when a user is known
 * (CallBridgeManager.initDB), so this never sets a default configuration of its own.
 */
public class AppRealmManager {
    private static final AppRealmManager INSTANCE = new AppRealmManager();
    private boolean initialized;

    public static AppRealmManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (!initialized) {
            Realm.init(context);
            initialized = true;
        }
    }
}
