/*
 * Sends a login record for one user id to HttpConstants.LOGIN_URL through
 * ApiHttpClient.commonCollect, with the current time as "logintime". The lazily built singleton
 * keeps no state.
 */
package com.ixriza.sdk.support.controller;

import com.ixriza.sdk.common.utils.TimeUtil;
import com.ixriza.sdk.support.constants.HttpConstants;
import com.ixriza.sdk.support.http.ApiHttpClient;
import com.ixriza.sdk.support.http.CommonCollectHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Desc: socialSdk 登录统计收集方法
 */
public class LoginController extends BaseController{
	private static LoginController loginController;

	public static LoginController getInstance(){
		if(loginController == null){
			loginController = new LoginController();
		}
		return loginController;
	}

	private LoginController(){

	}

	public void collect(String userid) {
		Map<String, Object> requestMap = new HashMap<String, Object>();
		String timestamp = TimeUtil.getCurrentTimeBySecond();
		requestMap.put("logintime", timestamp);
		// The userid is put as given, with no empty check, so a null value is forwarded into the
		// request map.
		requestMap.put("userid", userid);
		ApiHttpClient.commonCollect(HttpConstants.LOGIN_URL, requestMap, timestamp, new CommonCollectHandler("LoginController"));
	}

}
