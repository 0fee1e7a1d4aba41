/*
 * When a player comes online, sends the login time and the user, server and in-game ids to
 * HttpConstants.ONLINE_URL. It then acts on any push message saved earlier by PushController and
 * starts message polling in MessageController.
 */
package com.ixriza.sdk.support.controller;

import com.ixriza.sdk.common.utils.LogUtil;
import com.ixriza.sdk.common.utils.TimeUtil;
import com.ixriza.sdk.social.controller.MessageController;
import com.ixriza.sdk.support.constants.HttpConstants;
import com.ixriza.sdk.support.http.ApiHttpClient;
import com.ixriza.sdk.support.http.CommonCollectHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Desc: 在线统计收集方法
 */
public class OnlineController extends BaseController{
	private static OnlineController onlineController;
	private static final String TAG = OnlineController.class.getName();
	public static OnlineController getInstance(){
		if(onlineController == null){
			onlineController = new OnlineController();
		}
		return onlineController;
	}

	private OnlineController(){

	}

	public void collect(String gameuserid, String serverid,String userid) {
		Map<String, Object> requestMap = new HashMap<String, Object>();
		String timestamp = TimeUtil.getCurrentTimeBySecond();
		requestMap.put("logintime", timestamp);
		requestMap.put("userid", userid);
		requestMap.put("serverid", serverid);
		requestMap.put("gameuserid", gameuserid);
		// The push and polling steps below do not depend on this request's handler; they run next
		// in this method whatever the outcome.
		ApiHttpClient.commonCollect(HttpConstants.ONLINE_URL, requestMap, timestamp, new CommonCollectHandler(TAG));
		LogUtil.v(TAG, "开始处理推送打开");
		// handlePushOpen works on the "PushMessageInfo" entry saved by doMessageReceive, so a push
		// received earlier is acted on here once the player is online.
		PushController.getInstance().handlePushOpen();
		LogUtil.v(TAG, "开始消息轮询");
		MessageController.getInstance().startMessagePolling();
	}

}
