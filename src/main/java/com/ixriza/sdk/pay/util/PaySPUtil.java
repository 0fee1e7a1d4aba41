/*
 * Persists payment-SDK values in the private SharedPreferences file named by PREFERENCES_NAME.
 * Each typed put and get helper opens that file; writes go through an Editor with a synchronous
 * commit, and the key is logged. The pay channel list is stored as a raw JSON string under one key
 * and parsed back with Gson on read, so savePayChannelList and getPayChannelList must agree on
 * that JSON shape. Readers fall back to fixed defaults, so a stored default value cannot be told
 * apart from a missing key.
 */
package com.ixriza.sdk.pay.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixriza.sdk.common.utils.LogUtil;
import com.ixriza.sdk.pay.model.PayChannelInfo;

import java.util.List;
import java.util.Map;

/**
 * SP缓存
 */

public class PaySPUtil {
    private static final String TAG = PaySPUtil.class.getSimpleName();

    private static final String PREFERENCES_NAME = "ixriza_pay";
    /**
     * Key under which savePayChannelList stores the channel list JSON; the constant's name and its
     * string value are the same text.
     */
    private static final String PayChannelList = "PayChannelList";

    /**
     * 存储支付方式
     */
    public static void savePayChannelList(Context context, String payChannelListJsonString) {
        PaySPUtil.putStringToSP(context, PayChannelList, payChannelListJsonString);
    }

    /**
     * 获取支付方式
     */
    public static List<PayChannelInfo> getPayChannelList(Context context) {
        // getStringFromSP yields an empty string when the key is absent, so a never-saved list and
        // a saved empty string both return null below.
        String jsonString = PaySPUtil.getStringFromSP(context, PayChannelList);
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        } else {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass carries the full List<PayChannelInfo> type to Gson,
            // which List.class alone could not. Malformed JSON makes Gson throw rather than return
            // null, and the literal JSON null yields null.
            List<PayChannelInfo> list = gson.fromJson(jsonString, new TypeToken<List<PayChannelInfo>>() {
            }.getType());
            return list;
        }
    }

    /**
     * Gets all data.
     */
    public static Map<String, ?> getSpAllData(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return sp.getAll();
    }

    /**
     * Gets the SharedPreferences.
     */
    public static SharedPreferences getSP(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return sp;
    }

    /**
     * Put a String to the SharedPreferences.
     */
    public static void putStringToSP(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // commit() writes to disk synchronously and blocks the calling thread until done, so the
        // value is persisted once this method returns; its boolean result is ignored.
        editor.commit();
        LogUtil.v(TAG, "保存到缓存:Key=" + key);
    }

    /**
     * Remove a string from the SharePreferences.
     */
    public static void removeByKey(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // The contains check skips opening an Editor and committing when there is nothing to
        // remove, and limits the log line to actual deletions.
        if (sp.contains(key)) {
            SharedPreferences.Editor editor = sp.edit();
            editor.remove(key);
            editor.commit();
            LogUtil.v(TAG, "删除一条SP记录, Key=" + key);
        }
    }

    /**
     * Gets string value from the SharedPreferences.
     *
     * @return If the key was not found, it will return a empty String("").
     */
    public static String getStringFromSP(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Android's getString throws ClassCastException if this key holds a non-string value, for
        // example one stored by putIntToSP.
        String value = sp.getString(key, "");
        LogUtil.v(TAG, "get String key=" + key + ", value=" + value);
        return value;
    }

    /**
     * Put a int to the SharedPreferences.
     */
    public static void putIntToSP(Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
        LogUtil.v(TAG, "put int key=" + key + ", value=" + value);
    }

    /**
     * Gets int value from the SharedPreferences.
     */
    public static int getIntFromSP(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // A missing key reads as 0, the same as a stored 0.
        int value = sp.getInt(key, 0);
        LogUtil.v(TAG, "get int key=" + key + ", value=" + value);
        return value;
    }

    /**
     * Put a boolean to the SharedPreferences.
     */
    public static void putBooleanToSP(Context context, String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
        LogUtil.v(TAG, "put boolean key=" + key + ", value=" + value);
    }

    /**
     * Gets boolean value from the SharedPreferences.
     */
    public static boolean getBooleanFromSP(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        boolean value = sp.getBoolean(key, false);
        LogUtil.v(TAG, "get boolean key=" + key + ", value=" + value);
        return value;
    }

    /**
     * Put a long to the SharedPreferences.
     */
    public static void putLongToSP(Context context, String key, long value) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.commit();
        LogUtil.v(TAG, "put long key=" + key + ", value=" + value);
    }

    /**
     * Gets long value from the SharedPreferences.
     */
    public static long getLongFromSP(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        long value = sp.getLong(key, 0L);
        LogUtil.v(TAG, "get long key=" + key + ", value=" + value);
        return value;
    }
}
