/*
 * Callback that is handed a path string when a screenshot completes.
 */
package com.ixriza.sdk.social.main.callback;

/**
 * 截屏完成回调
 */
public interface OnScreenShotListener {
    void onScreenShotCompleted(String path);
}
