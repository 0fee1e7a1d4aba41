/*
 * Static helpers that read device, network and display facts from Android system services. The
 * identifier getters wrap each service call in a catch-all and pass the result through orEmpty. As
 * a result, a missing permission, an absent service or a null value all give an empty string.
 * getNetStatus first asks NetworkUtil whether any network is available, then whether Wi-Fi is, and
 * only after that inspects the mobile subtype.
 */
package com.ixriza.sdk.social.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ixriza.sdk.Global;
import com.ixriza.sdk.common.utils.NetworkUtil;

import java.util.Locale;

/**
 * Device and display facts. Identifiers the system withholds come back as "".
 */
public class TelephoneUtil {

    public static void closeInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null; in that case the hide call is skipped rather than
        // throwing.
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static int dp2px(Context context, int dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28 px, where plain truncation would give 27.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getPhoneWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    @SuppressWarnings({"deprecation", "MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId can throw a SecurityException without permission or return null; both
            // cases yield "".
            return orEmpty(tm.getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressWarnings({"MissingPermission", "HardwareIds"})
    public static String getMacAddress(Context context) {
        try {
            // The application context is used so that the WifiManager is not tied to an activity
            // context.
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return orEmpty(wm.getConnectionInfo().getMacAddress());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Read through the application context in Global.
     */
    @SuppressWarnings({"MissingPermission", "HardwareIds"})
    public static String getSimSerialNumber() {
        try {
            TelephonyManager tm = (TelephonyManager) Global.getApplicationContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            return orEmpty(tm.getSimSerialNumber());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The device locale's language code, such as "en" or "ar".
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * "none" without a usable network, else "wifi", or "2G", "3G", "4G" or "5G" for mobile data.
     */
    public static String getNetStatus(Context context) {
        if (!NetworkUtil.isAvailable(context)) {
            return "none";
        }
        if (NetworkUtil.isWifiAvailable(context)) {
            return "wifi";
        }
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // Subtypes not listed below, such as UMTS, HSPA or an unknown subtype, fall through to the
        // default and report "3G".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "3G";
        }
    }

    public static String getVersionName(Context context) {
        try {
            // Any failure, including a missing package entry, gives "" instead of propagating.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isEmulator(Activity activity) {
        // Any single match is enough: for example, a hardware name of goldfish or ranchu, or a
        // product starting with sdk, marks the device as an emulator.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || "goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE)
                || Build.PRODUCT.startsWith("sdk");
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
