/*
 * Holds the logged-in user's profile as the login answers it. Only the icon and company phone have
 * setters, so the other fields get their values when a JSON answer is parsed into this type, as
 * LoginResponse's data is through Gson; a field missing from the JSON stays null.
 */
package com.talrira.im.api.model;

/**
 * The profile of the logged-in user as the login answers it; kept as JSON in preferences.
 */
public class UserInfo {
    private String id;
    private String name;
    private String username;
    private String password;
    private String userIcon;
    private String imid;
    private String phone;
    private String companyPhone;
    private String zone;
    private String usertoken;
    private String qsid;
    private String gesturePassword;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getUserIcon() {
        return userIcon;
    }

    /**
     * Writes userIcon, so getUserIcon returns the new value from then on.
     */
    public void setIcon(String icon) {
        this.userIcon = icon;
    }

    public String getImid() {
        return imid;
    }

    public String getPhone() {
        return phone;
    }

    public String getCompanyPhone() {
        return companyPhone;
    }

    /**
     * Replaces the parsed company phone for the rest of this object's life.
     */
    public void setCompanyPhone(String companyPhone) {
        this.companyPhone = companyPhone;
    }

    public String getZone() {
        return zone;
    }

    public String getUsertoken() {
        return usertoken;
    }

    public String getQsid() {
        return qsid;
    }

    public String getGesturePassword() {
        return gesturePassword;
    }
}
