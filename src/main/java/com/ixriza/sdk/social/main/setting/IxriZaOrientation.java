/*
 * Lists the two screen orientations, portrait and landscape.
 */
package com.ixriza.sdk.social.main.setting;

/**
 * 屏幕方向类型
 *
 */
public enum IxriZaOrientation {
    PORTRAIT, LANDSCAPE
}
