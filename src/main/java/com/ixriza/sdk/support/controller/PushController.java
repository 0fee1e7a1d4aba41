/*
 * Manages push notifications. It fetches a GCM token through InstanceID on a background thread,
 * then starts Pushwoosh on the UI thread. checkMessage passes a received push to doMessageReceive,
 * which saves it under the shared-preferences key "PushMessageInfo". Later, handlePushOpen reads
 * that entry, opens the support chat for "SupportPostDetail" links, posts an open report and
 * empties the entry. checkPushToken reuses the mProjectId set by initPush, so initPush has to run
 * first.
 */
package com.ixriza.sdk.support.controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.google.android.gms.iid.InstanceID;
import com.ixriza.sdk.common.manager.DeviceIdManager;
import com.ixriza.sdk.common.utils.LogUtil;
import com.ixriza.sdk.common.utils.TimeUtil;
import com.ixriza.sdk.social.controller.ActionController;
import com.ixriza.sdk.social.controller.ActivitySkipController;
import com.ixriza.sdk.social.main.IxriZaSocial;
import com.ixriza.sdk.social.model.Account;
import com.ixriza.sdk.social.util.SPUtil;
import com.ixriza.sdk.support.constants.HttpConstants;
import com.ixriza.sdk.support.http.ApiHttpClient;
import com.ixriza.sdk.support.http.ApiResponseHandler;
import com.pushwoosh.BasePushMessageReceiver;
import com.pushwoosh.PushManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc: Push下发控制类
 */

public class PushController extends BaseController{

    /**
     * Lazily created singleton; the token and ids below live on it, so all callers share one
     * token.
     */
    private static PushController mPushController = null;

    private PushController(){

    }
    public static PushController getInstance(){
        if(mPushController == null){
            mPushController = new PushController();
        }

        return mPushController;
    }
    private String mApplicationId = null;
    private String mProjectId = null;
    /**
     * Written from the background threads in initPush and checkPushToken; it stays null until a
     * fetch succeeds.
     */
    private String mPushToken = null;

