/*
 * Announces unread message counts by sending a broadcast with one shared action through the game's
 * main activity, which must already be registered in GlobalController.
 */
package com.ixriza.sdk.social.controller;

import android.content.Intent;

/**
 * 用于发送广播的统一类
 */
public class BroadcastController {

    //发送更新消息数量的广播
    public static void sendSupportMsgCountBC(int supportMsg){
        Intent intent = new Intent("com.action.onemtsdk.updatemsg");
        intent.putExtra("SupportMsgCount", supportMsg);
        GlobalController.getInstance().getGameMainActivity().sendBroadcast(intent);
    }

    /**
     * Carries both counts in one Intent; the single-count variant sends no SocialMsgCount extra at
     * all.
     */
    public static void sendMsgCountBC(int communityMsg, int supportMsg) {
        Intent intent = new Intent("com.action.onemtsdk.updatemsg");
        intent.putExtra("SocialMsgCount", communityMsg);
        intent.putExtra("SupportMsgCount", supportMsg);
        GlobalController.getInstance().getGameMainActivity().sendBroadcast(intent);
    }
}
