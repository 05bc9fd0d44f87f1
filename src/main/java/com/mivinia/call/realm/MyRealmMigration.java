/*
 * Upgrades the Realm schema one version at a time. Each block handles one version and then
 * increments oldVersion, so a database at version 0 runs all four blocks in order and ends at
 * version 4. DepartmentItem gains companyflag, DepartmentMemberBean gains imid, userLetter and
 * userFirstSpell, and UserBean gains isRecentVisit.
 */
package com.mivinia.call.realm;

import android.util.Log;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

/**
 * RealmMigration
 */

public class MyRealmMigration implements RealmMigration {
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        Log.i(MyRealmMigration.class.getSimpleName(), String.format("oldVersion=%s, newVersion=%s", oldVersion, newVersion));
        RealmSchema schema = realm.getSchema();
        if (oldVersion == 0) {
            schema.get("DepartmentItem")
                    .addField("companyflag", int.class);
            oldVersion++;
        }
        /**
         * 添加环信imid
         */
        if (oldVersion == 1) {
            RealmObjectSchema departmentMemberBeanSchema = schema.get("DepartmentMemberBean");
            // The hasField check lets the step run against a schema that already has the field.
            if (!departmentMemberBeanSchema.hasField("imid")) {
                departmentMemberBeanSchema.addField("imid", String.class);
            }
            oldVersion++;
        }
        /**
         * 存储搜索内容需要的字段
         */
        if (oldVersion == 2) {
            RealmObjectSchema departmentMemberBeanSchema = schema.get("DepartmentMemberBean");
            if (!departmentMemberBeanSchema.hasField("userLetter")) {
                departmentMemberBeanSchema.addField("userLetter", String.class);
            }
            if (!departmentMemberBeanSchema.hasField("userFirstSpell")) {
                departmentMemberBeanSchema.addField("userFirstSpell", String.class);
            }
            oldVersion++;
        }
        /**
         * 记录最近访问
         */
        if (oldVersion == 3) {
            RealmObjectSchema userSchema = schema.get("UserBean");
            if (!userSchema.hasField("isRecentVisit")) {
                // The boxed Boolean makes this field nullable, so existing rows start as null.
                userSchema.addField("isRecentVisit", Boolean.class);
            }
            oldVersion++;
        }
    }
}
