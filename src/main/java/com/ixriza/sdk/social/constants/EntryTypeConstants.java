package com.ixriza.sdk.social.constants;

/**
 * Description: Rate star 和 Purchase 入口类型定义
 */

public class EntryTypeConstants {

    /**
     * Compared as strings, so spelling and case must match exactly.
     */
    public static final String ENTRY_TYPE_RATESTAR = "RateStar";
    public static final String ENTRY_TYPE_PURCHASE = "Purchase";

}