    /**
     * 注册推送服务
     * @param activity
     */
    public void initPush(final Activity activity, final String applicationId, final String projectId) {
        this.mApplicationId = applicationId;
        this.mProjectId = projectId;
        // InstanceID.getToken blocks on network I/O, so the fetch runs on a new thread. If it
        // throws IOException, the trace is printed and Pushwoosh is not initialized by this call.
        new Thread() {
            @Override
            public void run() {
                super.run();
                InstanceID instanceID = InstanceID.getInstance(activity);
                try {
                    mPushToken = instanceID.getToken(mProjectId, "GCM", null);
                    LogUtil.v("PushToken",mPushToken);
                    // Pushwoosh setup is posted back to the activity's UI thread, and only after a
                    // token was obtained.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PushManager.initializePushManager(activity, mApplicationId, mProjectId);
                            PushManager pushManager = PushManager.getInstance(activity);
                            try {
                                // A failing onStartup is printed and ignored, so
                                // registerForPushNotifications still runs.
                                pushManager.onStartup(activity);
                            } catch (Exception e) {
                                if (e != null) {
                                    e.printStackTrace();
                                }
                            }
                            pushManager.registerForPushNotifications();
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 检查mPushToken是否为空，如果未空，则重新取
     */
    public void checkPushToken(final OnGetTokenCallBack onGetTokenCallBack){
        // Does nothing when a token is already held, and the callback is then not called.
        // RegisterPushTokenController checks getPushToken first for this reason.
        if(TextUtils.isEmpty(mPushToken)){
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    // Takes the activity from GlobalController, not from a parameter.
                    InstanceID instanceID = InstanceID.getInstance(GlobalController.getInstance().getActivity());
                    try {
                        mPushToken = instanceID.getToken(mProjectId, "GCM", null);
                        // The callback runs on the UI thread, and only when getToken returns
                        // without IOException.
                        GlobalController.getInstance().getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                               if(onGetTokenCallBack != null){
                                   onGetTokenCallBack.onGetSuccess();
                               }
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }.start();

        }
    }


    /**
     * 广播接收器，接收推送消息
     */
    private BroadcastReceiver mReceiver = new BasePushMessageReceiver() {
        // Only logs the payload from the "pw_data_json_string" extra; it does not save it for
        // handlePushOpen.
        @Override
        protected void onMessageReceive(Intent intent) {
            showMessage("push message is " + intent.getExtras().getString(
                    "pw_data_json_string"));
        }
    };

    /**
     * 注册推送消息广播接收器
     * @param activity
     */
    public void registerReceivers(Activity activity) {
        // For a package p, the action is p.action.PUSH_MESSAGE_RECEIVE. Passing the permission
        // means only senders holding p.permission.C2D_MESSAGE can reach this receiver.
        IntentFilter intentFilter = new IntentFilter(activity.getPackageName()
                + ".action.PUSH_MESSAGE_RECEIVE");

        activity.registerReceiver(mReceiver, intentFilter,
                activity.getPackageName() + ".permission.C2D_MESSAGE", null);
    }

    /**
     * 反注册广播接收器
     * @param activity
     */
    public void unregisterReceivers(Activity activity) {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. Swallowing it lets this be called twice or without a prior
        // registerReceivers.
        try {
            activity.unregisterReceiver(mReceiver);
        } catch (Exception e) {
        }

    }

    /**
     * 检查该消息是不是Push消息
     * @param intent
     * @param activity
     */
    public void checkMessage(Intent intent, Activity activity) {

        // Extras are tested in a fixed order and only the first match is handled. Only
        // PUSH_RECEIVE_EVENT leads to doMessageReceive; the others are just logged.
        if (null != intent) {
            if (intent.hasExtra("PUSH_RECEIVE_EVENT")) {
                doMessageReceive(activity,intent.getExtras().getString("PUSH_RECEIVE_EVENT"));
            } else if (intent.hasExtra("REGISTER_EVENT")) {
                showMessage("register push");
            } else if (intent.hasExtra("UNREGISTER_EVENT")) {
                showMessage("unregister push");
            } else if (intent.hasExtra("REGISTER_ERROR_EVENT")) {
                showMessage("register push error");
            } else if (intent.hasExtra("UNREGISTER_ERROR_EVENT")) {
                showMessage("unregister push error");
            }
            // Runs for every non-null intent. It clears the event from the activity's own intent,
            // so a later check of that intent does not handle the same event twice.
            this.resetIntentValues(activity);
        }
    }

    /**
     * 处理push推送
     * @param activity
     * @param messageInfo
     */
    public void doMessageReceive(Activity activity,String messageInfo){
        IxriZaSocial.release();
        showMessage("push message is "+messageInfo);
        // Saved through GlobalController's activity, not the activity argument; handlePushOpen
        // later reads, acts on and empties this entry.
        SPUtil.putStringToSP(GlobalController.getInstance().getActivity(),"PushMessageInfo",messageInfo);
    }


    /**
     * Expects a JSON object whose "u" field is a string holding more JSON with a "msginfo" object;
     * e.g. {"u":"{\"msginfo\":{\"a\":1}}"} yields {"a":1}. Any parse failure prints the trace and
     * returns null.
     */
    public String purseMessageInfo(String message){
        String result = null;
        try{
            JSONObject messageJSONObject = new JSONObject(message);
            String u = messageJSONObject.getString("u");
            JSONObject messageInfo = new JSONObject(u).getJSONObject("msginfo");
             result =  messageInfo.toString();
        }catch (JSONException e){
            e.printStackTrace();
        }
        return result;
    }
    /**
     * 重置Push
     * @param activity
     */
    private void resetIntentValues(Activity activity) {
        if (null != activity) {
            Intent mainAppIntent = activity.getIntent();

            if (null != mainAppIntent) {

                // Uses the same order as checkMessage, so the extra removed matches the event
                // checkMessage chose for the same intent.
                if (mainAppIntent.hasExtra("PUSH_RECEIVE_EVENT")) {
                    mainAppIntent.removeExtra("PUSH_RECEIVE_EVENT");

                } else if (mainAppIntent.hasExtra("REGISTER_EVENT")) {
                    mainAppIntent.removeExtra("REGISTER_EVENT");

                } else if (mainAppIntent.hasExtra("UNREGISTER_EVENT")) {
                    mainAppIntent.removeExtra("UNREGISTER_EVENT");

                } else if (mainAppIntent.hasExtra("REGISTER_ERROR_EVENT")) {
                    mainAppIntent.removeExtra("REGISTER_ERROR_EVENT");

                } else if (mainAppIntent.hasExtra("UNREGISTER_ERROR_EVENT")) {
                    mainAppIntent.removeExtra("UNREGISTER_ERROR_EVENT");
                }

                activity.setIntent(mainAppIntent);
            }
        }
    }

    /**
     * 打印Push消息
     * @param message
     */
    private void showMessage(String message) {
        LogUtil.v("PushReceiver", message);
    }


    public String getPushToken() {
        return mPushToken;
    }

    public void handlePushOpen(){
        String messageInfo = SPUtil.getStringFromSP(GlobalController.getInstance().getActivity(), "PushMessageInfo");
        // An empty entry, as left by a previous run, means there is no pending push and nothing
        // happens.
        if(!TextUtils.isEmpty(messageInfo)){

            try{
                JSONObject messageInfoJSONObject = new JSONObject(messageInfo);
                String u = messageInfoJSONObject.getString("u");
                // "custom" holds a link such as act=SupportPostDetail&data={"id":7}, which
                // getAction and getData split.
                String openLink = new JSONObject(u).getString("custom");

                if(!TextUtils.isEmpty(openLink)){
                    String action = getAction(openLink);
                    String data = getData(openLink);
                    // The id is parsed before the action is checked, so any link without valid
                    // JSON holding an int "id" after data= ends in the JSONException branch.
                    int tipId = new JSONObject(data).getInt("id");
                    if(action.equals("SupportPostDetail")){
                        IxriZaSocial.release();
                        ActivitySkipController.skipToChatCSActivity(GlobalController.getInstance().getActivity(),tipId);
                        ActionController.getInstance().reportIssueVisit(tipId,"Push");

                    }
                }
            }catch(JSONException e){
                e.printStackTrace();
            }catch(StringIndexOutOfBoundsException e){
                e.printStackTrace();
            }
            // The report and the clearing sit outside the try, so they run even when parsing
            // failed. Emptying the entry stops the same push from being handled on the next call.
            reportPushOpen(GlobalController.getInstance().getActivity(),messageInfo);
            SPUtil.putStringToSP(GlobalController.getInstance().getActivity(), "PushMessageInfo","");
        }
    }

    public void reportPushOpen(final Activity activity,String message){
        if(!TextUtils.isEmpty(message)){
            // msgInfo is null when purseMessageInfo cannot parse the message, and it is still
            // sent.
            String msgInfo = purseMessageInfo(message);
            Map<String,Object> requestMap = new HashMap<String,Object>();
            String timestamp = TimeUtil.getCurrentTimeBySecond();
            // This uses the original device id and Pushwoosh's own token, while
            // RegisterPushTokenController.done sends getCurrentDeviceId and mPushToken.
            String deviceId = DeviceIdManager.getInstance().getCurrentOriginalId();

            Account laseAccount = SPUtil.getLastLoginAccountFromSp(activity);
            if(laseAccount != null){
                requestMap.put("userid",laseAccount.getUserid());
            }
            requestMap.put("deviceid", deviceId);
            requestMap.put("devicetoken",PushManager.getPushToken(activity));
            requestMap.put("msginfo",msgInfo);

            // Both handlers are empty, so nothing is done with the result here.
            ApiHttpClient.post(HttpConstants.MESSAGE_OPEN, requestMap, timestamp, new ApiResponseHandler("上报打开推送") {
                @Override
                protected void onRealSuccess(String jsonString) {

                }

                @Override
                protected void onFailed() {

                }
            });
        }
    }

    /**
     * Returns the text between the first "=" and the first "&". For
     * act=SupportPostDetail&data={"id":7}, the start is 3+1=4 and the end is 21, giving
     * SupportPostDetail.
     */
    public String getAction(String link){
        int firstIndex = link.indexOf("=") + 1 ;
        int lastIndex = link.indexOf("&");
        String action = link.substring(firstIndex,lastIndex);
        return action;
    }

    /**
     * Returns everything after the first "data" plus five characters for "data=". In the same link
     * "data" starts at 22, so the result starts at 27 and is {"id":7}.
     */
    public String getData(String link){
        int firstIndex =  link.indexOf("data") + ("data=").length();
        String data = link.substring(firstIndex);
        return data;
    }

    /**
     * Called on the UI thread by checkPushToken once a fresh token is stored.
     */
    public interface OnGetTokenCallBack{
         void onGetSuccess();
    }
}
