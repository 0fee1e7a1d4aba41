/*
 * Reports that a player finished the new-player guide. It sends the finish time as "finishtime",
 * plus the user, server and in-game user ids, to HttpConstants.GUIDE_URL through
 * ApiHttpClient.commonCollect.
 */
package com.ixriza.sdk.support.controller;

import com.ixriza.sdk.common.utils.TimeUtil;
import com.ixriza.sdk.support.constants.HttpConstants;
import com.ixriza.sdk.support.http.ApiHttpClient;
import com.ixriza.sdk.support.http.CommonCollectHandler;

import java.util.HashMap;
import java.util.Map;

public class GuideController extends BaseController{
	private static GuideController guideController;

	public static GuideController getInstance(){
		if(guideController == null){
			guideController = new GuideController();
		}
		return guideController;
	}

	private GuideController(){

	}
	/**
	 * 新手引导完成统计收集方法
	 */
	public void collect(String gameuserid,String serverid, String userid) {
		Map<String, Object> requestMap = new HashMap<String, Object>();
		String timestamp = TimeUtil.getCurrentTimeBySecond();
		requestMap.put("finishtime", timestamp);
		// Unlike the error and event reports, userid is always put in the map, even when it is
		// null or empty.
		requestMap.put("userid", userid);
		requestMap.put("serverid", serverid);
		requestMap.put("gameuserid", gameuserid);
		ApiHttpClient.commonCollect(HttpConstants.GUIDE_URL, requestMap, timestamp, new CommonCollectHandler("GuideController"));
	}

}
