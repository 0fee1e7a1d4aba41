package com.ixriza.sdk.support.main.callback;

/**
 * 分享结果回调接口
 * 
 */
public interface IxriZaShareResultCallBack {
	/**
	 * These report the outcome of a share started by IxriZaSupport.shareFacebookLinkContent.
	 */
	void onShareSuccess();
	void onShareFailed();
	void onShareCancel();
}
