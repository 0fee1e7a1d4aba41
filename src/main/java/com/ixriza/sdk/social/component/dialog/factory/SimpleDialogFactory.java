/*
 * Static factory that builds dialogs needing no outside state; here it wraps creation of the post
 * promotion guide dialog for a given channel id and title.
 */
package com.ixriza.sdk.social.component.dialog.factory;

import android.app.Activity;
import android.app.Dialog;

import com.ixriza.sdk.social.component.dialog.community.PostGuideDialog;

/**
 *
 * 无状态控制的dialog静态工厂
 *
 */
public class SimpleDialogFactory {


    /**
     * 创建帖子推广引导界面
     */
    public static Dialog getPostGuideDialog(Activity activity,long channelId,String channelTitle){
        Dialog postGuideDialog = new PostGuideDialog(activity,channelId,channelTitle);
        return postGuideDialog;
    }


}
