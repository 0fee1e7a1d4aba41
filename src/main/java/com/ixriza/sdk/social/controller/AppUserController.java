/*
 * Holds the single process-wide AppUser that other code reads and replaces; the controller is
 * created lazily behind a double-checked lock on the class, so concurrent first calls share one
 * instance.
 */
package com.ixriza.sdk.social.controller;

import com.ixriza.sdk.social.model.AppUser;

/**
 * 维护一个Appuser实例
 */
public class AppUserController {
    private static AppUserController mInstance;

    private AppUser appUser;

    public static AppUserController getInstance() {
        if (mInstance == null) {
            synchronized (AppUserController.class) {
                if (mInstance == null)
                    mInstance = new AppUserController();
            }
        }
        return mInstance;
    }

    private AppUserController() {

    }

    public AppUser getAppUser() {
        return appUser;
    }

    public void setAppUser(AppUser appUser) {
        this.appUser = appUser;
    }

    public long getAppUserId(){
        // Returns 0 while no user has been set, so callers get a number rather than a null
        // dereference.
        return appUser==null?0:appUser.getAppUserId();
    }
}
