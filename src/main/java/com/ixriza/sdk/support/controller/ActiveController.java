/*
 * Sends an activation record, with the current time as "activatetime", to a caller-supplied URL
 * through ApiHttpClient.commonCollect. Once that request ends, whether it succeeded or failed, it
 * starts ResendController.autoResendData so stored requests are replayed after activation. The
 * lazily built singleton keeps no state of its own.
 */
package com.ixriza.sdk.support.controller;

import com.ixriza.sdk.common.utils.TimeUtil;
import com.ixriza.sdk.support.http.ApiHttpClient;
import com.ixriza.sdk.support.http.CommonCollectHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Desc: 激活统计收集类
 */
public class ActiveController extends BaseController{
    private static ActiveController activeController;

    public static ActiveController getInstance(){
        if(activeController == null){
            activeController = new ActiveController();
        }
        return activeController;
    }

    private ActiveController(){

    }

    /**
     * 激活统计收集方法
     */
    public void collect(String url) {
        Map<String, Object> requestMap = new HashMap<String, Object>();
        String timestamp = TimeUtil.getCurrentTimeBySecond();
        requestMap.put("activatetime", timestamp);
        // The same timestamp string goes into the body and is also passed on its own as the third
        // argument.
        ApiHttpClient.commonCollect(url, requestMap, timestamp, new CommonCollectHandler("ActiveController") {
            // Both outcomes trigger the resend, so a failed activation does not stop stored
            // requests from being retried.
            @Override
            protected void onRealSuccess(String jsonString) {
                super.onRealSuccess(jsonString);
                ResendController.getInstance().autoResendData();
            }

            @Override
            protected void onFailed() {
                super.onFailed();
                ResendController.getInstance().autoResendData();
            }
        });
    }
}
