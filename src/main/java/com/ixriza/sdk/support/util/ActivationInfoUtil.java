/*
 * Collects device facts for activation and push registration, each returned as a String by its own
 * static method. The sources are the Context, android.os.Build, the default TimeZone, two fixed
 * file paths and social.util.TelephoneUtil. Android ID and carrier are turned into an empty string
 * when the platform gives null. Values taken from TelephoneUtil are passed on as that class
 * returns them.
 */
package com.ixriza.sdk.support.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ixriza.sdk.social.util.TelephoneUtil;

import java.io.File;
import java.util.TimeZone;

/**
 * Device facts sent with activation and push registration, all as text. The identifiers, network
 * and language come from social.util.TelephoneUtil.
 */
public class ActivationInfoUtil {

    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings.Secure.getString can return null, so the null check keeps the result non-null.
        return id == null ? "" : id;
    }

    public static String getBundleID(Context context) {
        return context.getPackageName();
    }

    public static String getCarrier(Context context) {
        // getSystemService can return null when no telephony service exists. The carrier then
        // comes back as an empty string instead of failing.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String carrier = tm != null ? tm.getNetworkOperatorName() : null;
        return carrier == null ? "" : carrier;
    }

    public static String getImei(Context context) {
        return TelephoneUtil.getIMEI(context);
    }

    public static String getMACAddress(Context context) {
        return TelephoneUtil.getMacAddress(context);
    }

    public static String getNetworkType(Context context) {
        return TelephoneUtil.getNetStatus(context);
    }

    public static String getScreenWidth(Context context) {
        // Width comes from TelephoneUtil, while height is read directly as
        // DisplayMetrics.heightPixels. Both are turned into decimal text.
        return String.valueOf(TelephoneUtil.getPhoneWidth(context));
    }

    public static String getScreenHeight(Context context) {
        return String.valueOf(context.getResources().getDisplayMetrics().heightPixels);
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getLanguage() {
        return TelephoneUtil.getLanguage();
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSimSerialNumber() {
        return TelephoneUtil.getSimSerialNumber();
    }

    public static String getTimeZone() {
        // An IANA zone ID such as "Asia/Shanghai", not an offset.
        return TimeZone.getDefault().getID();
    }

    /**
     * "1" when an su binary is present (a rooted device), else "0".
     */
    public static String isJailbreak() {
        // Only these two paths are checked. An su binary anywhere else still gives "0".
        return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists() ? "1" : "0";
    }
}
