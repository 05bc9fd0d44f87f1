package com.mivinia.call.realm;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * Realm管理器
 */

public class RealmManager {
    public static final String TAG = "RealmManager";
    private static RealmManager ourInstance = new RealmManager();

    public static RealmManager getInstance() {
        return ourInstance;
    }

    private RealmManager() {
        super();
    }

    /**
     * 初始化Realm
     */
    public void init(@NonNull Context context,@NonNull String userId) {
        // Realm.init must run before the builder is used.
        Realm.init(context);
        // Uses one file per user. User id "42" gives "contract_2_0_42.realm".
        RealmConfiguration config = new RealmConfiguration.Builder().name("contract_2_0_" + userId + ".realm")
                .modules(new ContactRealmModel())
                .schemaVersion(MyRealmMigration_2_0.schemaVersion)//数据库版本
                .migration(new MyRealmMigration_2_0())
                .build();
        Realm.setDefaultConfiguration(config);
        // Opening the default instance here runs any pending migration now, rather than on first
        // use; the instance is closed again at once.
        Realm.getDefaultInstance().close();
        Log.v(TAG, "after migration");
    }


}
