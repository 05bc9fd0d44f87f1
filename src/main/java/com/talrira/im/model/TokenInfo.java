package com.talrira.im.model;

/**
 * The session of the logged-in user: user id, device id (did), API token, IM token, and the API
 * branch path that AppUtils.getApiUrl puts between the base URL and each path.
 */
public class TokenInfo extends BaseModel {
    private String uid;
    private String did;
    private String userToken;
    private String rongToken;
    private String appPath;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getRongToken() {
        return rongToken;
    }

    public void setRongToken(String rongToken) {
        this.rongToken = rongToken;
    }

    public String getAppPath() {
        return appPath;
    }

    public void setAppPath(String appPath) {
        this.appPath = appPath;
    }
}
