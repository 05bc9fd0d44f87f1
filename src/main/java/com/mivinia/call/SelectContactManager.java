/*
 * Holds one process-wide contact-selection state as an enum singleton: a set of disabled users and
 * sets of selected users and departments, which callers update and read directly. initDisableData
 * starts a new session by clearing everything before it seeds the disabled set.
 */
package com.mivinia.call;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public enum SelectContactManager {
    INSTANCE;

    /**
     * These are sets, so saving the same id twice keeps one entry, and one remove clears it.
     */
    private Set<String> mDisableUsers = new HashSet<>();
    private Set<String> mSelectedUsers = new HashSet<>();
    private Set<String> mSelectedDeparts = new HashSet<>();

    public void initDisableData(List<String> userIds) {
        release();
        if (userIds != null) {
            mDisableUsers.addAll(userIds);
        }
    }

    public void saveUser(String uid) {
        mSelectedUsers.add(uid);
    }

    public void saveUser(List<String> uids) {
        mSelectedUsers.addAll(uids);
    }

    public void removeUser(String uid) {
        mSelectedUsers.remove(uid);
    }

    public void removeUser(List<String> uids) {
        mSelectedUsers.removeAll(uids);
    }

    public void saveDepart(String departId) {
        mSelectedDeparts.add(departId);
    }

    public void removeDepart(String departId) {
        mSelectedDeparts.remove(departId);
    }

    public void release() {
        mDisableUsers.clear();
        mSelectedUsers.clear();
        mSelectedDeparts.clear();
    }

    /**
     * The getters hand out the live sets, so any change a caller makes alters this shared state.
     */
    public Set<String> getDisableUsers() {
        return mDisableUsers;
    }

    public Set<String> getSelectedUsers() {
        return mSelectedUsers;
    }

    public Set<String> getSelectedDeparts() {
        return mSelectedDeparts;
    }
}
