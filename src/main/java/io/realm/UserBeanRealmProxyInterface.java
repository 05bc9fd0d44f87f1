/*
 * Declares the get/set accessors of a user record, one pair per field. Most fields are String.
 * time and visitCount are long, OrderCode is float, and isRecentVisit is a boxed Boolean, so it
 * can hold null where the primitive accessors cannot.
 */
package io.realm;

public interface UserBeanRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$nickname();
    public void realmSet$nickname(String value);
    public String realmGet$sex();
    public void realmSet$sex(String value);
    public String realmGet$region();
    public void realmSet$region(String value);
    public String realmGet$portraitUri();
    public void realmSet$portraitUri(String value);
    public String realmGet$status();
    public void realmSet$status(String value);
    public String realmGet$phone();
    public void realmSet$phone(String value);
    public String realmGet$email();
    public void realmSet$email(String value);
    public long realmGet$time();
    public void realmSet$time(long value);
    public Boolean realmGet$isRecentVisit();
    public void realmSet$isRecentVisit(Boolean value);
    public String realmGet$userName();
    public void realmSet$userName(String value);
    public long realmGet$visitCount();
    public void realmSet$visitCount(long value);
    public String realmGet$userOrderCode();
    public void realmSet$userOrderCode(String value);
    /**
     * OrderCode is a float that sits beside the String userOrderCode, and its accessor names keep
     * the capital O of the field.
     */
    public float realmGet$OrderCode();
    public void realmSet$OrderCode(float value);
    public String realmGet$empBusinessPhone();
    public void realmSet$empBusinessPhone(String value);
    public String realmGet$empDutyLevel();
    public void realmSet$empDutyLevel(String value);
}
