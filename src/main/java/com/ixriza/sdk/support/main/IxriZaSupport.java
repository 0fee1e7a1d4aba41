/*
 * A static entry point that the game calls to report online status, guide completion, payment,
 * custom events and errors, to open survey pages, to use achievements, to share and to manage
 * push. Each method looks up a singleton controller and forwards its arguments, reading the user
 * id from AuthController's current account at call time. The ReportUtil.report calls pass the
 * activity held by the support GlobalController, which SupportOfferSocial.initSdk stores, so
 * initSdk must run first. Every push method is gated by checkPlayServices, and the host activity
 * should call onResume, onPause and onNewIntent from its matching lifecycle methods after
 * registerPush.
 */
package com.ixriza.sdk.support.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.ixriza.sdk.common.utils.LogUtil;
import com.ixriza.sdk.social.constants.HttpConstants;
import com.ixriza.sdk.social.controller.ActivitySkipController;
import com.ixriza.sdk.social.controller.AuthController;
import com.ixriza.sdk.social.controller.GoogleController;
import com.ixriza.sdk.social.util.StringUtil;
import com.ixriza.sdk.support.ad.PlatformType;
import com.ixriza.sdk.support.ad.ReportUtil;
import com.ixriza.sdk.support.ad.SDTrackSDK;
import com.ixriza.sdk.support.controller.ErrorController;
import com.ixriza.sdk.support.controller.EventController;
import com.ixriza.sdk.support.controller.GlobalController;
import com.ixriza.sdk.support.controller.GuideController;
import com.ixriza.sdk.support.controller.OnlineController;
import com.ixriza.sdk.support.controller.PushController;
import com.ixriza.sdk.support.controller.ShareController;
import com.ixriza.sdk.support.main.callback.IxriZaShareResultCallBack;
import com.ixriza.sdk.support.model.FormParameter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK接口类
 * 
 */
public class IxriZaSupport {
	

	/**
	 * 上报用户在线状态
	 * @param gameuserid 游戏内角色ID
	 * @param serverid 服务器ID
	 */
	public static void reportOnline(String gameuserid, String serverid) {
		// The user id is read when this is called, so a report made before login carries whatever
		// id AuthController holds then.
		String userid = AuthController.getInstance().getCurrentAccountUserId();
		OnlineController.getInstance().collect(gameuserid, serverid, userid);

                // The same event name goes to two reporters, the generic one here and a second one
                // on the next call.
                ReportUtil.report(GlobalController.getInstance().getActivity(), "Android_Online");

                ReportUtil.KochavaReport("Android_Online");
	}
	
	/**
	 * 
	 * 上报完成新手引导
	 * @param gameuserid
	 * @param serverid
	 */
	public static void reportFinishGuide(final String gameuserid, String serverid){
		// Unlike reportOnline, guide completion goes only to the second reporter, not to
		// ReportUtil.report.
		String userid = AuthController.getInstance().getCurrentAccountUserId();
		GuideController.getInstance().collect(gameuserid, serverid, userid);

                ReportUtil.KochavaReport("Android_Guide");
	}
	
	/**
	 * 
	 * 初始化广告上报sdk
	 * @param platformType 
	 * @param appid
	 * @param appkey
	 * @param activity
	 */
	public static void initADs(PlatformType platformType, String appid,
			String appkey, Activity activity) {
		SDTrackSDK.trackInstall(platformType, appid, appkey, activity);
	}
	
	/**
	 * 上报支付
	 */
	public static void reportPay(){
                // Only the event name is sent; no amount or order data is passed on.
                ReportUtil.report(GlobalController.getInstance().getActivity(), "Android_Pay");
	}
	
