/*
 * Mirrors the sync answer as a JSON bean. Code and msg sit at the top level, and result holds the
 * changed departments, changed members, the new version and the range hash. Callers read
 * getResult(), which stays null when the answer carries none.
 */
package com.mivinia.call.bean;

import com.mivinia.call.dao.DepartmentItem;
import com.mivinia.call.dao.DepartmentMemberBean;

import java.util.List;

/**
 * The answer of the address-book sync (i/user/sync/{time}): the departments and members changed
 * since that version, the new version, and the hash of the user's visible range.
 */
public class DataBean {
    /**
     * Code and msg sit beside result, not in a BaseResponse info block, so this answer is read
     * through its own fields.
     */
    private int code;
    private String msg;
    private ResultBean result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {
        private String rangeMD5Str;
        /**
         * Version is a primitive long, so an answer without it reads as 0 rather than null.
         */
        private long version;
        /**
         * Depts and deptMembers stay null, not empty, when the answer leaves them out.
         */
        private List<DepartmentItem> depts;
        private List<DepartmentMemberBean> deptMembers;

        public String getRangeMD5Str() {
            return rangeMD5Str;
        }

        public void setRangeMD5Str(String rangeMD5Str) {
            this.rangeMD5Str = rangeMD5Str;
        }

        public long getVersion() {
            return version;
        }

        public void setVersion(long version) {
            this.version = version;
        }

        public List<DepartmentItem> getDepts() {
            return depts;
        }

        public void setDepts(List<DepartmentItem> depts) {
            this.depts = depts;
        }

        public List<DepartmentMemberBean> getDeptMembers() {
            return deptMembers;
        }

        public void setDeptMembers(List<DepartmentMemberBean> deptMembers) {
            this.deptMembers = deptMembers;
        }
    }
}
