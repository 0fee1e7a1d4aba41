/*
 * Builds signed JSON request envelopes and posts them through one shared asynchronous client
 * carrying a fixed User-Agent and Connection: close header. post and commonCollect put a business
 * map, as URL-encoded JSON, into reqdata beside app id, timestamp and version fields. They then
 * sign the envelope with an MD5 of its key-sorted JSON plus the app key. commonCollect also stores
 * the finished envelope in shared preferences under timestamp&url and gives that key to the
 * handler, so resend can replay it later and a successful reply can remove it.
 */
package com.ixriza.sdk.support.http;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixriza.sdk.common.constants.SDKConstants;
import com.ixriza.sdk.common.utils.EncryptUtil;
import com.ixriza.sdk.common.utils.LogUtil;
import com.ixriza.sdk.support.controller.GlobalController;
import com.ixriza.sdk.support.model.DeviceInfo;
import com.ixriza.sdk.support.util.OperatingSPUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiHttpClient {

	private static final String TAG = "ApiHttpClient";
	private static final String TAG_RAW = "ApiHttpClient_RAW";
	public static final String UTF8 = "utf-8";

	private static AsyncHttpClient client = new AsyncHttpClient();
	/**
	 * Built once in the static block and sent with every request from this class.
	 */
	private static Header[] headers;

	static {
		// Lets the client follow redirects that return to an earlier address.
		client.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects", true);
		BasicHeader headerUserAgent = new BasicHeader("User-Agent", getUAString());
		BasicHeader headerConnection = new BasicHeader("Connection", "close");
		headers = new Header[] { headerUserAgent, headerConnection };
		// Automatic retries are turned off; a failed post is retried only through the cached
		// envelope and resend.
		client.setMaxRetriesAndTimeout(0, 20 * 1000);
		client.setTimeout(20 * 1000);
		client.setConnectTimeout(20 * 1000);
		client.setResponseTimeout(20 * 1000);
	}


	/**
	 * Runs during class initialization, so GlobalController must already hold an activity when
	 * this class is first touched.
	 */
	private static String getUAString() {
		WebView webview = new WebView(GlobalController.getInstance().getActivity());
		webview.layout(0, 0, 0, 0);
		WebSettings settings = webview.getSettings();
		return settings.getUserAgentString();
	}

	public static void post(String url, Map<String, Object> businessMap, String timestamp,
			AsyncHttpResponseHandler handler) {
		// post envelopes carry packagename; commonCollect envelopes do not.
		Map<String, Object> reqMap = new HashMap<String, Object>();
		try {
			reqMap.put("version", "1.0");
			reqMap.put("appid", GlobalController.getInstance().getAppId());
			reqMap.put("timestamp", timestamp);
			reqMap.put("securemode", "MD5");
			reqMap.put("reqdata",
					URLEncoder.encode(convertMaptoJsonString(businessMap), UTF8));
			reqMap.put("clientversion", SDKConstants.SDK_VERSION);
			reqMap.put("platform", "android");
			reqMap.put("packagename", GlobalController.getInstance().getActivity().getPackageName());
			// The sign must be computed after every other field is in place, because it covers all
			// keys present; a field added after this line would be sent unsigned.
			reqMap.put("sign", generateSign(reqMap));

			HttpEntity content = new StringEntity(convertMaptoJsonString(reqMap));
			client.post(GlobalController.getInstance().getActivity(), url, headers,
					content, null, handler);
			// The entity is already built, so swapping reqdata back to raw JSON below changes only
			// the log text, not the request that was sent.
			LogUtil.v(TAG_RAW, "地址为:" + url + "请求报文(数据未编码)为：" + convertMaptoJsonString(businessMap));
			reqMap.put("reqdata", convertMaptoJsonString(businessMap));
			LogUtil.v(TAG, "地址为:" + url + "请求报文(数据已编码)为" + convertMaptoJsonString(reqMap));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

	}

	public static void commonCollect(String url, Map<String, Object> businessMap, String timestamp,
			CommonCollectHandler handler) {
		Map<String, Object> reqMap = new HashMap<String, Object>();
		try {
			reqMap.put("version", "1.0");
			reqMap.put("appid", GlobalController.getInstance().getAppId());
			reqMap.put("timestamp", timestamp);
			reqMap.put("securemode", "MD5");
			// The business entries are merged over the device information before encoding.
			String reqdataString = convertCollectJsonString(businessMap);
			reqMap.put("reqdata", URLEncoder.encode(reqdataString, UTF8));
			reqMap.put("clientversion", SDKConstants.SDK_VERSION);
			reqMap.put("platform", "android");
			reqMap.put("sign", generateSign(reqMap));
			String reqMapString = convertMaptoJsonString(reqMap);
			// For example, timestamp 100 and url U give key 100&U; resend recovers U by cutting
			// after the first '&', which works because the timestamp holds no '&'.
			String key = timestamp + "&" + url;
			// The envelope is cached before the post, so a reply that never arrives or fails
			// leaves it in place for a later resend.
			OperatingSPUtil.putStringToSP(GlobalController.getInstance().getActivity(), key, reqMapString);
			handler.setCacheSPKey(key);

			HttpEntity content = new StringEntity(reqMapString);
			client.post(GlobalController.getInstance().getActivity(), url, headers,
					content, null, handler);
			LogUtil.v(TAG, "(数据未编码)地址为:" + url + "设备参数为：" + convertCollectJsonString(businessMap));
			reqMap.put("reqdata", convertCollectJsonString(businessMap));
			LogUtil.v(TAG, "(数据未编码)地址为:" + url + "请求报文为" + convertMaptoJsonString(reqMap));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replays a stored envelope unchanged, so its original timestamp and sign are sent again.
	 */
	public static void resend(String key, String value, CommonCollectHandler handler) {
		handler.setCacheSPKey(key);
		try {
			HttpEntity content = new StringEntity(value);
			String url = key.substring(key.indexOf("&") + 1);
			client.post(GlobalController.getInstance().getActivity(), url, headers, content, null, handler);
			LogUtil.v(TAG, "缓存数据已发送,如果失败下次将继续发送,准备发送下一条");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cancels the requests tied to the current activity and interrupts those already running.
	 */
	public static void cancelAll() {
		client.cancelRequests(GlobalController.getInstance().getActivity(), true);
	}

	/**
	 * Signs the key-sorted Gson form of the map with the app key appended, so the result does not
	 * depend on the map's own iteration order.
	 */
	private static String generateSign(Map<String, Object> businessMap) throws NoSuchAlgorithmException {
		Map<String, Object> resultMap = sortMapByKey(businessMap);
		return EncryptUtil.md5(convertMaptoSortedJsonString(resultMap) + GlobalController.getInstance().getAppKey());
	}

	private static Map<String, Object> sortMapByKey(Map<String, Object> map) {
		if (map == null || map.isEmpty()) {
			return null;
		}

		// A TreeMap iterates in key order, so Gson writes the keys alphabetically, for example
		// appid before version.
		Map<String, Object> sortMap = new TreeMap<String, Object>(new MapKeyComparator());

		sortMap.putAll(map);

		return sortMap;
	}

	private static class MapKeyComparator implements Comparator<String> {

		@Override
		public int compare(String str1, String str2) {
			return str1.compareTo(str2);
		}
	}

	/**
	 * An entry that JSONObject rejects is logged and left out while the rest are still written.
	 */
	private static String convertMaptoJsonString(Map<String, Object> map) {

		String jsonString;
		JSONObject jo = new JSONObject();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			try {
				jo.put(entry.getKey(), entry.getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		jsonString = jo.toString();
		return jsonString;
	}

	/**
	 * The device fields come first; a business key with the same name overwrites the device value.
	 */
	private static String convertCollectJsonString(Map<String, Object> map) {

		String jsonString;
		DeviceInfo deviceInfo = new DeviceInfo();
		JSONObject jo = deviceInfo.getInfo(GlobalController.getInstance().getActivity());
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			try {
				jo.put(entry.getKey(), entry.getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		jsonString = jo.toString();
		return jsonString;
	}

	private static String convertMaptoSortedJsonString(Map<String, Object> map) {
		Gson gson = new Gson();
		String result = gson.toJson(map);

		return result;
	}
}