	/**
	 * 
	 * 动态生成问卷调查界面(WebView)
	 * @param context
	 * @param fromUrl
	 */
	public static void showForms(Context context,String fromUrl) {
		// URLs that don't start with the form base are ignored without any message. For a match,
		// the page is rebuilt from the base URL and fresh parameters, so only the id value is kept
		// from fromUrl.
		if(fromUrl.startsWith(HttpConstants.BASE_FORM_URL)){
			// Without an id parameter the id stays null.
			String id = StringUtil.getUrlIdParam(fromUrl);
			FormParameter formParameter = new FormParameter();
			formParameter.setEntry("GameMail");
			// Takes the first two characters of the language string in lower case, e.g. "en_US"
			// becomes "en". This runs outside the try below, so a string shorter than two
			// characters throws out of showForms.
			formParameter.setLang(com.ixriza.sdk.social.controller.GlobalController.getInstance().getLanguage().toString().substring(0,2).toLowerCase());
			// Milliseconds since the epoch, taken at the time of the call.
			formParameter.setTimestamp(System.currentTimeMillis());
			formParameter.setUserid(AuthController.getInstance().getCurrentAccountUserId());
			formParameter.setId(id);
			
			// If building the parameter string or opening the web view throws, the stack trace is
			// printed and no page is shown.
			try {
				String url = HttpConstants.BASE_FORM_URL + formParameter.toPrames();
				ActivitySkipController.skipToWebViewActivity(context, url);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	
	/**
	 * 解锁成就
	 * @param id 成就ID
	 */
	public static void unlockAchevement(String id){
		GoogleController.getInstance().unlockAchievement(id);
	}
	
	/**
	 * 查询是否可以解锁成就
	 * @return
	 */
	public static boolean isAchievementUnlockable(){
		// Unlocking is reported as possible only while the user is signed in through Google.
		return GoogleController.getInstance().isLoginByGoogle();
	}
	
	/**
	 * 查看成就
	 */
	public static void viewAchievementInfo(){
		GoogleController.getInstance().displayAchievement();
	}
	
	/**
	 * 自定义事件上报
	 * @param eventname 事件名称
	 * @param param 事件参数
	 */
	public static void logEvent(String eventname,Map<String,String> param){
		// A null map is replaced by an empty one, so the event is still reported, with an empty
		// JSON object.
		if(param == null)
			param = new HashMap<String,String>();
		JSONObject data = new JSONObject();
		// If put throws, the loop stops at that key. Keys already added stay in data, and the
		// event is still reported.
		try {
			for (String key : param.keySet()) {
				data.put(key, param.get(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		EventController.getInstance().reportEvent(eventname, data);
	}
	
	/**
	 * 自定义错误上报
	 * @param errorname 错误名称
	 * @param msg 错误信息
	 */
	public static void logError(String errorname,String msg){
		ErrorController.getInstance().reportError(errorname, msg);
	}

	/**
	 * 分享内容到facebook
	 * @param activity 
	 * @param contentUrl 内容链接
	 * @param contentTitle 内容标题
	 * @param imageUrl 图片链接
	 * @param contentDescription 关联文字
	 */
	public static void shareFacebookLinkContent(Activity activity,String contentUrl,String contentTitle,String imageUrl,String contentDescription,IxriZaShareResultCallBack ixriZaShareResultCallBack){
		ShareController.getInstance().share(activity, contentUrl, contentTitle, imageUrl, contentDescription,ixriZaShareResultCallBack);
	}
	
	/**
	 * 注册Push通知
	 * @param activity 通知处理Activity
	 * @param applicationcode 推送应用代码
	 * @param googlenumber google project id
	 */
	public static void registerPush(Activity activity,String applicationcode,String googlenumber){
		// Push is set up only when checkPlayServices accepts the device; otherwise nothing is
		// registered and no error reaches the caller.
		if(checkPlayServices(activity)){
			PushController.getInstance().initPush(activity,applicationcode,googlenumber);
		}
	}
	
	/**
	 * 检查是否支持Google play services
	 * @return
	 */
	private static boolean checkPlayServices(Activity activity){
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
		// SERVICE_VERSION_UPDATE_REQUIRED also counts as usable, so an outdated Play services
		// install still lets push go ahead. Every other non-success code is logged and refused.
		if (resultCode != ConnectionResult.SUCCESS
				&& resultCode != ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
			LogUtil.v("registerPush", "手机Google Service不可用, 不注册推送");
			return false;
		}
		return true;
	}
	
	/**
	 * 在activity的onResume方法中调用
	 * @param activity 
	 */
	public static void onResume(Activity activity){
		// Pairs with onPause. Both make the same check, so registering and unregistering stay in
		// step unless Play services availability changes in between.
		if(checkPlayServices(activity)){
			PushController.getInstance().registerReceivers(activity);
		}
	}
	
	/**
	 * 在activity的onPause方法中调用
	 * @param activity
	 */
	public static void onPause(Activity activity){
		if(checkPlayServices(activity)){
			PushController.getInstance().unregisterReceivers(activity);
		}
	}
	
	/**
	 * 在activity的onNewIntent方法中调用
	 * @param intent
	 * @param activity
	 */
	public static void onNewIntent(Intent intent, Activity activity){
		if(checkPlayServices(activity)){
			// The activity's intent is replaced before checking, so later getIntent calls return
			// this push intent rather than the launch intent.
			activity.setIntent(intent);
			PushController.getInstance().checkMessage(intent,activity);
		}
	}
	
}
