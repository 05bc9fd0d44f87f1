package com.talrira.im.sync;

import com.talrira.im.model.User;
import com.mivinia.call.dao.DaoUtils;
import com.mivinia.call.dao.DepartmentMemberBean;

import java.util.Collections;

/**
 * Keeps the local contact database in step with what the app learns about users: a change of
 * the logged-in user's own profile (e.g. a new photo) is written to his contact entry.
 */
public class DataSyncManager {
    private static final DataSyncManager INSTANCE = new DataSyncManager();
    private boolean initialized;

    public static DataSyncManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        initialized = true;
    }

    /** Writes the user's photo to his contact entry, when the database has one. */
    public void refreshUser(User user) {
        if (user == null || user.getUserId() == null) {
            return;
        }
        DepartmentMemberBean bean = DaoUtils.getInstance().getUserById(user.getUserId());
        if (bean == null || bean.getUser() == null) {
            return;
        }
        bean.getUser().realmSet$portraitUri(user.getEmpLivingPhoto());
        DaoUtils.getInstance().saveUserList(Collections.singletonList(bean));
    }
}
