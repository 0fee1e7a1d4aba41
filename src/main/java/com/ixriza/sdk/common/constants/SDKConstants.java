/*
 * Holds the platform name and two mutable version strings that are left unset here.
 */
package com.ixriza.sdk.common.constants;

public class SDKConstants {

    public static final String SDK_PLATFORM = "android";
    public static String PUBLISH_DATE;
    public static String SDK_VERSION;

}
