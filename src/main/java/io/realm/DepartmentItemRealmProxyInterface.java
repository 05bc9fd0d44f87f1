package io.realm;

/**
 * One get/set pair per persisted field. id and parentId are long, and companyflag, orgHasJunior
 * and sort are int. status is "REMOVED" for a department the server has disabled.
 */
public interface DepartmentItemRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public String realmGet$deptName();
    public void realmSet$deptName(String value);
    public long realmGet$parentId();
    public void realmSet$parentId(long value);
    public int realmGet$companyflag();
    public void realmSet$companyflag(int value);
    public int realmGet$orgHasJunior();
    public void realmSet$orgHasJunior(int value);
    public int realmGet$sort();
    public void realmSet$sort(int value);
    public long realmGet$timestamp();
    public void realmSet$timestamp(long value);
    public String realmGet$status();
    public void realmSet$status(String value);
}
