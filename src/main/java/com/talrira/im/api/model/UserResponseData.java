/*
 * A read-only record of one user: each field is private with only a getter, so its values come
 * from parsing a JSON answer into this type. A field the answer leaves out stays null.
 */
package com.talrira.im.api.model;

/**
 * A user record as the user-information calls answer it.
 */
public class UserResponseData {
    private String userId;
    private String userAccounts;
    private String userName;
    private String empLivingPhoto;
    private String imid;
    private String qsid;
    private String password;

    public String getUserId() {
        return userId;
    }

    public String getUserAccounts() {
        return userAccounts;
    }

    public String getUserName() {
        return userName;
    }

    public String getEmpLivingPhoto() {
        return empLivingPhoto;
    }

    public String getImid() {
        return imid;
    }

    public String getQsid() {
        return qsid;
    }

    public String getPassword() {
        return password;
    }
}
