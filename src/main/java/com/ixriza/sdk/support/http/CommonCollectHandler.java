/*
 * Completes the cache cycle begun by commonCollect and resend. On a SUCCESS reply it removes the
 * shared-preferences entry named by cacheSPKey and clears the key, so a second success does
 * nothing. On any failure the entry stays for a later resend.
 */
package com.ixriza.sdk.support.http;

import android.text.TextUtils;

import com.ixriza.sdk.common.utils.LogUtil;
import com.ixriza.sdk.support.controller.GlobalController;
import com.ixriza.sdk.support.util.OperatingSPUtil;

public class CommonCollectHandler extends ApiResponseHandler {

	private static final String TAG = "CommonCollectHandler";

	public CommonCollectHandler(String mOption) {
		super(mOption);
	}

	private String cacheSPKey;

	@Override
	protected void onRealSuccess(String jsonString) {
		if (!TextUtils.isEmpty(cacheSPKey)) {
			LogUtil.v(TAG, "接口类型:" + mOption + "发送成功，删除本地缓存");
			OperatingSPUtil.removeByKey(GlobalController.getInstance().getActivity(), cacheSPKey);
			cacheSPKey = null;
		}
	}

	@Override
	protected void onFailed() {
		LogUtil.v(TAG, mOption + "发送一条缓存数据失败, 不清除相应的本地缓存");
	}

	public String getCacheSPKey() {
		return cacheSPKey;
	}

	public void setCacheSPKey(String cacheSPKey) {
		this.cacheSPKey = cacheSPKey;
	}
}
