package com.ixriza.sdk.social.main.callback;

/**
 * 通知消息回调
 */
public interface MessageCallback {
    /**
     * 接收到通知
     *
     * @param messageCount
     */
    void onMessageReceived(int messageCount);
}
