/*
 * Formats the time elapsed since a past millisecond timestamp in Chinese units, and gives the
 * current Unix time in seconds as text.
 */
package com.ixriza.sdk.common.utils;

public class TimeUtil {

    public static String testDate(long mback) {
        long mtest = System.currentTimeMillis() - mback;
        if (mtest < 1000) {
            return mtest + "毫秒";
        } else if (mtest >= 1000 && mtest <= 60000) {
            long sTest = mtest / 1000;
            long msTest = mtest % 1000;
            return sTest + "秒" + msTest + "毫秒";
        } else if (mtest > 60000 && mtest <= 3600000) {
            long min = mtest / 60000;
            long sTest = mtest % 60000;
            long sTest1 = sTest / 1000;
            // For 65,432 ms this gives 1 minute, 5 seconds from the 5,432 ms remainder, and 432
            // ms; anything over an hour returns "0毫秒".
            long msTest = mtest % 1000;
            return min + "分钟" + sTest1 + "秒" + msTest + "毫秒";
        } else {
            return "0毫秒";
        }
    }

    public static String getCurrentTimeBySecond() {
        // The first 10 of the 13 digits of the millisecond clock are the whole seconds.
        return (System.currentTimeMillis() + "").substring(0, 10);
    }

}
