/*
 * Replays stored statistics requests one at a time. autoResendData loads all entries from
 * OperatingSPUtil into failDataMaps, removes one URL and its saved body, and resends it. It then
 * calls itself from both the success and failure handlers until no entry is left.
 */
package com.ixriza.sdk.support.controller;

import com.ixriza.sdk.common.utils.LogUtil;
import com.ixriza.sdk.support.http.ApiHttpClient;
import com.ixriza.sdk.support.http.CommonCollectHandler;
import com.ixriza.sdk.support.util.OperatingSPUtil;

import java.util.Iterator;
import java.util.Map;

/**
 * Desc: sdk 统计数据重发控制类
 */
public class ResendController extends BaseController{
	private static ResendController resendController;
	/**
	 * Null means the next call loads from storage; non-null holds the entries still to send in the
	 * current run.
	 */
	private Map<String, ?> failDataMaps = null;

	private ResendController(){

	}

	public static ResendController getInstance(){
		if(resendController == null){
			resendController = new ResendController();
		}
		return resendController;
	}

	/**
	 * 自动重发数据
	 * 逻辑为：发送完成之后在递归调用
	 */
	public void autoResendData(){
		if (null == failDataMaps) {
			// 获取缓存中的请求数据
			failDataMaps = OperatingSPUtil.getSpAllData(GlobalController.getInstance().getActivity());
			LogUtil.v("ActiveController", "开始重发缓存中的数据,一共有"+failDataMaps.size()+"条数据");
		}
		//缓存不为空则开始发送
		if (!failDataMaps.isEmpty()) {
			Iterator<String> iterator = failDataMaps.keySet().iterator();

			if (iterator.hasNext()) {
				// 取出一条数据并递归调用自己的方法
				String url = iterator.next();
				// The entry is removed before sending, so each stored request is tried once per
				// run even if the resend fails.
				String requestMap = (String) failDataMaps.remove(url);

				ApiHttpClient.resend(url, requestMap, new CommonCollectHandler("ResendController") {
					@Override
					protected void onRealSuccess(String jsonString) {
						super.onRealSuccess(jsonString);
						autoResendData();
					}

					@Override
					protected void onFailed() {
						super.onFailed();
						autoResendData();
					}
				});
			}else{
				LogUtil.v("ActiveController", "缓存数据已发送发送完毕");
			}
		}else{
			LogUtil.v("ActiveController", "没有需要发送的缓存数据");
			// Reset to null so the next autoResendData, such as after another activation, reloads
			// from storage.
			failDataMaps = null;
		}
	}

}
