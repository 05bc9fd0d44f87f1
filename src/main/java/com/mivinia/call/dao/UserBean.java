/*
 * Realm-persisted user profile keyed by id. DepartmentMemberBean references it through its user
 * field: syncFromIMUser updates it, and DepartmentMemberBeanAdapter reads its portrait and phone.
 * Every stored field has a realmGet$/realmSet$ pair implementing the proxy interface. On an
 * unmanaged instance these touch the public fields directly, while a managed proxy overrides them.
 * Several field declarations sit between the accessor methods instead of at the top, and Java does
 * not tie the accessors to where a field is declared.
 */
package com.mivinia.call.dao;

import io.realm.RealmObject;
import io.realm.UserBeanRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class UserBean extends RealmObject implements UserBeanRealmProxyInterface {

    @PrimaryKey
    public String id;
    public String nickname;
    public String phone;
    public String sex;
    public String portraitUri;
    /**
     * Starts with a capital letter, and realmGet$OrderCode and realmSet$OrderCode use that exact
     * spelling, so renaming the field means renaming both accessors too.
     */
    public float OrderCode;
    public String status;
    /**
     * A boxed Boolean, so it can hold null as well as true or false, unlike the primitive fields.
     */
    public Boolean isRecentVisit;
    public String userName;
    public String region;
    public String email;
    public String userOrderCode;

    public UserBean() {
        // Realm proxies need their object context injected on construction
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Goes through realmGet$id so a managed proxy returns the stored key rather than the plain
     * field.
     */
    public String getId() {
        return realmGet$id();
    }

    @Override
    public String realmGet$email() {
        return email;
    }

    @Override
    public void realmSet$email(String email) {
        this.email = email;
    }

    @Override
    public String realmGet$userOrderCode() {
        return userOrderCode;
    }

    @Override
    public void realmSet$userOrderCode(String userOrderCode) {
        this.userOrderCode = userOrderCode;
    }

    @Override
    public String realmGet$empDutyLevel() {
        return empDutyLevel;
    }

    @Override
    public void realmSet$empDutyLevel(String empDutyLevel) {
        this.empDutyLevel = empDutyLevel;
    }

    /**
     * Declared after its own accessors, which still resolve it as an ordinary instance field.
     */
    public String empDutyLevel;

    @Override
    public String realmGet$empBusinessPhone() {
        return empBusinessPhone;
    }

    @Override
    public void realmSet$empBusinessPhone(String empBusinessPhone) {
        this.empBusinessPhone = empBusinessPhone;
    }

    public String empBusinessPhone;

    @Override
    public long realmGet$time() {
        return time;
    }

    @Override
    public void realmSet$time(long time) {
        this.time = time;
    }

    /**
     * A primitive long, so it reads 0 until set, with no null state.
     */
    public long time;

    @Override
    public String realmGet$status() {
        return status;
    }

    @Override
    public void realmSet$status(String status) {
        this.status = status;
    }

    @Override
    public long realmGet$visitCount() {
        return visitCount;
    }

    @Override
    public void realmSet$visitCount(long visitCount) {
        this.visitCount = visitCount;
    }

    @Override
    public Boolean realmGet$isRecentVisit() {
        return isRecentVisit;
    }

    @Override
    public void realmSet$isRecentVisit(Boolean isRecentVisit) {
        this.isRecentVisit = isRecentVisit;
    }

    /**
     * Like time, a primitive long that starts at 0, and it is declared after the accessor pair
     * that reads and writes it.
     */
    public long visitCount;

    @Override
    public String realmGet$userName() {
        return userName;
    }

    @Override
    public void realmSet$userName(String userName) {
        this.userName = userName;
    }

    @Override
    public String realmGet$region() {
        return region;
    }

    @Override
    public void realmSet$region(String region) {
        this.region = region;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public String realmGet$nickname() {
        return nickname;
    }

    @Override
    public void realmSet$nickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public String realmGet$phone() {
        return phone;
    }

    @Override
    public void realmSet$phone(String phone) {
        this.phone = phone;
    }

    @Override
    public String realmGet$sex() {
        return sex;
    }

    @Override
    public void realmSet$sex(String sex) {
        this.sex = sex;
    }

    @Override
    public String realmGet$portraitUri() {
        return portraitUri;
    }

    @Override
    public void realmSet$portraitUri(String portraitUri) {
        this.portraitUri = portraitUri;
    }

    @Override
    public float realmGet$OrderCode() {
        return OrderCode;
    }

    @Override
    public void realmSet$OrderCode(float OrderCode) {
        this.OrderCode = OrderCode;
    }
}
