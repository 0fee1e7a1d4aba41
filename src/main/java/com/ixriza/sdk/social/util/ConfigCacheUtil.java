/*
 * Stores long, int, boolean and string values in the "Config" preferences file under keys prefixed
 * with "Version" plus the app's version name. Every value is therefore scoped to one app version:
 * after the version name changes, reads use new keys and return the defaults 0, false or "". Each
 * put commits synchronously, and each call looks up the preferences through Global's application
 * context.
 */
package com.ixriza.sdk.social.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixriza.sdk.Global;

public class ConfigCacheUtil {
    private static final String CONFIG_SP_NAME = "Config";
    /**
     * Computed once at class load, so Global's application context must be ready before the first
     * use of this class. With version name "2.1" and key "lastUpdate", the stored key is
     * "Version2.1lastUpdate".
     */
    private static final String COMMON_KEY     = "Version" + TelephoneUtil.getVersionName(Global.getApplicationContext());

    public static void putLong(String key, long updateTime) {
        SharedPreferences sp = Global.getApplicationContext().getSharedPreferences(CONFIG_SP_NAME, Context.MODE_PRIVATE);
        // commit() writes to disk before returning and blocks the calling thread; its success
        // result is ignored.
        sp.edit().putLong(COMMON_KEY + key, updateTime).commit();
    }

    public static long getLong(String key) {
        SharedPreferences sp = Global.getApplicationContext().getSharedPreferences(CONFIG_SP_NAME, Context.MODE_PRIVATE);
        // A missing key returns 0, which is also what every key gives on the first run after a
        // version change.
        return sp.getLong(COMMON_KEY + key, 0);
    }

    public static void putInt(String key, int frequency) {
        SharedPreferences sp = Global.getApplicationContext().getSharedPreferences(CONFIG_SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putInt(COMMON_KEY + key, frequency).commit();
    }

    public static int getInt(String key) {
        SharedPreferences sp = Global.getApplicationContext().getSharedPreferences(CONFIG_SP_NAME, Context.MODE_PRIVATE);
        return sp.getInt(COMMON_KEY + key, 0);
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences sp = Global.getApplicationContext().getSharedPreferences(CONFIG_SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putBoolean(COMMON_KEY + key, value).commit();
    }

    public static boolean getBoolean(String key) {
        SharedPreferences sp = Global.getApplicationContext().getSharedPreferences(CONFIG_SP_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(COMMON_KEY + key, false);
    }

    public static void putString(String key, String value) {
        SharedPreferences sp = Global.getApplicationContext().getSharedPreferences(CONFIG_SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(COMMON_KEY + key, value).commit();
    }

    public static String getString(String key) {
        SharedPreferences sp = Global.getApplicationContext().getSharedPreferences(CONFIG_SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(COMMON_KEY + key, "");
    }
}
