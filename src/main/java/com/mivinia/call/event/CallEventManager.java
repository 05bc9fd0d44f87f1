package com.mivinia.call.event;

import com.mivinia.call.dao.DepartmentMemberBean;

import java.util.List;

/**
 * EventBus messages the pickers post for a waiting caller (the plug-in that opened them).
 */
public class CallEventManager {
    /** The picked members. */
    public static class OnRNAddressBookSelectResult2 {
        public List<DepartmentMemberBean> users;

        public OnRNAddressBookSelectResult2(List<DepartmentMemberBean> users) {
            this.users = users;
        }
    }

    /** The picker was left without a pick. */
    public static class OnRNAddressBookSelectCancelResult2 {
    }
}
