/*
 * Holds a configuration key and the environment mode codes; MODE is mutable and written by
 * IxriZa.setBetaMode.
 */
package com.ixriza.sdk.common.constants;

public class ConfigConstants {

    public static final String FLURRY_KEY = "YOUR_FLURRY_KEY";
    public static final int MODE_DEBUG = 1;
    public static final int MODE_BETA = 2;
    public static final int MODE_RELEASE = 3;

    public static int MODE = 0;
}
