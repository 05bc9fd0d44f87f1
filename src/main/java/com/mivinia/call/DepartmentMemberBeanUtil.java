/*
 * Turns a list of department members into their IM ids, either as one comma-joined string or as a
 * list, keeping input order and duplicates; a null list throws NullPointerException.
 */
package com.mivinia.call;

import android.text.TextUtils;

import com.mivinia.call.dao.DepartmentMemberBean;

import java.util.ArrayList;
import java.util.List;

public class DepartmentMemberBeanUtil {
    /**
     * For example, members with IM ids a, b and c give "a,b,c".
     */
    public static String getUIDListString(List<DepartmentMemberBean> selectMemberList) {
        List<String> uids = new ArrayList<>();
        for (DepartmentMemberBean bean : selectMemberList) {
            uids.add(bean.getImId());
        }
        return TextUtils.join(",", uids);
    }

    public static List<String> getUIDList(List<DepartmentMemberBean> selectMemberList){
        List<String> uids = new ArrayList<>();
        for (DepartmentMemberBean bean : selectMemberList) {
            uids.add(bean.getImId());
        }
        return uids;
    }
}
