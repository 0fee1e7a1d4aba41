/*
 * Reports an error, given as a name and a message, to HttpConstants.ERROR_URL through
 * ApiHttpClient.commonCollect. It stamps the current time as "logtime" and adds the signed-in
 * user's id when AuthController returns one.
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

/**
 * Desc: 错误统计提交类
 */
public class ErrorController {
    /**
     * Built when the class loads, so getInstance normally returns this object instead of creating
     * one.
     */
    private static ErrorController errorController = new ErrorController();

    private ErrorController(){

    }

    public static ErrorController getInstance(){
        if(errorController == null){
            errorController = new ErrorController();
        }
        return errorController;
    }
    public void reportError(String errorname,String errormsg) {
        Map<String, Object> requestMap = new HashMap<String, Object>();
        String timestamp = TimeUtil.getCurrentTimeBySecond();
        requestMap.put("logtime", timestamp);
        requestMap.put("errorname", errorname);
        requestMap.put("errormsg",errormsg);
        String userId = AuthController.getInstance().getCurrentAccountUserId();
        // TextUtils.isEmpty is true for both null and "", so with no signed-in user the request
        // simply has no userid key.
        if(!TextUtils.isEmpty(userId)){
            requestMap.put("userid", userId);
        }
        ApiHttpClient.commonCollect(HttpConstants.ERROR_URL, requestMap, timestamp, new CommonCollectHandler("上报错误"));
    }

}
