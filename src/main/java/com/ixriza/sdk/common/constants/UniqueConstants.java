/*
 * Holds a single compile-time flag that turns on custom font use.
 */
package com.ixriza.sdk.common.constants;

public class UniqueConstants {
    public static final boolean isUseCustomFont = true;
}
