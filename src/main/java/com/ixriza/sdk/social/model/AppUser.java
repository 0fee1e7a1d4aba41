/*
 * Carries a numeric app user id in a protected field that subclasses can use.
 */
package com.ixriza.sdk.social.model;

public class AppUser {

    protected long appUserId;

    public long getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(long appUserId) {
        this.appUserId = appUserId;
    }

}
