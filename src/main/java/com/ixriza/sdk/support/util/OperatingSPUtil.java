/*
 * Mirrors the constants helpers with identical static methods, but over a second private file, so
 * a key written here never shows up in the other file. Each call reopens the file by name and
 * commits writes at once. Getters fall back to "", 0 or false when a key is missing, so they need
 * no prior put.
 */
package com.ixriza.sdk.support.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixriza.sdk.common.utils.LogUtil;

import java.util.Map;

/**
 * Same helpers as ConstantsSPUtil but over the private "ixriza_operating" file, so identical keys
 * in the two classes hold independent values.
 */
public class OperatingSPUtil {
    /**
     * All methods here read and write only this file; renaming it leaves earlier data under the
     * old name.
     */
    private static final String PREFERENCES_NAME = "ixriza_operating";

    private static final String TAG = "OperatingSPUtil";

    /**
     * Gives a snapshot map of every entry. Each value is boxed in its stored type, such as Long
     * for putLongToSP.
     */
    public static Map<String, ?> getSpAllData(Context cxt) {
        SharedPreferences sp = cxt.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return sp.getAll();
    }

    /**
     * Returns the underlying preferences object for direct edits or change listeners.
     */
    public static SharedPreferences getSP(Context cxt) {
        SharedPreferences sp = cxt.getSharedPreferences(
                PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        return sp;
    }

    /**
     * Passing null as the value deletes the key, as SharedPreferences treats it.
     */
    public static void putStringToSP(Context cxt, String key, String value) {
        SharedPreferences sp = cxt.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // Synchronous commit: the caller waits for the file write to finish.
        editor.commit();
        LogUtil.v(TAG, "保存到缓存:Key=" + key);
    }

    /**
     * Removes a key if present, otherwise does nothing.
     */
    public static void removeByKey(Context cxt, String key) {
        SharedPreferences sp = cxt.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Skipping absent keys avoids an empty commit and keeps the log to real removals.
        if (sp.contains(key)) {
            SharedPreferences.Editor editor = sp.edit();
            editor.remove(key);
            editor.commit();
            LogUtil.v(TAG, "删除一条SP记录, Key=" + key);
        }
    }

    public static String getStringFromSP(Context cxt, String key) {
        SharedPreferences sp = cxt.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // The "" default means callers cannot tell a missing key from a stored empty string.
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
     * A key stored under another type makes getInt throw ClassCastException.
     */
    public static int getIntFromSP(Context cxt, String key) {
        SharedPreferences sp = cxt.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Missing entries read as 0.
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
     * Returns false both for a stored false and for a key never written.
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
     * An absent key returns 0; a key stored as an int throws ClassCastException here.
     */
    public static long getLongFromSP(Context cxt, String key) {
        SharedPreferences sp = cxt.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        long value = sp.getLong(key, 0);
        LogUtil.v(TAG, "get long key=" + key + ", value=" + value);
        return value;
    }
}
