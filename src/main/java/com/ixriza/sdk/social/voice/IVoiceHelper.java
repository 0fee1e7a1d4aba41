package com.ixriza.sdk.social.voice;

/**
 * 录音和播放接口定义
 *
 */
public interface IVoiceHelper {
    /**
     * 开始录音
     * @param path 音频的存储地址
     * @return 是否成功开始录音
     */
    boolean startRecord(String path);
    /**
     * 停止录音
     */
    void stopRecord();
    /**
     * 是否正在录音
     */
    boolean isRecording();
    /**
     * 开始播放音频
     * @param path 音频地址
     * @return 是否成功开始播放
     */
    boolean startPlay(String path);
    /**
     * 停止播放
     */
    void stopPlay();
    /**
     * 是否正在播放
     */
    boolean isPlaying();
}
