package com.ixriza.sdk.support.ad;

/**
 * The ad networks that installs and events are reported to.
 */
public enum PlatformType {
    FACEBOOK, APPSFLYER, KOCHAVA, GOOGLEADWORDS
}
