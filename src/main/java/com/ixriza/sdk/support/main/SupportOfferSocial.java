/*
 * Sets up the SDK's global state and sends the startup, login, register and snapshot reports.
 * initSdk starts a background fetch of the advertising id and then stores the activity, channel,
 * app id and key in GlobalController. After the fetch ends, whether or not it succeeds, the
 * activation report is posted back to the UI thread. When initSdk runs on the UI thread, that
 * posted report runs only after initSdk returns, so it sees the stored settings.
 */
package com.ixriza.sdk.support.main;

import android.app.Activity;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.ixriza.sdk.common.constants.ConfigConstants;
import com.ixriza.sdk.common.utils.LogUtil;
import com.ixriza.sdk.common.utils.MD5Util;
import com.ixriza.sdk.support.ad.ReportUtil;
import com.ixriza.sdk.support.constants.HttpConstants;
import com.ixriza.sdk.support.controller.ActiveController;
import com.ixriza.sdk.support.controller.GlobalController;
import com.ixriza.sdk.support.controller.LoginController;
import com.ixriza.sdk.support.controller.RegisterPushTokenController;
import com.ixriza.sdk.support.controller.SnapshotController;

import java.util.UUID;

public class SupportOfferSocial{

	/**
	 * initAdid starts its thread first, so the id lookup overlaps the setup below.
	 */
	public static void initSdk(Activity activity,String appid,String appkey,String channel){
		initAdid(activity);
		FlurryAgent.init(activity, ConfigConstants.FLURRY_KEY);
		// 设置全局Activity
		GlobalController.getInstance().setActivity(activity);
		// 设置渠道号
		GlobalController.getInstance().setChannel(channel);
		// 设置APPID
		GlobalController.getInstance().setAppId(appid);
		// 设置APPKEY
		GlobalController.getInstance().setAppKey(appkey);
	}
	
	/**
	 * 上报系统启动
	 *  
	 */
	private static void reportActivation() {
		// Startup is sent both to the activation URL and as the "Android_Open" event.
		ActiveController.getInstance().collect(HttpConstants.ACTIVE_URL);
                ReportUtil.report(GlobalController.getInstance().getActivity(), "Android_Open");
	}

	/**
	 * 上报用户登录行为
	 * 
	 */
	public static void reportLogin(String userid) {
		LoginController.getInstance().collect(userid);
		// The push token is registered with this user id right after the login is recorded.
		RegisterPushTokenController.getInstance().registerToken(GlobalController.getInstance().getActivity(),userid);
	}

	/**
	 *上报用户注册行为
	 * 
	 */
	public static void reportRegister() {
              ReportUtil.report(GlobalController.getInstance().getActivity(), "Android_Register"); 
	}
	
	/**
	 * 初始化ADID
	 */
	private static void initAdid(final Activity activity){
		// The advertising id lookup blocks and may not run on the main thread, so it runs on its
		// own thread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity);
					// If the lookup throws, no adid is stored, but activation is still reported
					// because the UI post below is outside the try.
					GlobalController.getInstance().setAdid(adInfo.getId());
					LogUtil.v("ADID", adInfo.getId());
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						//上报启动
						reportActivation();
					}
				});
			}
		}).start();
	}
	
	/**
	 * 上报设备快照信息
	 */
	protected static String reportSnapshot(String sdkversion){
		// Each call makes a new id, the MD5 of a random UUID. It is returned so the caller can tie
		// later data to this snapshot.
		String snapshotid = MD5Util.ONEMD5(UUID.randomUUID().toString());
		SnapshotController.getInstance().collect(snapshotid,sdkversion);
		return snapshotid;
	}

	
}
