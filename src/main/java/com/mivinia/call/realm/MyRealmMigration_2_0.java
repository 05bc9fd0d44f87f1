/*
 * Migrates the contact Realm to schema version 7, the value RealmManager uses as its schema
 * version. Each block handles one version and increments oldVersion, so the later blocks run in
 * order. Besides schema changes, some steps clear the "time" user preference or call DaoUtils. The
 * static helpers track a separate "time_version" preference. equals and hashCode make every
 * instance equal to any other.
 */
package com.mivinia.call.realm;

import android.text.TextUtils;
import android.util.Log;

import com.mivinia.call.dao.DaoUtils;
import com.mivinia.call.util.LogUtils;
import com.mivinia.call.util.PreferenceUtil;
import com.mivinia.call.util.UserPreferenceUtil;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

/**
 * RealmMigration
 */
public class MyRealmMigration_2_0 implements RealmMigration {
    //数据库版本
    static long schemaVersion = 7;
    private static final String TAG = "MyRealmMigration_2_0";
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();
        Log.i(TAG, "migrate,oldVersion is:" + oldVersion);

        /************************************************
         版本0->版本1，所作的逻辑：清除时间轴，重新拉取
         ************************************************/
        if (oldVersion == 0) {
            // A failure to clear the preference is logged, and the migration still continues.
            try {
                UserPreferenceUtil.removeString("time");
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(e.getMessage());
            }


            oldVersion++;
        }
        /****************************************************
         版本1->版本2，所作的逻辑：增加字段qsid，首字母搜索相关
         *****************************************************/
        if (oldVersion == 1) {
            final RealmObjectSchema departmentMemberBeanSchema = schema.get("DepartmentMemberBean");
            // Logs the field names before any change, to show what the old schema held.
            Log.i(TAG, "DepartmentMemberBean:" + TextUtils.join(",", departmentMemberBeanSchema.getFieldNames()));

            // Each field is added only when missing, so a schema that already has some of them
            // still passes this step.
            if (!departmentMemberBeanSchema.hasField("qsid")) {
                departmentMemberBeanSchema.addField("qsid", String.class);
            }
            if (!departmentMemberBeanSchema.hasField("userFirstSpell")) {
                departmentMemberBeanSchema.addField("userFirstSpell", String.class);
            }
            if (!departmentMemberBeanSchema.hasField("userLetter")) {
                departmentMemberBeanSchema.addField("userLetter", String.class);
            }

            oldVersion++;
        }
        /****************************************************
         版本2->版本3，所作的逻辑：清除时间轴，重新拉取
         *****************************************************/
        if (oldVersion == 2) {
            try{
                UserPreferenceUtil.removeString("time");
            }catch(Exception e) {
                e.printStackTrace();
                LogUtils.e(e.getMessage());
            }

            oldVersion++;
        }
        /****************************************************
         版本3->版本4，所作的逻辑：新增字段pluralityDeptId:多部门信息
         *****************************************************/
        if (oldVersion == 3) {
            final RealmObjectSchema departmentMemberBeanSchema = schema.get("DepartmentMemberBean");
            Log.i(TAG, "DepartmentMemberBean:" + TextUtils.join(",", departmentMemberBeanSchema.getFieldNames()));

            if (!departmentMemberBeanSchema.hasField("pluralityDeptId")) {
                departmentMemberBeanSchema.addField("pluralityDeptId", String.class);
            }
            oldVersion++;
        }
        /****************************************************
         版本4->版本5，所作的逻辑：新增字段 empDutyLevel、userOrderCode、visitCount
         *****************************************************/
        if (oldVersion == 4) {
            final RealmObjectSchema userSchema = schema.get("UserBean");

            if (!userSchema.hasField("empDutyLevel")) {
                userSchema.addField("empDutyLevel", String.class);
            }
            if (!userSchema.hasField("userOrderCode")) {
                userSchema.addField("userOrderCode", String.class);
            }

            if (!userSchema.hasField("visitCount")) {
                // A primitive long field, so it is not nullable.
                userSchema.addField("visitCount", long.class)
                        //为新添加的字段赋初值
                        .transform(new RealmObjectSchema.Function() {
                            @Override
                            public void apply(DynamicRealmObject obj) {
                                // Runs for each existing UserBean row, setting visitCount to 0.
                                obj.set("visitCount", 0);
                            }
                        });
            }

            // 保存环信id
            DaoUtils.getInstance().saveUserImid();
            oldVersion++;
        }
        /****************************************************
         版本5->版本6，所作的逻辑：新增字段 OrderCode(用户orderCode) 更新排序规则
         *****************************************************/
        if (oldVersion == 5) {
            final RealmObjectSchema userSchema = schema.get("UserBean");

            if (!userSchema.hasField("OrderCode")) {
                // A primitive float field, so it is not nullable.
                userSchema.addField("OrderCode", float.class);
            }


            // 保存排序
            DaoUtils.getInstance().saveOrderCode();
            oldVersion++;
        }
        /****************************************************
         版本6->版本7
         删除表中停用的部门数据
         *****************************************************/
        if (oldVersion == 6) {
            final RealmObjectSchema departmentItemSchema = schema.get("DepartmentItem");
            // The status field is added on the current thread before the thread below starts.
            if (!departmentItemSchema.hasField("status")) {
                departmentItemSchema.addField("status", String.class);
            }

            // 删除停用部门: on its own thread, like the steps above, since the Realm opens only
            // after this migration
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DaoUtils.getInstance().deleteDisableDepartmentItem();
                }
            }).start();
            oldVersion++;
        }


    }

    /**
     * 是否需要进行时间版本迁移
     * @return 是否升级
     */
    public static boolean migrateTimeVersion() {
        // The stored time version; it is compared against fixed values only.
        long timeVersion = PreferenceUtil.getLong("time_version");
        return migrateTimeVersion(timeVersion, schemaVersion);
    }

    private static boolean migrateTimeVersion(long oldVersion, long newVersion){

        // True only for stored values 0 and 5. After migrateTimeVersionPost stores 7, this returns
        // false until the value changes.
        return oldVersion == 0
                || oldVersion == 5
                ;
    }

    /**
     * 时间版本迁移之后记录当前版本
     */
    public static void migrateTimeVersionPost() {
        // Stores schemaVersion, 7, so later checks in migrateTimeVersion return false.
        PreferenceUtil.putLong("time_version", schemaVersion);
    }

    @Override
    public int hashCode() {
        // A constant hash matches equals below, where all instances are equal.
        return 37;
    }

    @Override
    public boolean equals(Object o) {
        // Any two instances compare equal, so RealmConfigurations built with separate migration
        // objects also compare equal.
        return o instanceof MyRealmMigration_2_0;
    }
}
