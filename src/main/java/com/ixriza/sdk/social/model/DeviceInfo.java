/*
 * Collects device and app details into a JSON object for a device payload. getInfo fills every
 * field from ActivationInfoUtil, ConstantsSPUtil and DeviceIdManager, then copies the fields under
 * lowercase keys that match the field names. Afterwards the getters return the values from the
 * last call. Values set through the setters are overwritten the next time getInfo runs and are
 * never read by it.
 */
package com.ixriza.sdk.social.model;

import android.content.Context;
import android.text.TextUtils;

import com.ixriza.sdk.common.manager.DeviceIdManager;
import com.ixriza.sdk.support.util.ActivationInfoUtil;
import com.ixriza.sdk.support.util.ConstantsSPUtil;

import org.json.JSONObject;

/**
 * 通行证-device上所需要的设备信息
 */
public class DeviceInfo {
    private String platform;  // 平台类型
    private String deviceid;//设备识别号
    private String appversion;  // App的版本号
    private String mac;  // Mac地址
    private String screenwidth;   //屏幕宽
    private String screenheight;  //屏幕高
    private String osversion;  //操作系统版本
    private String network;//网络环境
    private String lang;  // 语言类型
    private String devicemodel;  //设备型号
    private String bundleid;    //app的包名
    private String jailbreak;    //是否越狱
    private String carrier;   //运营商名称
    private String sn;  //SIM卡的序列号
    private String timezone;  //时区设置

    /**
     * Each call reads every source again, so the result reflects the device at call time. With
     * Android's org.json, a put with a null value removes the key instead of storing null. Any
     * source that returns null therefore leaves its key out of the object.
     */
    public JSONObject getInfo(Context context) {
        platform = "android";
        bundleid = ActivationInfoUtil.getBundleID(context);
        appversion = ConstantsSPUtil.getStringFromSP(context, "AppVersion");
        // TextUtils.isEmpty covers both null and an empty string, so a missing or blank stored
        // version is sent as "unknown". This is the only field given a fallback.
        if (TextUtils.isEmpty(appversion)){
            appversion = "unknown";
        }
        osversion = ActivationInfoUtil.getOSVersion();
        // Read from the DeviceIdManager singleton rather than from the context.
        deviceid = DeviceIdManager.getInstance().getCurrentOriginalId();
        jailbreak = ActivationInfoUtil.isJailbreak();
        mac = ActivationInfoUtil.getMACAddress(context);
        devicemodel = ActivationInfoUtil.getDeviceModel();
        screenwidth = ActivationInfoUtil.getScreenWidth(context);
        screenheight = ActivationInfoUtil.getScreenHeight(context);
        network = ActivationInfoUtil.getNetworkType(context);
        carrier = ActivationInfoUtil.getCarrier(context);
        lang = ActivationInfoUtil.getLanguage();
        sn = ActivationInfoUtil.getSimSerialNumber();
        timezone = ActivationInfoUtil.getTimeZone();
        // A new object is built on each call, so earlier results handed to callers are not
        // changed.
        JSONObject obj = new JSONObject();
        try{
            obj.put("platform",platform);
            obj.put("deviceid",deviceid);
            obj.put("appversion",appversion);
            obj.put("mac",mac);
            obj.put("screenwidth", screenwidth);
            obj.put("screenheight", screenheight);
            obj.put("osversion", osversion);
            obj.put("network", network);
            obj.put("lang", lang);
            obj.put("devicemodel", devicemodel);
            obj.put("bundleid", bundleid);
            obj.put("jailbreak", jailbreak);
            obj.put("carrier", carrier);
            obj.put("sn", sn);
            obj.put("timezone", timezone);
        }catch (Exception e){
            e.printStackTrace();
        }

        return obj;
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

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }
}
