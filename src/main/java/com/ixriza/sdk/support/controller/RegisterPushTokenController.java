/*
 * Sends the signed-in user's push token to HttpConstants.REGISTER_PUSH_URL, together with the
 * device id, language and Pushwoosh hardware id. registerToken uses the token already held by
 * PushController. If none is held, it asks PushController.checkPushToken to fetch one and sends
 * when that callback fires; done performs the actual post.
 */
package com.ixriza.sdk.support.controller;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ixriza.sdk.common.manager.DeviceIdManager;
import com.ixriza.sdk.common.utils.TimeUtil;
import com.ixriza.sdk.support.constants.HttpConstants;
import com.ixriza.sdk.support.http.ApiHttpClient;
import com.ixriza.sdk.support.http.ApiResponseHandler;
import com.ixriza.sdk.support.util.ActivationInfoUtil;
import com.pushwoosh.PushManager;

import java.util.HashMap;
import java.util.Map;

public class RegisterPushTokenController extends BaseController{
    private static RegisterPushTokenController registerPushTokenController;

    public static RegisterPushTokenController getInstance(){
        if(registerPushTokenController == null){
            registerPushTokenController = new RegisterPushTokenController();
        }
        return registerPushTokenController;
    }
    public void registerToken(final Context context, final String userid){
        // An empty userid means nothing is sent and no token fetch is started.
        if (!TextUtils.isEmpty(userid)) {
            final String deviceToken = PushController.getInstance().getPushToken();
            if(TextUtils.isEmpty(deviceToken)){
              // checkPushToken calls back only after a successful fetch, so if getToken fails, no
              // registration is sent for this call.
              PushController.getInstance().checkPushToken(new PushController.OnGetTokenCallBack() {
                  @Override
                  public void onGetSuccess() {
                      // 使用刚刚重新获取到的token
                      done(context, userid,PushController.getInstance().getPushToken());
                  }
              });
            }else{
                done(context,userid,deviceToken);
            }
        }
    }

    public void done(Context context,String userid,String deviceToken){
        // Also guards direct callers of done: an empty userid or token sends nothing.
        if(!TextUtils.isEmpty(userid) && !TextUtils.isEmpty(deviceToken)){
            String deviceId = DeviceIdManager.getInstance().getCurrentDeviceId();
            Map<String, Object> requestMap = new HashMap<String, Object>();
            String timestamp = TimeUtil.getCurrentTimeBySecond();
            requestMap.put("userid", userid);
            requestMap.put("deviceid", deviceId);
            requestMap.put("devicetoken",deviceToken);
            requestMap.put("lang", ActivationInfoUtil.getLanguage());
            // regid is Pushwoosh's hardware id, separate from the GCM token sent as devicetoken.
            requestMap.put("regid", PushManager.getPushwooshHWID(context));
            ApiHttpClient.post(HttpConstants.REGISTER_PUSH_URL, requestMap, timestamp, new ApiResponseHandler("上报推送Token") {
                @Override
                protected void onRealSuccess(String jsonString) {
                    Log.v("HH","HH");
                }

                @Override
                protected void onFailed() {

                }
            });
        }
    }
}
