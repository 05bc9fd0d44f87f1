/*
 * Realm-persisted department member keyed by userId, linking to a UserBean and a DutyBean and
 * holding a deptId that points at a DepartmentItem. getDepartment resolves deptId through
 * DaoUtils, and the two path methods climb from there with DepartmentItem.getParentDepartment.
 * They collect departments leaf-first and then reverse the list so it reads from root to leaf.
 * equals and hashCode both depend only on userId, so two instances with the same id count as one
 * in sets and maps. hassel and disable are @Ignore flags that Realm does not store.
 */
package com.mivinia.call.dao;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import io.realm.DepartmentMemberBeanRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DepartmentMemberBean extends RealmObject implements DepartmentMemberBeanRealmProxyInterface {
    @PrimaryKey
    public String userId;

    public UserBean user;
    public String displayName;
    public String userFirstSpell;
    public int managerId;
    public String userName;
    public String userLetter;
    public String qsid;
    public String pluralityDeptId;
    public String imid;
    public long deptId;
    public DutyBean duty;
    public String timestamp;

    @Ignore
    public boolean hassel;

    @Ignore
    public boolean disable;

    public DepartmentMemberBean() {
        // Realm proxies need their object context injected on construction
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Identity and type checks come first. Otherwise members match when their userIds are equal,
     * which expects a non-null userId on this instance.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof DepartmentMemberBean)) {
            return false;
        }
        DepartmentMemberBean member = (DepartmentMemberBean) obj;
        return this.realmGet$userId().equals(member.realmGet$userId());
    }

    /**
     * Derived from userId alone so it stays consistent with equals. For example, two members with
     * userId "a" both hash to 97 * 29 = 2813.
     */
    @Override
    public int hashCode() {
        int result = realmGet$userId().hashCode();
        return result * 29;
    }

    public boolean isHassel() {
        return hassel;
    }

    public void setHassel(boolean hassel) {
        this.hassel = hassel;
    }

    public boolean isDisable() {
        return disable;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    /**
     * Null when the DaoUtils lookup by deptId finds no department.
     */
    @Nullable
    public DepartmentItem getDepartment() {
        return DaoUtils.getInstance().getDepartmentDetailById(this.realmGet$deptId());
    }

    /**
     * Example: the member's department D has parent C, whose parent is R. The walk collects D, C,
     * R until a parent lookup yields null, then the reverse gives [R, C, D]. The list is empty
     * when getDepartment returns null.
     */
    public List<DepartmentItem> getDepartmentPath() {
        ArrayList<DepartmentItem> departmentPath = new ArrayList<>();
        DepartmentItem currentDepartment = this.getDepartment();
        while (currentDepartment != null) {
            departmentPath.add(currentDepartment);
            currentDepartment = currentDepartment.getParentDepartment();
        }
        //反转列表
        Collections.reverse(departmentPath);
        return departmentPath;
    }

    /**
     * Same walk, but it stops before any department whose companyflag is 1, so the company node
     * and everything above it are left out. With D -> C -> R and R flagged 1, the result is [C,
     * D]. If the member's own department is flagged, the list is empty.
     */
    public List<DepartmentItem> getDepartmentPathWithoutCompany() {
        ArrayList<DepartmentItem> departmentPath = new ArrayList<>();
        DepartmentItem currentDepartment = this.getDepartment();
        while (currentDepartment != null && currentDepartment.realmGet$companyflag() != 1) {
            departmentPath.add(currentDepartment);
            currentDepartment = currentDepartment.getParentDepartment();
        }
        Collections.reverse(departmentPath);
        return departmentPath;
    }

    /**
     * user
     */
    public UserBean getUser() {
        return realmGet$user();
    }

    /**
     * Copies the id and real name onto this member. When a linked UserBean exists, it also copies
     * them, with the portrait, onto its id, nickname and portraitUri. Without a linked user, only
     * the member's own fields change.
     */
    public void syncFromIMUser(String userId, String userName, String empLivingPhoto,
                               String imid, String password, String realName) {
        realmSet$userId(userId);
        realmSet$displayName(realName);
        if (getUser() != null) {
            getUser().realmSet$id(userId);
            getUser().realmSet$nickname(realName);
            getUser().realmSet$portraitUri(empLivingPhoto);
        }

    }

    /**
     * imid
     */
    public void setImid(String imid) {
        realmSet$imid(imid);
    }

    public String getImId() {
        return realmGet$imid();
    }

    /**
     * qsid
     */

    public String getQsid() {
        return realmGet$qsid();
    }

    public void setQsid(String qsid) {
        realmSet$qsid(qsid);
    }

    /**
     * Never returns null: it gives an empty string both when the department lookup fails and when
     * the department's name is null.
     */
    @NonNull
    public String getDepartmentName() {
        DepartmentItem department = this.getDepartment();
        String deptName = department == null ? "" : department.realmGet$deptName();
        return deptName == null ? "" : deptName;
    }

    /**
     * userFirstSpell
     */
    public String getUserFirstSpell() {
        return realmGet$userFirstSpell();
    }

    public String getUserName() {
        return realmGet$userName();
    }

    /**
     * The accessors below follow the same pattern: on an unmanaged object they read or write the
     * field, and a managed proxy overrides them.
     */
    @Override
    public long realmGet$deptId() {
        return deptId;
    }

    @Override
    public void realmSet$deptId(long deptId) {
        this.deptId = deptId;
    }

    @Override
    public String realmGet$displayName() {
        return displayName;
    }

    @Override
    public void realmSet$displayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public DutyBean realmGet$duty() {
        return duty;
    }

    @Override
    public void realmSet$duty(DutyBean duty) {
        this.duty = duty;
    }

    @Override
    public String realmGet$imid() {
        return imid;
    }

    @Override
    public void realmSet$imid(String imid) {
        this.imid = imid;
    }

    @Override
    public int realmGet$managerId() {
        return managerId;
    }

    @Override
    public void realmSet$managerId(int managerId) {
        this.managerId = managerId;
    }

    @Override
    public String realmGet$pluralityDeptId() {
        return pluralityDeptId;
    }

    @Override
    public void realmSet$pluralityDeptId(String pluralityDeptId) {
        this.pluralityDeptId = pluralityDeptId;
    }

    @Override
    public String realmGet$qsid() {
        return qsid;
    }

    @Override
    public void realmSet$qsid(String qsid) {
        this.qsid = qsid;
    }

    @Override
    public String realmGet$timestamp() {
        return timestamp;
    }

    @Override
    public void realmSet$timestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public UserBean realmGet$user() {
        return user;
    }

    @Override
    public void realmSet$user(UserBean user) {
        this.user = user;
    }

    @Override
    public String realmGet$userFirstSpell() {
        return userFirstSpell;
    }

    @Override
    public void realmSet$userFirstSpell(String userFirstSpell) {
        this.userFirstSpell = userFirstSpell;
    }

    @Override
    public String realmGet$userId() {
        return userId;
    }

    @Override
    public void realmSet$userId(String userId) {
        this.userId = userId;
    }

    @Override
    public String realmGet$userLetter() {
        return userLetter;
    }

    @Override
    public void realmSet$userLetter(String userLetter) {
        this.userLetter = userLetter;
    }

    @Override
    public String realmGet$userName() {
        return userName;
    }

    @Override
    public void realmSet$userName(String userName) {
        this.userName = userName;
    }


}
