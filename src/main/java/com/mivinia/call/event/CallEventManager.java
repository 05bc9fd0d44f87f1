package com.mivinia.call.event;

import com.mivinia.call.dao.DepartmentMemberBean;

import java.util.List;

/**
 * EventBus events that carry the members picked in the contact screens (or a cancel) back to
 * the web or RN page that asked for them.
 */
public class CallEventManager {

    public static class OnRNAddressBookSelectResult2 {
        public List<DepartmentMemberBean> users;

        public OnRNAddressBookSelectResult2(List<DepartmentMemberBean> users) {
            this.users = users;
        }
    }

    public static class OnRNAddressBookSelectCancelResult2 {
    }
}
