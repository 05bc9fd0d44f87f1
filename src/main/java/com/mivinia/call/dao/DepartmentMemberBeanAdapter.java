/*
 * Wraps a DepartmentMemberBean and exposes its IM id and display name, plus the portrait URI and
 * phone read through the member's linked UserBean.
 */
package com.mivinia.call.dao;

public class DepartmentMemberBeanAdapter {

    private final DepartmentMemberBean adaptee;

    public DepartmentMemberBeanAdapter(DepartmentMemberBean adaptee) {
        this.adaptee = adaptee;
    }

    public String getImId() {
        return adaptee.realmGet$imid();
    }

    public String getDisplayName() {
        return adaptee.realmGet$displayName();
    }

    public String getPortraitUri() {
        return adaptee.realmGet$user().realmGet$portraitUri();
    }

    public String getPhone() {
        return adaptee.realmGet$user().realmGet$phone();
    }
}
