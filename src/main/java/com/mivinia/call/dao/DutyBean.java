/*
 * Realm-persisted duty keyed by its name, so dutyName is both the stored value and the primary
 * key. DepartmentMemberBean links to it through its duty field, and the accessors read and write
 * the field directly.
 */
package com.mivinia.call.dao;

import io.realm.DutyBeanRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class DutyBean extends RealmObject implements DutyBeanRealmProxyInterface {
    @PrimaryKey
    public String dutyName;

    public DutyBean() {
        // Realm proxies need their object context injected on construction
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String realmGet$dutyName() {
        return dutyName;
    }

    @Override
    public void realmSet$dutyName(String dutyName) {
        this.dutyName = dutyName;
    }
}
