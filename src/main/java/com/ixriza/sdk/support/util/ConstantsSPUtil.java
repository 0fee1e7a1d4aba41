/*
 * Stores and reads typed key-value pairs in one app-private SharedPreferences file through static
 * methods that each take a Context. Every method reopens the file by name, so the only state
 * callers share is that file. Writes go through an Editor and commit; reads fall back to fixed
 * defaults when a key is absent. No call order is required: a getter called before any put just
 * returns its default.
 */
package com.ixriza.sdk.support.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixriza.sdk.common.utils.LogUtil;

import java.util.Map;

/**
 * Static helpers over the private "ixriza_supportconstants" file. Its keys never collide with
 * OperatingSPUtil, which uses a separate file.
 */
public class ConstantsSPUtil {
    /**
     * Changing this name points every method at a different file, and values saved under the old
     * name stop being visible.
     */
    private static final String PREFERENCES_NAME = "ixriza_supportconstants";
    private static final String TAG = "SPUtil";

    /**
     * Returns the file's whole content as a map of key to stored object. Values keep their stored
     * types, so an int entry comes back as an Integer.
     */
    public static Map<String, ?> getSpAllData(Context cxt) {
        SharedPreferences sp = cxt.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return sp.getAll();
    }

    /**
     * Exposes the same file so callers can read, listen or edit it directly, outside the typed
     * helpers.
     */
    public static SharedPreferences getSP(Context cxt) {
        SharedPreferences sp = cxt.getSharedPreferences(
                PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        return sp;
    }

    /**
     * Under SharedPreferences rules, a null value removes the key instead of storing anything.
     */
    public static void putStringToSP(Context cxt, String key, String value) {
        SharedPreferences sp = cxt.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // commit writes synchronously before returning, so it blocks the calling thread for the
        // disk write.
        editor.commit();
        LogUtil.v(TAG, "保存到缓存:Key=" + key);
    }

    /**
     * Deletes an entry only if it exists.
     */
    public static void removeByKey(Context cxt, String key) {
        SharedPreferences sp = cxt.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // The contains check means an absent key causes no write and no log line.
        if (sp.contains(key)) {
            SharedPreferences.Editor editor = sp.edit();
            editor.remove(key);
            editor.commit();
            LogUtil.v(TAG, "删除一条SP记录, Key=" + key);
        }
    }

    public static String getStringFromSP(Context cxt, String key) {
        SharedPreferences sp = cxt.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Missing keys return "", so a stored empty string and an absent key look the same to
        // callers.
        String value = sp.getString(key, "");
        LogUtil.v(TAG, "get String key=" + key + ", value=" + value);
        return value;
    }

    public static void putIntToSP(Context cxt, String key, int value) {
        SharedPreferences sp = cxt.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
        LogUtil.v(TAG, "put int key=" + key + ", value=" + value);
    }

    /**
     * Reading a key stored with another type, such as a string, throws ClassCastException rather
     * than returning the default.
     */
    public static int getIntFromSP(Context cxt, String key) {
        SharedPreferences sp = cxt.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // An absent key yields 0, indistinguishable from a stored 0.
        int value = sp.getInt(key, 0);
        LogUtil.v(TAG, "get int key=" + key + ", value=" + value);
        return value;
    }

    public static void putBooleanToSP(Context cxt, String key, boolean value) {
        SharedPreferences sp = cxt.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
        LogUtil.v(TAG, "put boolean key=" + key + ", value=" + value);
    }

    /**
     * An absent key yields false, so a flag read before it is first set behaves as off.
     */
    public static boolean getBooleanFromSP(Context cxt, String key) {
        SharedPreferences sp = cxt.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        boolean value = sp.getBoolean(key, false);
        LogUtil.v(TAG, "get boolean key=" + key + ", value=" + value);
        return value;
    }

    public static void putLongToSP(Context cxt, String key, long value) {
        SharedPreferences sp = cxt.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.commit();
        LogUtil.v(TAG, "put long key=" + key + ", value=" + value);
    }

    /**
     * As with the other getters, a missing key yields 0.
     */
    public static long getLongFromSP(Context cxt, String key) {
        SharedPreferences sp = cxt.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        long value = sp.getLong(key, 0);
        LogUtil.v(TAG, "get long key=" + key + ", value=" + value);
        return value;
    }

}
