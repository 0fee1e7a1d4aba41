package com.ixriza.sdk.social.main.setting;

/**
 * SDK语言类型
 *
 */
public enum IxriZaLanguage {
    /**
     * These are the languages accepted by IxriZaSocial.setLanguage for SDK screens.
     */
    ARABIC, ENGLISH, DEUTSCH, FRENCH, SPANISH, PORTUGAL, RUSSIAN
}
