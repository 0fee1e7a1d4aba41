/*
 * Gathers a JSON description of the device and app for reports. getInfo reads each value fresh
 * from ActivationInfoUtil, shared preferences, DeviceIdManager and the support GlobalController,
 * logs them all, and puts them under fixed keys. It neither reads nor writes the instance fields;
 * its locals of the same names shadow them. The getters and setters only hold values that a caller
 * sets.
 */
package com.ixriza.sdk.support.model;

import android.content.Context;
import android.text.TextUtils;

import com.ixriza.sdk.common.constants.SDKConstants;
import com.ixriza.sdk.common.manager.DeviceIdManager;
import com.ixriza.sdk.common.utils.LogUtil;
import com.ixriza.sdk.support.controller.GlobalController;
import com.ixriza.sdk.support.util.ActivationInfoUtil;
import com.ixriza.sdk.support.util.ConstantsSPUtil;

import org.json.JSONObject;

public class DeviceInfo {

	private static final String TAG = "DeviceInfo";

	private String appid; // 产品ID
	private String platform; // 手机系统，android/ios
	private String deviceid; // 原始deviceid
	private String sdkversion;// SDK版本
	private String appversion; // 游戏版本
	private String mac; // mac地址
	private String screenwidth; // 手机分辨率
	private String screenheight; // 手机分辨率(高)
	private String osversion; // 操作系统版本
	private String network; // 网络状况，2G、3G、4G、wifi
	private String lang; // 语言国际化标准
	private String devicemodel; // 手机型号
	private String bundleid; // 游戏的apk包名
	/**
	 * getInfo fills this key from ActivationInfoUtil.isJailbreak even on Android.
	 */
	private String jailbreak; // ios是否越狱，0/1
	private String channel; // 渠道号
	private String carrier; // 当前运营商
	private String sn; // 序列号
	private String imei; // 国际移动设备身份码
	private String androidid; // Android ID

	/**
	 * Returns a new object on each call, so values such as network and carrier reflect the moment
	 * of the call.
	 */
	public JSONObject getInfo(Context context) {

		String bundleid = ActivationInfoUtil.getBundleID(context); // 游戏包名
		// Read from the shared preferences key "AppVersion". A missing or empty value becomes
		// "unknown", so this key is always present.
		String appversion = ConstantsSPUtil.getStringFromSP(context,
				"AppVersion");
		// 读取不到则为unknown
		if (TextUtils.isEmpty(appversion)) {
			appversion = "unknown";
		}
		String osVersion = ActivationInfoUtil.getOSVersion();
		String deviceID = DeviceIdManager.getInstance().getCurrentOriginalId();
		String androidID = ActivationInfoUtil.getAndroidID(context);
		String imei = ActivationInfoUtil.getImei(context);
		String jailbreak = ActivationInfoUtil.isJailbreak();
		String mac = ActivationInfoUtil.getMACAddress(context);
		String devicemodel = ActivationInfoUtil.getDeviceModel();
		String screenWidth = ActivationInfoUtil.getScreenWidth(context);
		String screenHeight = ActivationInfoUtil.getScreenHeight(context);
		String network = ActivationInfoUtil.getNetworkType(context);
		String carrier = ActivationInfoUtil.getCarrier(context);
		// Whatever initSdk stored; before initSdk runs this may not be set yet.
		String channel = GlobalController.getInstance().getChannel();
		String lang = ActivationInfoUtil.getLanguage();
		String sn = ActivationInfoUtil.getSimSerialNumber();
		// Timezone is sent in the JSON but has no matching field or accessor in this class.
		String timezone = ActivationInfoUtil.getTimeZone();
		String sdkversion = SDKConstants.SDK_VERSION;
		String platform = "android";

		// The channel appears twice in this log line; the JSON holds it once.
		LogUtil.v(TAG, "设备信息为:" + "bundleid: " + bundleid
				+ ",channel: " + channel + ",appversion: " + appversion
				+ ",platform: " + platform + ",osVersion: " + osVersion
				+ ",deviceID: " + deviceID + ",androidID: " + androidID
				+ ",imei: " + imei + ",jailbreak: " + jailbreak + ",mac: "
				+ mac + ",devicemodel: " + devicemodel + ",screenWidth: "
				+ screenWidth + ",screenHeight: " + screenHeight
				+ ",network: " + network + ",channel: " + channel
				+ ",carrier: " + carrier + ",lang: " + lang + ",sn: " + sn
				+ ",sdkversion: " + sdkversion + ",timezone: " + timezone);

		JSONObject obj = new JSONObject();
		// With Android's org.json, putting a null value removes the key, so any source that
		// returns null leaves its key out rather than sending null.
		try {
			obj.put("platform", platform);
			obj.put("deviceid", deviceID);
			obj.put("appversion", appversion);
			obj.put("mac", mac);
			obj.put("screenwidth", screenWidth);
			obj.put("screenheight", screenHeight);
			obj.put("osversion", osVersion);
			obj.put("network", network);
			obj.put("lang", lang);
			obj.put("devicemodel", devicemodel);
			obj.put("bundleid", bundleid);
			obj.put("jailbreak", jailbreak);
			obj.put("channel", channel);
			obj.put("carrier", carrier);
			obj.put("sn", sn);
			obj.put("imei", imei);
			obj.put("androidid", androidID);
			obj.put("timezone", timezone);
			obj.put("sdkversion", sdkversion);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return obj;
	}

	/**
	 * These accessors only touch the fields; calling a setter does not change what getInfo
	 * returns.
	 */
	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public String getSdkversion() {
		return sdkversion;
	}

	public void setSdkversion(String sdkversion) {
		this.sdkversion = sdkversion;
	}

	public String getAppversion() {
		return appversion;
	}

	public void setAppversion(String appversion) {
		this.appversion = appversion;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getScreenwidth() {
		return screenwidth;
	}

	public void setScreenwidth(String screenwidth) {
		this.screenwidth = screenwidth;
	}

	public String getScreenheight() {
		return screenheight;
	}

	public void setScreenheight(String screenheight) {
		this.screenheight = screenheight;
	}

	public String getOsversion() {
		return osversion;
	}

	public void setOsversion(String osversion) {
		this.osversion = osversion;
	}

	public String getNetwork() {
		return network;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public String getDevicemodel() {
		return devicemodel;
	}

	public void setDevicemodel(String devicemodel) {
		this.devicemodel = devicemodel;
	}

	public String getBundleid() {
		return bundleid;
	}

	public void setBundleid(String bundleid) {
		this.bundleid = bundleid;
	}

	public String getJailbreak() {
		return jailbreak;
	}

	public void setJailbreak(String jailbreak) {
		this.jailbreak = jailbreak;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getCarrier() {
		return carrier;
	}

	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getAndroidid() {
		return androidid;
	}

	/**
	 * Unrelated to the "androidid" key in getInfo, which is always read from
	 * ActivationInfoUtil.getAndroidID.
	 */
	public void setAndroidid(String androidid) {
		this.androidid = androidid;
	}

}
