/*
 * Turns a parsed reply into onRealSuccess with the decoded rspdata when rtncode was SUCCESS, and
 * into onFailed otherwise.
 */
package com.ixriza.sdk.support.http;

public abstract class ApiResponseHandler extends BaseApiResponseHandler {
	@SuppressWarnings("unused")
	protected static final String TAG = ApiResponseHandler.class.getName();

	public ApiResponseHandler(String mOption) {
		super(mOption);
	}

	@Override
	protected void onSuccess(ApiResponse response) {

		if (response.isOk()) {
			onRealSuccess(response.getData());
		}else {
			onFailed();
		}
	}

	protected abstract void onRealSuccess(String jsonString);
}
