/*
 * Builds signed request parameters and posts them through ApiHttpClient, and separately sends
 * analytics events to the data report endpoint. Fixed client fields are gathered once into
 * mBasicParams when the singleton is constructed; generateParams copies them per request and adds
 * language, time, the URL-encoded JSON business body and an MD5 sign. logEvent fills the shared
 * mAnalysisParams map on each call and posts it with a handler set to resend on failure and show
 * no toast.
 */
package com.ixriza.sdk.social.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.RequestHandle;
import com.ixriza.sdk.Global;
import com.ixriza.sdk.common.constants.SDKConstants;
import com.ixriza.sdk.common.manager.DeviceIdManager;
import com.ixriza.sdk.common.utils.EncryptUtil;
import com.ixriza.sdk.common.utils.LogUtil;
import com.ixriza.sdk.common.utils.TimeUtil;
import com.ixriza.sdk.social.constants.HttpConstants;
import com.ixriza.sdk.social.controller.GlobalController;
import com.ixriza.sdk.social.http.ApiHttpClient;
import com.ixriza.sdk.social.http.ApiResponseHandler;
import com.ixriza.sdk.social.model.EventSignParames;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpManager {
    public static final String LOG_TAG = "HttpManager";
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile HttpManager sInstance = null;
	/**
	 * Guards init so the maps and basic fields are built only once, even if init is called again
	 * after the constructor.
	 */
	private boolean mIsInited = false;
    protected Map<String, Object> mBasicParams;
	/**
	 * Reused by every logEvent call; each call overwrites the same keys before posting.
	 */
	protected Map<String, Object> mAnalysisParams;

    protected HttpManager() {
    	
    	init();
    	
    }
    
    public static HttpManager getInstance()
    {
        if(sInstance == null){
        	synchronized(HttpManager.class){
        		 if(sInstance == null){
        			 sInstance = new HttpManager();
        		 }
        	}
        }
        return sInstance;
    }
    
    public void init(){
    	if(!mIsInited){
    		mIsInited = true;
			mBasicParams = new HashMap<String, Object>();
			mAnalysisParams = new HashMap<String, Object>();
			initParames();
    	}
    }
    
    /**
     * Values are read once here, so a later change to the app id or device id is not seen by
     * generateParams, though logEvent reads the app id afresh each time.
     */
    protected void initParames(){
    	mBasicParams.put("clientversion", SDKConstants.SDK_VERSION);
		mBasicParams.put("platform", "android");
		mBasicParams.put("version", SDKConstants.SDK_VERSION);
		mBasicParams.put("appid", GlobalController.getInstance().getAppId());
		mBasicParams.put("securemode", "MD5");
		mBasicParams.put("deviceid", DeviceIdManager.getInstance().getCurrentDeviceId());

    }
    
    public Map<String, Object> generateParams(Map<String, Object> businessMap, String sessionid, String source){
    	Map<String, Object> params = new HashMap<String, Object>();
    	try{
	    	for(String key : mBasicParams.keySet()){
	    		params.put(key, mBasicParams.get(key));
	    	}
			// A null source becomes "", so the source key is always present and part of the signed
			// input; sessionid is added only when non-empty.
			params.put("source", source == null ? "" : source);
	    	if(!TextUtils.isEmpty(sessionid)){
	    		params.put("sessionid", sessionid);
	    	}
            params.put("lang", GlobalController.getInstance().getTwoDigitsLowcaseLanguage());
	    	params.put("timestamp", String.valueOf(System.currentTimeMillis()));
	    	if(businessMap != null){
	    		// The business map is turned into key-sorted JSON and URL-encoded as UTF-8; a null
	    		// map sends an empty reqdata.
	    		params.put("reqdata", URLEncoder.encode(ApiHttpClient.convertDatatoSortedJsonString(businessMap), "utf-8"));
	    	}else{
	    		params.put("reqdata", "");
	    	}	
	    	// The sign is computed last so it covers every other field, and it is not part of its
	    	// own input.
	    	params.put("sign", generateSign(params));
    	}catch(Exception e){
    		e.printStackTrace();
    		// Any exception yields null params; post then sends nothing and returns a null handle.
    		params = null;
    	}
    	return params;
    }

    private RequestHandle post(Context context, String url, Map<String, Object> businessMap, String sessionid, ApiResponseHandler handler){
    	RequestHandle handle = null;
		// A null source is passed, so requests sent this way carry source "".
		Map<String, Object> params = generateParams(businessMap, sessionid, null);
    	if(params != null){
    		if(LogUtil.getLevel() != 5){
    			LogUtil.d(LOG_TAG, "---------------------------------------------------------->>>");
    			LogUtil.d(LOG_TAG, "url: " + url);
    			LogUtil.d(LOG_TAG, "full： " + params.toString());
    			LogUtil.d(LOG_TAG, "business: " + businessMap.toString());
    		}
    		
    		handle = ApiHttpClient.postNew(context, url, params, handler);
    	}

    	return handle;
    }

    /**
     * 生成sign
     * @param businessMap
     * @return
     */
    private  String generateSign(Map<String, Object> businessMap){
        // The params are sorted by key and written as JSON, the app key is appended, and the MD5
        // of that text is the sign; the app key is not among the sent fields.
        Map<String, Object> resultMap = ApiHttpClient.sortMapByKey(businessMap);
        return EncryptUtil.md5(ApiHttpClient.convertDatatoSortedJsonString(resultMap) + GlobalController.getInstance().getAppKey());
    }
    
    /**
	 * 取消该activity相关的异步请求
	 * 
	 * @param activity
	 */
	public static void close(Activity activity) 
	{
		ApiHttpClient.cancelAll(activity);
	}
	
	public void logEvent(String name, Map<String, Object> bodyMap) {
		try {
			// One timestamp is used for both the sent field and the signed input, so the two
			// match.
			String timestamp = TimeUtil.getCurrentTimeBySecond();
			mAnalysisParams.put("appid", GlobalController.getInstance().getAppId());
			mAnalysisParams.put("name", name);
			mAnalysisParams.put("body", URLEncoder.encode(ApiHttpClient.convertDatatoSortedJsonString(bodyMap), "utf-8"));
			mAnalysisParams.put("timestamp", timestamp);

			// The sign covers app id, timestamp and encoded body only; the event name is sent but
			// not set on the signed object.
			EventSignParames requestParames = new EventSignParames();
			requestParames.setAppid(GlobalController.getInstance().getAppId());
			requestParames.setTimestamp(timestamp);
			requestParames.setBody(URLEncoder.encode(ApiHttpClient.convertDatatoSortedJsonString(bodyMap), "utf-8"));
			mAnalysisParams.put("sign", requestParames.sign());
			ApiResponseHandler handler = new ApiResponseHandler() {
				@Override
				protected void onRealSuccess(String jsonString) {
				}
			};

			// Failed reports are marked for resending with toasts off, and the option labels the
			// request with the event name.
			handler.setIfFailIsResend(true);

			handler.setToast(false);

			handler.setOption("上报" + name);

			if (LogUtil.getLevel() != 5) {
				LogUtil.d(LOG_TAG, "---------------------------------------------------------->>>");
				LogUtil.d(LOG_TAG, "url: " + HttpConstants.DATA_REPORT);
				LogUtil.d(LOG_TAG, "full： " + mAnalysisParams.toString());
				LogUtil.d(LOG_TAG, "body: " + bodyMap.toString());
			}

			// Posted with the application context rather than an Activity; any exception while
			// building is printed and the event is dropped.
			ApiHttpClient.postNew(Global.getApplicationContext(), HttpConstants.DATA_REPORT, mAnalysisParams, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
