package com.ixriza.sdk.social.main.callback;

/**
 * 订阅重新加载游戏事件的监听器
 *
 */
public interface ReloadListener {

    /**
     * 重新加载游戏
     */
    void onReload();
}
