package com.talrira.dao;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * The app's own Realm file (app.realm), apart from the contact database: it is opened through
 * its own configuration and never made the default, which stays the contact module's (per user).
 */
public class AppRealmManager {
    private static final AppRealmManager INSTANCE = new AppRealmManager();
    private RealmConfiguration configuration;

    public static AppRealmManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        Realm.init(context);
        if (configuration == null) {
            configuration = new RealmConfiguration.Builder().name("app.realm").build();
        }
    }

    /** A Realm of the app's file for the calling thread; init must have run. */
    public Realm getRealm() {
        if (configuration == null) {
            throw new IllegalStateException("AppRealmManager.init has not been called");
        }
        return Realm.getInstance(configuration);
    }
}
