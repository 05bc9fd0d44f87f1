/*
 * Declares the get/set accessors of a department member record, one pair per field. Most fields
 * are String, deptId is long and managerId is int, while duty and user hold references to a
 * DutyBean and a UserBean.
 */
package io.realm;

import com.mivinia.call.dao.DutyBean;
import com.mivinia.call.dao.UserBean;

public interface DepartmentMemberBeanRealmProxyInterface {
    public long realmGet$deptId();
    public void realmSet$deptId(long value);
    /**
     * pluralityDeptId is a String, unlike the long deptId, so comparing the two needs a
     * conversion.
     */
    public String realmGet$pluralityDeptId();
    public void realmSet$pluralityDeptId(String value);
    public String realmGet$userId();
    public void realmSet$userId(String value);
    public String realmGet$qsid();
    public void realmSet$qsid(String value);
    public String realmGet$imid();
    public void realmSet$imid(String value);
    public String realmGet$userName();
    public void realmSet$userName(String value);
    public String realmGet$userFirstSpell();
    public void realmSet$userFirstSpell(String value);
    public String realmGet$userLetter();
    public void realmSet$userLetter(String value);
    public int realmGet$managerId();
    public void realmSet$managerId(int value);
    public DutyBean realmGet$duty();
    public void realmSet$duty(DutyBean value);
    public UserBean realmGet$user();
    public void realmSet$user(UserBean value);
    public String realmGet$displayName();
    public void realmSet$displayName(String value);
    /**
     * timestamp here is a String, not a number.
     */
    public String realmGet$timestamp();
    public void realmSet$timestamp(String value);
}
