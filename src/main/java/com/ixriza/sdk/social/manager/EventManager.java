/*
 * Builds analytics events for user actions and hands each one to HttpManager.logEvent under a
 * fixed event name. Every public log method starts from a fresh map made by one of two private
 * builders, adds its own fields and sends it, so no map is kept between calls. Error and launch
 * events carry a DeviceInfo snapshot of the device, while the other events carry only the device
 * id. Callers reach the methods through the lazily created singleton.
 */
package com.ixriza.sdk.social.manager;

import com.ixriza.sdk.Global;
import com.ixriza.sdk.common.manager.DeviceIdManager;
import com.ixriza.sdk.social.controller.AppUserController;
import com.ixriza.sdk.social.model.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

public class EventManager {

	/**
	 * Single shared instance, created on the first getInstance call and kept for the life of the
	 * class.
	 */
	private static EventManager analysisManager;

	private EventManager() {

	}

	public static EventManager getInstance() {
		// Null is checked before and again after taking the class lock, so the constructor runs
		// only when no instance has been stored yet.
		if (analysisManager == null) {
			synchronized (EventManager.class) {
				if (analysisManager == null) {
					analysisManager = new EventManager();
				}
			}
		}
		return analysisManager;
	}

	/**
	 * Common fields for plain events: the app user id, the original device id and the creation
	 * time in whole seconds.
	 */
	private Map<String, Object> getBaseRequestMap() {
		Map<String, Object> requestMap = new HashMap<String, Object>();
		long appUserId = AppUserController.getInstance().getAppUserId();
		// An id of zero or below is sent as an empty string instead of a number, so the appUserId
		// key is always present but its value type varies.
		if (appUserId > 0) {
			requestMap.put("appUserId", appUserId);
		} else {
			requestMap.put("appUserId", "");
		}
		requestMap.put("deviceId", DeviceIdManager.getInstance().getCurrentOriginalId());
		// Milliseconds are divided by 1000 and cast to int, e.g. 1700000000123 ms becomes
		// 1700000000, which holds while the seconds fit in an int.
		requestMap.put("createTime", (int) (System.currentTimeMillis() / 1000));
		return requestMap;
	}

	//包含手机信息
	private Map<String, Object> getBaseRequestMapWithDeviceInfo() {
		Map<String, Object> requestMap = new HashMap<>();
		long appUserId = AppUserController.getInstance().getAppUserId();
		if (appUserId > 0) {
			requestMap.put("appUserId", appUserId);
		} else {
			requestMap.put("appUserId", "");
		}
		// A new DeviceInfo is filled from the application context on each call, so error and
		// launch events report the device state when they are logged; unlike the plain builder, no
		// deviceId field is added.
		DeviceInfo deviceInfo = new DeviceInfo();
		deviceInfo.getInfo(Global.getApplicationContext());
		requestMap.put("device", deviceInfo);
		requestMap.put("createTime", (int) (System.currentTimeMillis() / 1000));
		return requestMap;
	}

	/*
		发生错误时打点
	 */
	public void logError(String errorType, String errorMsg) {
		// Uses the device-info map so errors arrive with device details; type and message are put
		// as given, and a HashMap also accepts null for them.
		Map<String, Object> requestMap = getBaseRequestMapWithDeviceInfo();
		requestMap.put("errorType", errorType);
		requestMap.put("errorMsg", errorMsg);
		HttpManager.getInstance().logEvent("error", requestMap);
	}

	/*
		启动应用时打点上报
	 */
	public void logLaunch() {
		Map<String, Object> requestMap = getBaseRequestMapWithDeviceInfo();
		HttpManager.getInstance().logEvent("launch", requestMap);
	}

	/*
		点击讨论Tab
	 */
	public void logDiscussTabClick() {
		Map<String, Object> requestMap = getBaseRequestMap();
		HttpManager.getInstance().logEvent("discussTabClick", requestMap);
	}

	/*
		点击客服Tab
	 */
	public void logSupportTabClick() {
		Map<String, Object> requestMap = getBaseRequestMap();
		HttpManager.getInstance().logEvent("supportTabClick", requestMap);
	}

	/*
		点击信息Tab
	 */
	public void logMessagesTabClick() {
		Map<String, Object> requestMap = getBaseRequestMap();
		HttpManager.getInstance().logEvent("messagesTabClick", requestMap);
	}

