/*
 * Starts a share by keeping the caller's result callback and opening FacebookAuthActivity with the
 * content URL, title, image URL and description as intent extras. The callback stays on the lazily
 * built singleton, from which getIxriZaShareResultCallBack returns it.
 */
package com.ixriza.sdk.support.controller;

import android.app.Activity;
import android.content.Intent;

import com.ixriza.sdk.social.component.activity.usercenter.FacebookAuthActivity;
import com.ixriza.sdk.support.main.callback.IxriZaShareResultCallBack;

/**
 * Desc: 分享处理类
 */
public class ShareController extends BaseController {
    
    private static ShareController mShareController;
    /**
     * Kept on the singleton so the share activity can fetch it through
     * getIxriZaShareResultCallBack. Each share call replaces the previous callback.
     */
    private IxriZaShareResultCallBack ixriZaShareResultCallBack = null;

    private ShareController(){

    }

    public static ShareController getInstance(){
        if(mShareController == null){
            mShareController = new ShareController();
        }
        return mShareController;
    }

    public void share(Activity activity, String contentUrl, String contentTitle, String imageUrl, String contentDescription, IxriZaShareResultCallBack ixriZaShareResultCallBack){
        // Stored before startActivity, so the callback is already in place when the started
        // activity fetches it.
        this.ixriZaShareResultCallBack = ixriZaShareResultCallBack;
        Intent intent = new Intent(activity,FacebookAuthActivity.class);
        // Each value is put under the same name as its parameter; null values are passed through
        // unchanged.
        intent.putExtra("contentUrl",contentUrl);
        intent.putExtra("contentTitle",contentTitle);
        intent.putExtra("imageUrl",imageUrl);
        intent.putExtra("contentDescription",contentDescription);
        activity.startActivity(intent);
    }

    public IxriZaShareResultCallBack getIxriZaShareResultCallBack(){
        return ixriZaShareResultCallBack;
    }


}
