package com.ixriza.sdk.social.main.callback;

/**
 * 录屏回调
 */
public interface RecardCallBack {

    /**
     * 开始录屏
     */
    void onStartRecard(String path);

    /**
     * 停止录屏
     */
    void onStopRecard(String path);
}
