package com.ixriza.sdk.common.utils;

/**
 * One round of MD5, the same digest as EncryptUtil.md5.
 */
public class MD5Util {

    public static String ONEMD5(String text) {
        return EncryptUtil.md5(text);
    }
}
