/*
 * Contract between a screen and its load-state view: each state (loading, empty, failed, success,
 * no network) has a callback, and every state except success also has a factory for the view shown
 * in it.
 */
package com.ixriza.sdk.social.base.load;

import android.view.View;

/**
 * 与loadStateView连结的接口。
 */
public interface LoadStateViewInterface {


	int MESSAGE_ID_COMMON_LOADDATA_START = 0;
	int MESSAGE_ID_COMMON_LOADDATA_EMPTY = 1;
	int MESSAGE_ID_COMMON_LOADDATA_FAILED = 2;
	int MESSAGE_ID_COMMON_LOADDATA_FINISH = 3;
	int MESSAGE_ID_COMMON_LOADDATA_NETWORKERROR = 4;

	/**生成LoadingView*/
	View onCreateLoadingView();

	/**加载开始的时候会触发*/
	void onLoadStart();

	/**生成Data Empty View*/
	View onCreateLoadEmptyView();

	void onLoadEmpty();

	/**生成Loading faile View*/
	View onCreateLoadFailedView();

	void onLoadFailed();

	/**数据请求成功时会触发*/
	void onLoadSuccess();

	/**生成无网络View*/
	View onCreateNetWorkErrorView();

	void onLoadNetWorkError();
}
