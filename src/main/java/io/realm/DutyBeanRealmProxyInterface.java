/*
 * Declares the single String accessor pair for a duty name.
 */
package io.realm;

public interface DutyBeanRealmProxyInterface {
    public String realmGet$dutyName();
    public void realmSet$dutyName(String value);
}
