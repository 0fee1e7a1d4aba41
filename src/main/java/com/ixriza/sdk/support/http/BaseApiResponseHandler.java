/*
 * Adapts the HTTP library's JSON callbacks to two hooks, onSuccess(ApiResponse) and onFailed. An
 * object reply is read into an ApiResponse: rtncode and rtnmsg are copied when non-empty, ok is
 * set only when rtncode equals SUCCESS, and rspdata is URL-decoded into data. Array replies and
 * each failure callback end in onFailed, and mOption labels only the log lines.
 */
package com.ixriza.sdk.support.http;

import android.text.TextUtils;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.ixriza.sdk.common.utils.LogUtil;
import com.ixriza.sdk.common.utils.ToastUtil;
import com.ixriza.sdk.support.controller.GlobalController;
import com.ixriza.sdk.support.util.TelephoneUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract class BaseApiResponseHandler extends JsonHttpResponseHandler {
	protected static final String TAG = BaseApiResponseHandler.class.getName();
	protected static final String TAG_RAW = TAG + "RAW";
	protected String mOption;

	public BaseApiResponseHandler(String mOption) {
		super();
		this.mOption = mOption;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject jsonResult) {
		LogUtil.v(TAG, "接口类型:" + mOption + "原始返回报文:" + jsonResult.toString());
		ApiResponse response = new ApiResponse();
		try {
			if (jsonResult.has("rtncode")) {
				if (!TextUtils.isEmpty((String) jsonResult.get("rtncode"))) {
					response.setRtncode((String) jsonResult.get("rtncode"));
				}

				// The match is exact, so a code such as "success" in lower case leaves ok false.
				if (jsonResult.get("rtncode").equals("SUCCESS")) {
					response.setOk(true);
				}
			}

			if (jsonResult.has("rtnmsg")) {
				if (!TextUtils.isEmpty((String) jsonResult.get("rtnmsg"))) {
					response.setRtnmsg((String) jsonResult.get("rtnmsg"));
				}
			}

			if (jsonResult.has("rspdata")) {
				String rsp_data = jsonResult.getString("rspdata");
				if (!TextUtils.isEmpty(rsp_data)) {
					// Reverses the URL encoding the server applies, so for example "%7B%7D"
					// becomes "{}" before it reaches the subclass.
					response.setData(URLDecoder.decode(rsp_data, ApiHttpClient.UTF8));
					LogUtil.v(TAG_RAW, "接口类型:" + mOption + "返回解码后的业务报文rsp_data=" + response.getData());
				}
			}

			// Dispatched only after every field has been filled, so the subclass sees the complete
			// response.
			onSuccess(response);
		} catch (JSONException e) {
			e.printStackTrace();
			// A reply whose fields cannot be read as expected is treated as a failure instead of
			// reaching onSuccess.
			onFailed();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			onFailed();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		LogUtil.v(TAG, "接口类型:" + mOption + "错误返回报文:errormessage:" + throwable.toString());
		if (throwable != null && throwable.getMessage() != null) {
			throwable.printStackTrace();
			// The toast appears only for a host lookup failure or when no network is reported;
			// onFailed below runs in every case.
			if (throwable.getMessage().contains("UnknownHostException")
					|| "none".equals(TelephoneUtil.getNetStatus(GlobalController.getInstance().getActivity()))) {
				ToastUtil.showToastShort(GlobalController.getInstance().getActivity(), "no internet connection");
			}
		}
		onFailed();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
		LogUtil.v(TAG, "接口类型:" + mOption + "原始返回报文:" + response);
		onFailed();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
		LogUtil.v(TAG, "接口类型:" + mOption + "错误返回报文:" + errorResponse);
		onFailed();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		LogUtil.v(TAG, "接口类型:" + mOption + "错误返回报文:" + responseString);
		onFailed();
	}

	protected abstract void onSuccess(ApiResponse response);

	protected abstract void onFailed();
}
