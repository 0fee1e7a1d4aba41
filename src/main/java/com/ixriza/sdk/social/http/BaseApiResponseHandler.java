/*
 * Turns raw text responses into ApiResponse objects and routes every outcome to hooks that
 * subclasses can override. A parsed reply is marked ok when its return code is SUCCESS, and its
 * rspdata is URL-decoded before onSuccess(ApiResponse) sees it. Parse errors, server failure codes
 * and transport failures all end in onRequestFailure, which picks a toast and calls either
 * onNetWorkError or both onNotNetWorkError methods. onRequestFinish runs once after each response
 * or failure callback.
 */
package com.ixriza.sdk.social.http;

import android.text.TextUtils;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixriza.sdk.R;
import com.ixriza.sdk.common.utils.LogUtil;
import com.ixriza.sdk.common.utils.ToastUtil;
import com.ixriza.sdk.social.constants.RtnCodeConstants;
import com.ixriza.sdk.social.controller.GlobalController;
import com.ixriza.sdk.social.util.GsonUtil;
import com.ixriza.sdk.social.util.TelephoneUtil;

import java.net.URLDecoder;
import java.util.Arrays;

import org.apache.http.Header;

abstract class BaseApiResponseHandler extends TextHttpResponseHandler {

	protected static final String TAG = "BaseApiResponseHandler";

	protected static final String TAG_RAW = TAG + "_RAW";

	private final String ERROR_MESSAGE_FORMAT_ERROR = "报文格式错误";

	protected String mOption;

	protected boolean isToast = false;

	public BaseApiResponseHandler() {

	}

	public BaseApiResponseHandler(String mOption) {
		this.mOption = mOption;
	}
	
	public BaseApiResponseHandler setOption(String mOption) {
		this.mOption = mOption;
		return this;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		ApiResponse response = new ApiResponse();
		try {
			// A reply without rtncode throws on the equals call, and the catch reports that as a
			// format error, just like a parse failure.
			response = GsonUtil.pareModel(ApiResponse.class, responseString);
			if (response.getRtncode().equals("SUCCESS")) {
				response.setOk(true);
			}
            if(!TextUtils.isEmpty(response.getRspdata())) {
                response.setRspdata(URLDecoder.decode(response.getRspdata(), ApiHttpClient.UTF8));
                LogUtil.v(TAG_RAW, "接口类型:" + mOption + "返回解码后的业务报文rsp_data=" + response.getRspdata());
            }
			// This call sits inside the try, so an exception thrown by subclass success code is
			// also reported as a format error.
			onSuccess(response);
		} catch (Exception e) {
            e.printStackTrace();
			onServerFailure(ERROR_MESSAGE_FORMAT_ERROR, ERROR_MESSAGE_FORMAT_ERROR);
		}
		onRequestFinish();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		LogUtil.e(TAG, "接口类型:" + mOption + "失败回调到onFailure," + "错误为:" + throwable.toString());
		// Transport failures pass their throwable on, so onRequestFailure takes its network
		// branch, with the format-error text as the error code.
		onRequestFailure(throwable, ERROR_MESSAGE_FORMAT_ERROR, ERROR_MESSAGE_FORMAT_ERROR);
		onRequestFinish();
	}

	protected abstract void onSuccess(ApiResponse response);

	/**
	 * 网络请求成功,服务器返回失败信息
	 */
	protected void onServerFailure(String errorCode, String errorMsg) {
		LogUtil.v(TAG, "接口类型:" + mOption + " errorCode: " + errorCode + " errorMsg: " + errorMsg);
		onRequestFailure(null, errorCode, errorMsg);
	}

	/**
	 * 有异常和失败,都会调用这个函数
	 */
	protected void onRequestFailure(Throwable throwable, String errorCode, String errorMsg) {
		// A null throwable means the server answered with a failure code or its reply could not be
		// parsed. Toasts here depend on isToast, and a code that matches no known case shows the
		// server's own message.
		if (throwable == null) {
			if (isToast) {
                // The literal equals ERROR_MESSAGE_FORMAT_ERROR, so parse failures get the generic
                // server-error toast.
                if (Arrays.asList(RtnCodeConstants.ERROR_ARRAY).contains(errorCode) || (errorCode != null && errorCode.equals("报文格式错误"))) {
					ToastUtil.showToastShort(GlobalController.getInstance().getGameMainActivity(), R.string.sdk_server_error_tooltip);
                } else if (errorCode != null && errorCode.equals("INVALID_AUTHFAIL")) {
                    ToastUtil.showToastShort(GlobalController.getInstance().getGameMainActivity(), R.string.sdk_session_expired_tooltip);
				} else {
					ToastUtil.showToastShort(GlobalController.getInstance().getGameMainActivity(), errorMsg);
				}

			}
			onNotNetWorkError();
			onNotNetWorkError(errorCode);
		} else {
			throwable.printStackTrace();
			String netStatus = TelephoneUtil.getNetStatus(GlobalController.getInstance().getGameMainActivity());
			// With no network the toast is shown even when isToast is false, and only
			// onNetWorkError runs; otherwise both onNotNetWorkError methods run.
			if ("none".equals(netStatus)) {
				ToastUtil.showToastShort(GlobalController.getInstance().getGameMainActivity(), R.string.sdk_no_internet_connection_message);
				onNetWorkError();
			} else {
				if (isToast) {
					ToastUtil.showToastShort(GlobalController.getInstance().getGameMainActivity(), R.string.sdk_no_internet_connection_message);
				}
				onNotNetWorkError();
				onNotNetWorkError(errorCode);
			}
		}
	}

	/**
	 * 没有网络连接（手机当前无、断开网络连接）
	 */
	protected void onNetWorkError() {

	}

	/**
	 * 非无网络连接的失败（服务器返回失败、报文解析异常、请求异常等）
	 */
	protected void onNotNetWorkError() {

	}

	/**
	 * 非无网络连接的失败（服务器返回失败、报文解析异常、请求异常等）
	 */
	protected void onNotNetWorkError(String errorinfo) {

	}

	protected void onRequestFinish() {

	}
}
