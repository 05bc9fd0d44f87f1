package com.mivinia.call.api.model;

/**
 * The created or joined group (id, name), or, when one colleague was picked, that colleague
 * (userId, userName) for a private chat.
 */
public class JoinGroupData {
    private String id;
    private String name;
    private String userId;
    private String userName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
