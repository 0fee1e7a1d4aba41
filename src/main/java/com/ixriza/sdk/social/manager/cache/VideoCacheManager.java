/*
 * Holds the state of one video post being sent, shared across the process: the post itself, a
 * send-status code, a board type, a success flag and a flag for showing failure. The single
 * instance is built when the class loads and the constructor is private, so getInstance is the
 * only way in. The fields are plain values that callers set and read with no checks.
 */
package com.ixriza.sdk.social.manager.cache;

import com.ixriza.sdk.social.model.VideoPost;

public class VideoCacheManager {

    private static VideoCacheManager ourInstance = new VideoCacheManager();

    private int videoSendStatus = 0;
    private int    videoBoardType;
    private boolean isVideoPostSuccess = true;
    private boolean videoFailShow      = true;

    public static VideoCacheManager getInstance() {
        return ourInstance;
    }

    private VideoCacheManager() {
    }

    public boolean isVideoPostSuccess() {
        return isVideoPostSuccess;
    }

    public void setVideoPostSuccess(boolean videoPostSuccess) {
        isVideoPostSuccess = videoPostSuccess;
    }

    public int getVideoSendStatus() {
        return videoSendStatus;
    }

    public void setVideoSendStatus(int videoSendStatus) {
        this.videoSendStatus = videoSendStatus;
    }

    public int getVideoBoardType() {
        return videoBoardType;
    }

    public void setVideoBoardType(int videoBoardType) {
        this.videoBoardType = videoBoardType;
    }

    private  VideoPost videoPost;

    public VideoPost getVideoPost() {
        return videoPost;
    }

    public void setVideoPost(VideoPost videoPost) {
        this.videoPost = videoPost;
    }

    public boolean isVideoFailShow() {
        return videoFailShow;
    }

    public void setVideoFailShow(boolean videoFailShow) {
        this.videoFailShow = videoFailShow;
    }
}
