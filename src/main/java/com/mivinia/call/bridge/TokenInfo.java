/*
 * Plain holder of the current user's uid, IM id, did and token. It is filled either through the
 * four-argument constructor or through the no-argument constructor and the setters.
 */
package com.mivinia.call.bridge;

/**
 * The login data of the current user that the host app hands to the contacts module.
 */
public class TokenInfo {
    private String uid;
    private String imid;
    private String did;
    private String userToken;

    /**
     * Leaves all four fields null until the setters run.
     */
    public TokenInfo() {
    }

    public TokenInfo(String uid, String imid, String did, String userToken) {
        this.uid = uid;
        this.imid = imid;
        this.did = did;
        this.userToken = userToken;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getImid() {
        return imid;
    }

    public void setImid(String imid) {
        this.imid = imid;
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
}
