/*
 * Logs a named game event with JSON arguments to HttpConstants.EVENT_URL through
 * ApiHttpClient.commonCollect. It adds the current time as "logtime" and, when an account is
 * signed in, its userid. The instance is built when the class loads.
 */
package com.ixriza.sdk.support.controller;

import android.text.TextUtils;

import com.ixriza.sdk.common.utils.TimeUtil;
import com.ixriza.sdk.social.controller.AuthController;
import com.ixriza.sdk.support.constants.HttpConstants;
import com.ixriza.sdk.support.http.ApiHttpClient;
import com.ixriza.sdk.support.http.CommonCollectHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Desc: 事件日志收集类
 */
public class EventController extends BaseController{
    private static EventController eventController = new EventController();

    private EventController(){

    }

    public static EventController getInstance(){
        if(eventController == null){
            eventController = new EventController();
        }
        return eventController;
    }

    /**
     * eventtargs must not be null, because its toString() is called. The arguments reach the
     * request as JSON text, so an object {"level":3} is sent as the string {"level":3}.
     */
    public void reportEvent(String eventname, JSONObject eventtargs) {
        Map<String, Object> requestMap = new HashMap<String, Object>();
        String timestamp = TimeUtil.getCurrentTimeBySecond();
        requestMap.put("logtime", timestamp);
        requestMap.put("eventname", eventname);
        requestMap.put("eventargs", eventtargs.toString());
		String userid = AuthController.getInstance().getCurrentAccountUserId();
		// A null or empty user id leaves the userid key out of the request.
		if(!TextUtils.isEmpty(userid)){
			requestMap.put("userid", userid);
		}
        ApiHttpClient.commonCollect(HttpConstants.EVENT_URL, requestMap, timestamp, new CommonCollectHandler("EventController"));
    }

}
