/*
 * Mutable bean of five strings, all null until set; username and userType can be set but have no
 * getter, while userId, originalid and authId have both a getter and a setter.
 */
package com.ixriza.sdk.social.main.setting;

/**
 * 登录成功后交给游戏的用户信息。
 */
public class IxriZaUserInfo {
    private String userId;
    private String username;
    private String userType;
    private String originalid;
    private String authId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getOriginalid() {
        return originalid;
    }

    public void setOriginalid(String originalid) {
        this.originalid = originalid;
    }

    public String getAuthId() {
        return authId;
    }

    public void setAuthId(String authId) {
        this.authId = authId;
    }
}
