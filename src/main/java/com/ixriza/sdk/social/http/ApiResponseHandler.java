/*
 * Adds retry and success handling on top of BaseApiResponseHandler's parsing. A reply whose return
 * code is SUCCESS reaches onRealSuccess with the decoded data. A transport failure goes through
 * the base failure handling and then, when resending is enabled, schedules a replay on
 * resendHandler of the entity recorded by setWillResendData. Retry hooks let subclasses react to
 * the first retry, to each attempt and to the end of retries, and a maintenance return code can
 * raise a dialog.
 */
package com.ixriza.sdk.social.http;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.ixriza.sdk.R;
import com.ixriza.sdk.common.manager.CurrentActivityManager;
import com.ixriza.sdk.common.utils.LogUtil;
import com.ixriza.sdk.social.controller.DialogSkipController;
import com.ixriza.sdk.social.controller.GlobalController;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public abstract class ApiResponseHandler extends BaseApiResponseHandler {

	protected static final String TAG = "ApiResponseHandler";
    
    private boolean isRetrying = false;
	
	private boolean isMaintenanceTip = true;

	/**
	 * Retries posted from this constructor run on the main thread's looper; the String constructor
	 * and setOption instead create a missing handler with new Handler(), which binds to the
	 * calling thread's looper and fails if that thread has none.
	 */
	public ApiResponseHandler() {
		resendHandler = new Handler(Looper.getMainLooper());
	}
	
	public ApiResponseHandler(String mOption) {
		super.setOption(mOption);
		if(resendHandler == null) {
			resendHandler = new Handler();
		}
	}
	
	@Override
	public ApiResponseHandler setOption(String mOption) {
		super.setOption(mOption);
		if (resendHandler == null) {
			resendHandler = new Handler();
		}
		return this;
	}

	public ApiResponseHandler setToast(boolean isToast) {
		this.isToast = isToast;
		return this;
	}

	private Handler resendHandler;
	/**
	 * 未处理成功时在重试的最大次数
	 */
	private int resendMaxCount = 9999;
	/**
	 * 设置是否要重发数据，默认不需要重发
	 */
	private boolean ifFailIsResend = false;
	/**
	 * 重试的计数
	 */
	private int resendIndex = 0;
	/** 重试的间隔时间默认设置是5s*/
	private int intervalTime = 5000;
	/**
	 * 重发数据时使用的请求信息
	 */
	private Context context;
	private HttpEntity entity;
	private String url;
	
	/**
	 * ApiHttpClient calls this before each post, so a retry replays that exact body, including its
	 * original timestamp and sign.
	 */
	public void setWillResendData(Context context, String url, HttpEntity entity) {
		this.context = context;
		this.url = url;
		this.entity = entity;
	}

	@Override
	protected void onSuccess(ApiResponse response) {
		// Clearing the retry state here also turns resending off, so a caller that reuses this
		// handler must call setIfFailIsResend(true) again.
		if (response.isOk()) {
			ifFailIsResend = false;
			resendIndex = 0;
			isRetrying = false;
			onRealSuccess(response.getRspdata());
		} else {
			// A reply with a failure return code only reports the error; it never triggers resend,
			// which is reached only through onFailure.
			onServerFailure(response.getRtncode(), response.getRtnmsg());
		}
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		// The base handling runs first, so onRequestFailure and onRequestFinish fire for every
		// failed attempt, even when another retry is then scheduled.
		super.onFailure(statusCode, headers, responseString, throwable);
		resend();
	}
	
	/**
	 * 在需要重新发送请求的时候进行调用,可设置发送次数
	 */
	public void resend() {
		if (ifFailIsResend) {
			// The delay grows linearly: with the default 5000 ms interval the first retry waits 5
			// s, the second 10 s and the third 15 s. With resendMaxCount set to 3, the fourth
			// failure takes the else branch, which resets the count and calls onRetryTimesOver.
			if (resendIndex < resendMaxCount) {
				resendIndex++;
				if (resendIndex == 1) {
					onRetryFirst();
				}
				resendHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						LogUtil.v(TAG, "接口:" + mOption + "正在进行第" + resendIndex + "次数据重发");
						onRetryDoing(resendIndex);
						isRetrying = true;
						ApiHttpClient.resend(context, url, entity, ApiResponseHandler.this);
					}
				}, resendIndex * intervalTime);
			} else {
				LogUtil.v(TAG, "接口:" + mOption + "设置重发次数为:" + resendIndex + ",已经重发" + resendIndex + "次" + ", 将不再重发");
				resendIndex = 0;
				isRetrying = false;
				onRetryTimesOver();
			}
		}
	}

	protected abstract void onRealSuccess(String data);

	@Override
	protected void onRequestFailure(Throwable throwable, String errorCode, String errorMsg) {
		// The dialog appears only when a current activity exists; its button closes the dialog and
		// removes all SDK activities. The base handling still runs afterwards, so the usual toast
		// and error hooks fire as well.
		if (errorCode != null && errorCode.equals("SYSTEM_MAINTENANCE") && isMaintenanceTip) {
			Activity activity = CurrentActivityManager.getInstance().getCurrentActivity();
			if (activity != null) {
				DialogSkipController.getInstance().skipToCommonWarnDialog(activity, 3, activity.getString(R.string.sdk_tips_title), errorMsg, false, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DialogSkipController.getInstance().dismissCurrentDialog();
						GlobalController.getInstance().removeAllSdkActivity();
					}
				});
			}
		}
		super.onRequestFailure(throwable, errorCode, errorMsg);
	}
	
	/**
	 * 第一次重试进行调用
	 */
	public void onRetryFirst(){}
	

	public void onRetryDoing(int resendCount){}

	
	/**
	 * 超过设置的重发次数之后进行调用一次
	 */
	public void onRetryTimesOver(){}

	public boolean isIfFailIsResend() {
		return ifFailIsResend;
	}
	public void setIfFailIsResend(boolean ifFailIsResend) {
		this.ifFailIsResend = ifFailIsResend;
	}
	public int getResendMaxCount() {
		return resendMaxCount;
	}
	public void setResendMaxCount(int resendMaxCount) {
		this.resendMaxCount = resendMaxCount;
	}

	public int getIntervalTime() {
		return intervalTime;
	}

	public void setIntervalTime(int intervalTime) {
		this.intervalTime = intervalTime;
	}

	public boolean isRetrying() {
		return isRetrying;
	}

	public boolean isMaintenanceTip() {
		return isMaintenanceTip;
	}

	public void setIsMaintenanceTip(boolean isMaintenanceTip) {
		this.isMaintenanceTip = isMaintenanceTip;
	}

}
