/*
 * Recording callback that adds error, pause and resume events to RecardCallBack. Start and stop
 * default to empty bodies, so subclasses override only what they need.
 */
package com.ixriza.sdk.social.main.callback;

/**
 * SDK对接录屏回调类
 */
public abstract class SDKInSideRecardCallBack implements RecardCallBack {

    /**
     * 录屏失败
     * @param code 错误代码
     */
    public abstract void onErrorRecard(int code);

    /**
     * 暂停录屏
     */
    public abstract void onPauseRecard();

    /**
     * 恢复录屏
     */
    public abstract void onResumeRecard();

    @Override
    public void onStartRecard(String path) {

    }

    @Override
    public void onStopRecard(String path) {

    }
}
