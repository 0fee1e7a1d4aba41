/*
 * Holds SDK-wide settings on one singleton: the current Activity, app id and key, ad id and
 * channel. Other controllers read the Activity from here as their Context. PushController uses it
 * when fetching the token and saving push data, and ResendController uses it when loading stored
 * requests, so both rely on setActivity having been called.
 */
package com.ixriza.sdk.support.controller;

import android.app.Activity;

public class GlobalController {
    private static GlobalController mGlobalController = null;
    private Activity activity;
    private String appId;
    private String appKey;
    /**
     * adid and channel start as "", while appId and appKey stay null until set.
     */
    private String adid = "";
    private String channel = "";

    private GlobalController(){

    }

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized GlobalController getInstance(){
        if(mGlobalController == null){
            mGlobalController = new GlobalController();
        }
        return mGlobalController;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAdid() {
        return adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