	/*
		点击版块Tab
	 */
	public void logBoardsTabClick() {
		Map<String, Object> requestMap = getBaseRequestMap();
		HttpManager.getInstance().logEvent("boardsTabClick", requestMap);
	}

	public static final String APP_SOURCE_BOARD_DETAIL = "boardDetail";
	public static final String APP_SOURCE_REWARDS = "rewards";

	/*
		在帖子详情内浏览大图
	 */
	public void logPostDetailPreview(long postId, String source) {
		// The three photo events send the same payload, post id and source on top of the base
		// fields, and differ only in the event name.
		Map<String, Object> requestMap = getBaseRequestMap();
		requestMap.put("postId", postId);
		requestMap.put("source", source);
		HttpManager.getInstance().logEvent("postDetailPreview", requestMap);
	}

	/*
		在帖子底部点击大图
	 */

	public void logPostPhotoClick(long postId, String source) {
		Map<String, Object> requestMap = getBaseRequestMap();
		requestMap.put("postId", postId);
		requestMap.put("source", source);
		HttpManager.getInstance().logEvent("postPhotoClick", requestMap);
	}

	/*
		在帖子底部保存大图
	 */
	public void logPostPhotoSave(long postId, String source) {
		Map<String, Object> requestMap = getBaseRequestMap();
		requestMap.put("postId", postId);
		requestMap.put("source", source);
		HttpManager.getInstance().logEvent("postPhotoSave", requestMap);
	}
    
	/**
	 * Fixed strings for the type argument of the post-creation events below; the methods put any
	 * string they receive, as no check is made.
	 */
	public static final String POST_TYPE_TEXT = "text";
	public static final String POST_TYPE_PHOTO = "photo";
	public static final String POST_TYPE_STICKER = "sticker";
	/*
		发新帖
	 */
	public void logPostNewClick(String type, long boardId) {
		// The five post-creation events share this payload of type and board id; only the event
		// name passed to logEvent tells them apart.
		Map<String, Object> requestMap = getBaseRequestMap();
		requestMap.put("type", type);
		requestMap.put("boardId", boardId);
		HttpManager.getInstance().logEvent("postNewClick", requestMap);
	}

	/*
		发帖截屏
	 */
	public void logPostScreenshotFinish(String type, long boardId) {
		Map<String, Object> requestMap = getBaseRequestMap();
		requestMap.put("type", type);
		requestMap.put("boardId", boardId);
		HttpManager.getInstance().logEvent("postScreenshotFinish", requestMap);
	}

	/*
		发帖拍照/相册
	 */
	public void logPostPhotoFinish(String type, long boardId) {
		Map<String, Object> requestMap = getBaseRequestMap();
		requestMap.put("type", type);
		requestMap.put("boardId", boardId);
		HttpManager.getInstance().logEvent("postPhotoFinish", requestMap);
	}

	/*
		发帖录音
	 */
	public void logPostRecordFinish(String type, long boardId) {
		Map<String, Object> requestMap = getBaseRequestMap();
		requestMap.put("type", type);
		requestMap.put("boardId", boardId);
		HttpManager.getInstance().logEvent("postRecordFinish", requestMap);
	}

	/*
		点击发送按钮
	 */
	public void logPostFinish(String type, long boardId) {
		Map<String, Object> requestMap = getBaseRequestMap();
		requestMap.put("type", type);
		requestMap.put("boardId", boardId);
		HttpManager.getInstance().logEvent("postFinish", requestMap);
	}

	public static final String POST_SOURCE_HOME = "home";
	public static final String POST_SOURCE_BOARD_POPULAR = "boardPopular";
	public static final String POST_SOURCE_BOARD_LATEST = "boardLatest";
	/*
		点击下载按钮
	 */
	public void logAppDownloadClick(String source) {
		// Only the source string is added here; the post and board fields used by other events are
		// absent.
		Map<String, Object> requestMap = getBaseRequestMap();
		requestMap.put("source", source);
		HttpManager.getInstance().logEvent("appDownloadClick", requestMap);
	}

	public static final String APP_SOURCE_ALL_BOARDS = "allBoards";
	/*
		点击打开按钮
	 */
	public void logAppOpenClick(String source) {
		Map<String, Object> requestMap = getBaseRequestMap();
		requestMap.put("source", source);
		HttpManager.getInstance().logEvent("appOpenClick", requestMap);
	}

	public static final String POST_SOURCE_MESSAGES = "messages";
}
