/*
 * Realm-persisted department record with a primary key id and a parentId link. getParentDepartment
 * resolves that link through DaoUtils, so callers can climb the department tree one level per
 * call. The realmGet$/realmSet$ pairs implement the Realm proxy interface by reading and writing
 * the public fields directly. hassel and allMemlist are @Ignore fields, so Realm does not store
 * them and they live only in memory.
 */
package com.mivinia.call.dao;

import io.realm.DepartmentItemRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.util.List;

public class DepartmentItem extends RealmObject implements DepartmentItemRealmProxyInterface {
    /**
     * companyflag : 是否是公司根节点  1: 是
     * parentId : 父部门 id
     * hassel : 是否是选择状态
     * allMemlist : 存放此部门的下级成员
     */
    @PrimaryKey
    public long id;
    public int companyflag;
    public int orgHasJunior;
    public long parentId;
    public int sort;
    public long timestamp;
    public String deptName;
    public String status;


    @Ignore
    public boolean hassel;//默认false
    @Ignore
    public List<DepartmentMemberBean> allMemlist;

    public DepartmentItem() {
        // Realm proxies need their object context injected on construction
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Looks up the parent by parentId through DaoUtils. DepartmentMemberBean's path walks call
     * this repeatedly and stop once it yields null.
     */
    public DepartmentItem getParentDepartment() {
        return DaoUtils.getInstance().getDepartmentDetailById(this.realmGet$parentId());
    }

    /**
     * Reads through realmGet$id rather than the field, so a managed proxy subclass that overrides
     * the accessor returns the stored key.
     */
    public long getId() {
        return realmGet$id();
    }

    /**
     * Each accessor below touches only its own field on an unmanaged object. A managed Realm proxy
     * supplies its own overrides, so other code should use these methods rather than the fields.
     */
    @Override
    public int realmGet$companyflag() {
        return companyflag;
    }

    @Override
    public void realmSet$companyflag(int companyflag) {
        this.companyflag = companyflag;
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public int realmGet$orgHasJunior() {
        return orgHasJunior;
    }

    @Override
    public void realmSet$orgHasJunior(int orgHasJunior) {
        this.orgHasJunior = orgHasJunior;
    }

    @Override
    public long realmGet$parentId() {
        return parentId;
    }

    @Override
    public void realmSet$parentId(long parentId) {
        this.parentId = parentId;
    }

    @Override
    public int realmGet$sort() {
        return sort;
    }

    @Override
    public void realmSet$sort(int sort) {
        this.sort = sort;
    }

    @Override
    public long realmGet$timestamp() {
        return timestamp;
    }

    @Override
    public void realmSet$timestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String realmGet$deptName() {
        return deptName;
    }

    @Override
    public void realmSet$deptName(String deptName) {
        this.deptName = deptName;
    }

    @Override
    public String realmGet$status() {
        return status;
    }

    @Override
    public void realmSet$status(String status) {
        this.status = status;
    }
}
