/*
 * Builds and sends JSON POST requests through one shared asynchronous client that the static block
 * configures once. post and postForCheckSessionId wrap a business object in an envelope of
 * session, app, device and timing fields. They URL-encode the business JSON into reqdata and sign
 * the envelope with an MD5 over its key-sorted JSON followed by the app key. postNew sends the
 * business JSON alone, with no envelope or signature. Each send first passes its URL and body to
 * the ApiResponseHandler through setWillResendData, so that handler can later replay the same
 * entity through resend.
 */
package com.ixriza.sdk.social.http;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.ixriza.sdk.common.constants.SDKConstants;
import com.ixriza.sdk.common.manager.DeviceIdManager;
import com.ixriza.sdk.common.utils.EncryptUtil;
import com.ixriza.sdk.common.utils.LogUtil;
import com.ixriza.sdk.social.controller.AuthController;
import com.ixriza.sdk.social.controller.GlobalController;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.UnsupportedCharsetException;
import java.security.NoSuchAlgorithmException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiHttpClient {
	
	private final static String TAG = ApiHttpClient.class.getName();

	private final static String TAG_RAW = TAG + "_RAW";
	
	public static final String UTF8 = "utf-8";

	/**
	 * Sent with every post and postNew request; resend does not pass these headers.
	 */
	private static Header[] headers;

	private static AsyncHttpClient client;

	static {
		Header header = new BasicHeader("Connection", "close");
		headers = new Header[] { header};
		// One client is shared by all callers, so these settings apply to every request: a retry
		// count of zero and 20000 ms (20 s) limits for connecting and waiting for a response.
		client = new AsyncHttpClient();
		// Lets a redirect chain return to a URL it has already visited instead of failing as a
		// circular redirect.
		client.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects", true);
		client.setMaxRetriesAndTimeout(0, 20000);
		client.setTimeout(20000);
		client.setConnectTimeout(20000);
		client.setResponseTimeout(20000);
	}
	
	/**
	 * Sends the signed envelope with the current account's session id, leaving sessionid out when
	 * that id is empty. Encoding and hashing errors are thrown before client.post and are only
	 * printed, so in that case nothing is sent and the handler gets no callback.
	 */
	public static void post(Context context, String url, Object businessInfo, ApiResponseHandler responseHandler) {
		Map<String, Object> map = new HashMap<String, Object>();
		String sessionid = AuthController.getInstance().getCurrentAccountSessionId();
		if(!TextUtils.isEmpty(sessionid)) {
			map.put("sessionid", sessionid);
		}
		try {
			map.put("clientversion", SDKConstants.SDK_VERSION);
            map.put("platform", "android");
            map.put("version", "1.0");
            map.put("appid", GlobalController.getInstance().getAppId());
            // Milliseconds since the epoch, as a string; it is part of the signed content, so a
            // replayed entity carries the original timestamp.
            map.put("timestamp", System.currentTimeMillis() + "");
            map.put("securemode", "MD5");
            map.put("packagename", context.getPackageName());
			map.put("deviceid", DeviceIdManager.getInstance().getCurrentDeviceId());

            String originalid = DeviceIdManager.getInstance().getCurrentOriginalId();
            if (!TextUtils.isEmpty(originalid)) {
                map.put("originalid", originalid);
            }

            // The signature below covers this URL-encoded form of the business JSON, not the raw
            // JSON.
            map.put("reqdata", URLEncoder.encode(convertDatatoSortedJsonString(businessInfo), UTF8));
            map.put("lang", GlobalController.getInstance().getTwoDigitsLowcaseLanguage());
            // Every other field must already be in the map here, because generateSign hashes the
            // map's current contents; a field added after this line would be sent unsigned.
            map.put("sign", generateSign(map));
            // The body is fixed now, so the later change to reqdata for logging does not alter
            // what is sent.
            StringEntity entity = new StringEntity(convertMaptoJsonString(map));
            entity.setContentType("application/json;charset=utf-8");
            responseHandler.setWillResendData(context, url, entity);
            client.post(context, url, headers, entity, null, responseHandler);
			LogUtil.v(TAG, "地址为:" + url + "请求报文为：" + convertMaptoJsonString(map));
			
			// Puts the unencoded JSON back only for the second log line; the entity was already
			// built, so the sent body keeps the encoded form.
			map.put("reqdata", convertDatatoSortedJsonString(businessInfo));
			LogUtil.v(TAG_RAW, "地址为:" + url + "请求报文(数据未编码)为：" + convertMaptoJsonString(map));
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the same envelope and signature as post, but takes the session id from autoSessionId
	 * rather than the current account; sessionid is left out when autoSessionId is empty.
	 */
	public static void postForCheckSessionId(Context context,String autoSessionId, String url, Object businessInfo, ApiResponseHandler responseHandler) {
		Map<String, Object> map = new HashMap<String, Object>();
		if(!TextUtils.isEmpty(autoSessionId)) {
			map.put("sessionid", autoSessionId);
		}
		try {
			map.put("clientversion", SDKConstants.SDK_VERSION);
			map.put("platform", "android");
			map.put("version", "1.0");
			map.put("appid", GlobalController.getInstance().getAppId());
			map.put("timestamp", System.currentTimeMillis() + "");
			map.put("securemode", "MD5");
			map.put("packagename", context.getPackageName());
			map.put("deviceid", DeviceIdManager.getInstance().getCurrentDeviceId());

			String originalid = DeviceIdManager.getInstance().getCurrentOriginalId();
			if (!TextUtils.isEmpty(originalid)) {
				map.put("originalid", originalid);
			}

			map.put("reqdata", URLEncoder.encode(convertDatatoSortedJsonString(businessInfo), UTF8));
			map.put("lang", GlobalController.getInstance().getTwoDigitsLowcaseLanguage());
			map.put("sign", generateSign(map));
			StringEntity entity = new StringEntity(convertMaptoJsonString(map));
			responseHandler.setWillResendData(context, url, entity);
			client.post(context, url, headers, entity, null, responseHandler);
			LogUtil.v(TAG, "地址为:" + url + "请求报文为：" + convertMaptoJsonString(map));

			map.put("reqdata", convertDatatoSortedJsonString(businessInfo));
			LogUtil.v(TAG_RAW, "地址为:" + url + "请求报文(数据未编码)为：" + convertMaptoJsonString(map));

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Replays an entity saved by setWillResendData; ApiResponseHandler's retry runnable calls it
	 * with itself as handler, so that handler's callbacks fire again for the new attempt.
	 */
	public static void resend(Context context, String url, HttpEntity resendData, ApiResponseHandler responseHandler) {
		client.post(context, url, resendData, null, responseHandler);
	}
	
	/**
	 * Cancels the requests registered under this activity's context and interrupts those already
	 * running.
	 */
	public static void cancelAll(Activity activity) {
		client.cancelRequests(activity, true);
	}
	
	/**
	 * Example: for {version=1.0, appid=a} the sorted JSON is {"appid":"a","version":"1.0"}, and
	 * the MD5 is taken of that string with the app key appended directly after it.
	 */
	private static String generateSign(Map<String, Object> m) throws NoSuchAlgorithmException {
		Map<String, Object> map = sortMapByKey(m);
		String resultSign = convertDatatoSortedJsonString(map) + GlobalController.getInstance().getAppKey();
		return EncryptUtil.md5(resultSign);
	}
	
	/**
	 * Returns null, not an empty map, for null or empty input; generateSign never reaches that
	 * case because both post methods fill many fields first.
	 */
	public static Map<String, Object> sortMapByKey(Map<String, Object> map) {
		if (map == null || map.isEmpty()) {
			return null;
		}
		Map<String, Object> sortMap = new TreeMap<String, Object>(new MapKeyComparator());
		sortMap.putAll(map);		
		return sortMap;
	}
	
	private static class MapKeyComparator implements Comparator<String> {
		
		@Override
		public int compare(String str1, String str2) {			
			// Plain String.compareTo orders keys by UTF-16 code unit and is case-sensitive, so
			// uppercase keys sort before lowercase ones.
			return str1.compareTo(str2);
		}
	} 

	/**
	 * The key order in this output follows the JSONObject and is not guaranteed sorted, so it is
	 * not the text that was signed; an entry that org.json rejects is skipped and the remaining
	 * entries are still written.
	 */
	public static String convertMaptoJsonString(Map<String, Object> map){
		JSONObject jo = new JSONObject();
		Set<Entry<String, Object>> set = map.entrySet();
		Iterator<Entry<String, Object>> it = set.iterator(); 
		while(it.hasNext()){  
		    Map.Entry<String, Object> entry = it.next(); 
		    try {
				jo.put(entry.getKey(), entry.getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jo.toString();
	}
	
	/**
	 * 
	 * @param data 业务报文实体
	 * @return orgJsonString 转化后的json字符串
	 */
	public static String convertDatatoSortedJsonString(Object data) {
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		String orgJsonString = gson.toJson(data);
		return orgJsonString;
	}
	
	/**
	 * Posts the business object's JSON as the whole UTF-8 body, with no envelope, sign or session
	 * fields. Returns the request handle, or null when the charset is rejected, in which case
	 * nothing is sent.
	 */
	public static RequestHandle postNew(Context context, String url, Object businessInfo, ApiResponseHandler responseHandler){
		RequestHandle ret = null;
		try {
			String body = convertDatatoSortedJsonString(businessInfo);
			StringEntity entity = new StringEntity(body, UTF8);
			responseHandler.setWillResendData(context, url, entity);
            entity.setContentType("application/json;charset=utf-8");
            ret = client.post(context, url, headers, entity, null, responseHandler);
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		}
		return ret;
	}
}
