/*
 * Holds an account record in an older storage format, with the username kept only in encoded form.
 * Both constructors and setUsername pass the name through RC4_java.HloveyRC4 with one fixed key.
 * getUsername runs the stored value through the same call to give back the readable name, so the
 * field never holds the plain name. equals compares only those decoded names; the other fields are
 * plain values with getters and setters.
 */
package com.ixriza.sdk.social.model;

import com.ixriza.sdk.common.utils.RC4_java;

/**
 * 旧版本保存的账号信息，用户名以RC4加密后保存
 */
public class OldAccount {
    /**
     * Holds the encoded form. Read it only through getUsername, since direct use would give the
     * encoded text.
     */
    private String username;//用户名
    private String password;//密码
    /**
     * isAuto, isKeepPwd, isDelete and isGuest are Boolean objects. The default constructor sets
     * them to false, but the full constructor stores whatever is passed, including null, and the
     * getters return it unchanged. Callers that unbox them can therefore hit a
     * NullPointerException.
     */
    private Boolean isAuto;//当前是否为自动登陆用户
    private Boolean isKeepPwd;//是否记住密码
    private Boolean isDelete;//当前账号是否被删除
    private String sessionkey;
    private int loginCount;//登录次数
    private String bindEmail;
    private String loginStatus;
    private String userID;// 用户ID
    private Boolean isGuest;
    private String uuid;

    /**
     * Builds an empty record: the name is the encoded empty string, the count is zero, the flags
     * are false and uuid is null. loginStatus is never assigned here, so it stays null, unlike the
     * other strings.
     */
    public OldAccount() {
        this.username = RC4_java.HloveyRC4("", "soardragon");
        this.password = "";
        this.isAuto = false;
        this.isKeepPwd = false;
        this.isDelete = false;
        this.sessionkey = "";
        this.loginCount = 0;
        this.bindEmail = "";
        this.userID = "";
        this.isGuest = false;
        this.uuid = null;
    }

    public OldAccount(String username, String password, Boolean isAuto, Boolean isDelete, Boolean isKeepPwd, String sessionkey, int loginCount,
                      String loginStatus, String bindEmail, String userID, Boolean isGuest, String uuid) {
        // Encodes the incoming name right away. Callers must pass the plain name; passing an
        // already encoded one would make getUsername return the encoded text.
        this.username = RC4_java.HloveyRC4(username, "soardragon");
        this.password = password;
        this.isAuto = isAuto;
        this.isKeepPwd = isKeepPwd;
        this.isDelete = isDelete;
        this.sessionkey = sessionkey;
        this.loginCount = loginCount;
        this.loginStatus = loginStatus;
        this.bindEmail = bindEmail;
        this.userID = userID;
        this.isGuest = isGuest;
        this.uuid = uuid;
    }

    public String getUsername() {
        // Decodes on every call. The stored field itself is not changed.
        return RC4_java.HloveyRC4(username, "soardragon");
    }

    public void setUsername(String username) {
        this.username = RC4_java.HloveyRC4(username, "soardragon");
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Boolean getIsAuto() {
        return isAuto;
    }

    public void setIsAuto(Boolean auto) {
        isAuto = auto;
    }

    public Boolean getIsKeepPwd() {
        return isKeepPwd;
    }

    public void setIsKeepPwd(Boolean keepPwd) {
        isKeepPwd = keepPwd;
    }

    public String getSessionkey() {
        return sessionkey;
    }

    public void setSessionkey(String sessionkey) {
        this.sessionkey = sessionkey;
    }

    public Boolean getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(Boolean delete) {
        isDelete = delete;
    }

    public int getLoginCount() {
        return loginCount;
    }

    public void setLoginCount(int loginCount) {
        this.loginCount = loginCount;
    }

    public String getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(String loginStatus) {
        this.loginStatus = loginStatus;
    }

    public String getBindEmail() {
        return bindEmail;
    }

    public void setBindEmail(String bindEmail) {
        this.bindEmail = bindEmail;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public Boolean getIsGuest() {
        return isGuest;
    }

    public void setIsGuest(Boolean guest) {
        isGuest = guest;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Two accounts are equal when their decoded usernames match, whatever their other fields hold.
     * Names that differ only in case count as different, because String.equals is case-sensitive.
     */
    @Override
    public boolean equals(Object object) {
        boolean isEquals = false;
        if (this == object) {
            isEquals = true;
        } else if (object != null && object instanceof OldAccount) {
            OldAccount user = (OldAccount) object;
            isEquals = this.getUsername().equals(user.getUsername());
        }
        return  isEquals;
    }
}
