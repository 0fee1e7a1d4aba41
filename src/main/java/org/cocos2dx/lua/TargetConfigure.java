/*
 * Holds this build's fixed settings as private compile-time constants, each exposed through its
 * own static getter. init accepts the game activity but reads nothing from it, so every getter
 * returns the same value whether or not init has run. The app id, key and beta flag configure the
 * SDK. The remaining pairs of values are handed on to the push and ad services.
 */
package org.cocos2dx.lua;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * This game build's ids and keys, as plain settings: the SDK app id and key, the beta flag, and
 * the push and ad network keys that UserSDKManager hands on.
 */
public class TargetConfigure {
    /**
     * The SDK's app id and key for this game. Changing them makes the build identify itself as a
     * different app.
     */
    private static final String APP_ID = "1001";
    private static final String APP_KEY = "stubkey1001";
    /**
     * isBeta reports this flag, so this build always answers false.
     */
    private static final boolean BETA = false;

    /**
     * The push service takes two values, an app id and a project id, returned by getPushwooshAppID
     * and getPushwooshProjectID.
     */
    private static final String PUSHWOOSH_APP_ID = "PUSHWOOSH-APP-ID";
    private static final String PUSHWOOSH_PROJECT_ID = "pushwoosh-project-id";
    /**
     * Several ad settings come as a first and a second value; the two getters of each pair must be
     * given to the same service together.
     */
    private static final String FB_APP_ID = "fb-app-id";
    private static final String FB_SECOND_KEY = "fb-second-key";
    private static final String APPSFLYER_KEY = "appsflyer-dev-key";
    private static final String KOCHAVA_KEY = "kochava-app-guid";
    private static final String KOCHAVA_SECOND_KEY = "kochava-second-key";
    /**
     * Two separate conversion setups, 1 and 2, each made of a First and a Second value.
     */
    private static final String ADWORDS_1_FIRST = "adwords-1-conversion-id";
    private static final String ADWORDS_1_SECOND = "adwords-1-label";
    private static final String ADWORDS_2_FIRST = "adwords-2-conversion-id";
    private static final String ADWORDS_2_SECOND = "adwords-2-label";

    /**
     * The settings are fixed for this build, so there is nothing to read from the activity.
     */
    public static void init(Cocos2dxActivity activity) {
    }

    /**
     * Returns the constant, so callers cannot change the mode at run time.
     */
    public static boolean isBeta() {
        return BETA;
    }

    public static String getAppID() {
        return APP_ID;
    }

    public static String getAppKey() {
        return APP_KEY;
    }

    public static String getPushwooshAppID() {
        return PUSHWOOSH_APP_ID;
    }

    public static String getPushwooshProjectID() {
        return PUSHWOOSH_PROJECT_ID;
    }

    public static String getFBAppID() {
        return FB_APP_ID;
    }

    public static String getFBSecondKey() {
        return FB_SECOND_KEY;
    }

    public static String getAppsFlyer() {
        return APPSFLYER_KEY;
    }

    public static String getKochavaKey() {
        return KOCHAVA_KEY;
    }

    public static String getKochavaSecondKey() {
        return KOCHAVA_SECOND_KEY;
    }

    public static String getAdwords_1_First() {
        return ADWORDS_1_FIRST;
    }

    public static String getAdwords_1_Second() {
        return ADWORDS_1_SECOND;
    }

    public static String getAdwords_2_First() {
        return ADWORDS_2_FIRST;
    }

    public static String getAdwords_2_Second() {
        return ADWORDS_2_SECOND;
    }
}
