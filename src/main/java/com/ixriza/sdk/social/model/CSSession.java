/*
 * One record in a support chat, where mediaType picks which fields carry the content. Text is in
 * content, images in srcPic and thumbPic, video in video, videoScreenshot and videoTime, and FAQ
 * links in faqTitle and faqId. Sender details and a numeric send time sit alongside. Records come
 * from JSON through Gson, singly or as a list, and any parse error is printed and turned into a
 * null result.
 */
package com.ixriza.sdk.social.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 代表客服聊天记录中的一个记录
 */
public class CSSession {

    /**
     * 文字
     */
    public final static int MEDIATYPE_TEXT = 10;
    /**
     * 图片
     */
    public final static int MEDIATYPE_IMAGE = 20;
    /**
     * 视频
     */
    public final static int MEDIATYPE_VIDEO = 30;
    /**
     * FAQ
     */
    public final static int MEDIATYPE_FAQ = 50;

    /**
     * mediaType
     */
    private int mediaType;

    /**
     * 文字信息
     */
    private String content;

    /**
     * 图片实际路径
     */
    private String srcPic;

    /**
     * 缩略图路径
     */
    private String thumbPic;

    /**
     * FAQ title
     */
    private String faqTitle;

    /**
     * FAQ id
     */
    private int faqId;

    /**
     * 视频信息
     */

    private String video;

    private String videoScreenshot;

    private int videoTime;


    /**
     * message sender id.
     * empty when not inited.
     */
    private String userId = "";

    private String userAvatar;

    private String gameRole;
    /**
     * User's identity.
     * empty when not inited.
     */
    private String userIdentity = "";

    /**
     * 发送时间
     */
    private long createdTime;


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSrcPic() {
        return srcPic;
    }

    public void setSrcPic(String srcPic) {
        this.srcPic = srcPic;
    }

    public String getThumbPic() {
        return thumbPic;
    }

    public void setThumbPic(String thumbPic) {
        this.thumbPic = thumbPic;
    }

    public String getFaqTitle() {
        return faqTitle;
    }

    public void setFaqTitle(String faqTitle) {
        this.faqTitle = faqTitle;
    }

    public int getFaqId() {
        return faqId;
    }

    public void setFaqId(int faqId) {
        this.faqId = faqId;
    }

    /**
     * setMediaType makes no check, so values other than the MEDIATYPE_* codes can be stored; the
     * default 0 matches none of them.
     */
    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int type) {
        this.mediaType = type;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getVideoScreenshot() {
        return videoScreenshot;
    }

    public void setVideoScreenshot(String videoScreenshot) {
        this.videoScreenshot = videoScreenshot;
    }

    public int getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(int videoTime) {
        this.videoTime = videoTime;
    }

    /**
     * Gives "" rather than null for a record built without a sender, since the field starts empty.
     * Gson keeps that default when the JSON lacks the key, though an explicit null in the JSON
     * overrides it.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getGameRole() {
        return gameRole;
    }

    public void setGameRole(String gameRole) {
        this.gameRole = gameRole;
    }

    /**
     * The same empty-string default as getUserId applies here.
     */
    public String getUserIdentity() {
        return userIdentity;
    }

    public void setUserIdentity(String userIdentity) {
        this.userIdentity = userIdentity;
    }

    /**
     * A numeric time, unlike the string createdTime of CSPost.
     */
    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    /**
     * Returns null both when Gson fails, after printing the trace, and when the input is empty, so
     * callers cannot tell the two apart from the result.
     */
    public static CSSession parseCSSession(String jsonstring) {
        CSSession session = null;
        try {
            session = new Gson().fromJson(
                    jsonstring, new TypeToken<CSSession>() {
                    }.getType());
        } catch (Exception e) {
            if (e != null)
                e.printStackTrace();
        }

        return session;
    }

    /**
     * Same null-on-failure rule as parseCSSession, applied to a JSON array.
     */
    public static List<CSSession> parseCSSessionList(String jsonstring) {
        List<CSSession> list = null;
        try {
            list = new Gson().fromJson(jsonstring,
                    new TypeToken<List<CSSession>>() {
                    }.getType());
        } catch (Exception e) {
            if (e != null)
                e.printStackTrace();
        }
        return list;
    }
}
