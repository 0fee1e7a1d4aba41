/*
 * Shared configuration values: a 500-word limit and an encryption key.
 */
package com.ixriza.sdk.social.constants;

/**
 * Description: 协助配置信息的常用常量
 */

public class CfgConstants {


    public static final int LIMIT_WORDS = 500;

    public static final String RC_ENCRYP_KEY = "YOUR_RC_ENCRYPT_KEY";


}
