package com.mivinia.call.listener;

import com.mivinia.call.dao.DepartmentMemberBean;

/**
 * Told of each member once a saved batch is committed.
 */
public interface OnSaveDepartmentMemberBeanListener {
    void onSave(DepartmentMemberBean bean);
}
