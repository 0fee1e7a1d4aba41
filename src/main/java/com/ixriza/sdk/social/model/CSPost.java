/*
 * One support ticket as shown in the user's ticket list: who raised it, a summary, the creation
 * time as a string, an unread count, a state code and a rating code. It is Serializable and is
 * built from JSON by Gson, either one at a time or as a list.
 */
package com.ixriza.sdk.social.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

/**
 * 代表一个咨询单
 */
public class CSPost implements MyTicketsItem, Serializable {

    /**
     * Ticket id, kept as an int, unlike the long ids of ChannelInfo.
     */
    private int id;

    /**
     * 疑问产生时间
     */
    private String createdTime;

    /**
     * 未读消息数
     */
    private int unreadMsgCount;

    /**
     * 用户头像
     */
    private String userAvatar;

    /**
     * 用户ID
     */
    private String userId;

    /**
     * 游戏角色
     */
    private String gameRole;

    /**
     * 疑问摘要信息
     */
    private String content;

    /**
     * 该Post是否GM处理
     */
    private String fromGm;

    /**
     * Holds one of the STATE_* codes below. setState does not check, so any int can be stored, and
     * the default 0 matches none of them.
     */
    private int state;
    public final static int STATE_NEW = 10;
    public final static int STATE_ONGOING = 20;
    public final static int STATE_RESOLVED = 30;
    public final static int STATE_FINISH = 60;
    public final static int STATE_EVALUATED = 70;


    /**
     * Holds one of the RESULT_EVALUATE_* codes. The default 0 matches none of them, so a post
     * whose JSON lacks this field reads 0.
     */
    private int evaluateResult;
    public final static int RESULT_EVALUATE_GOOD = 10;
    public final static int RESULT_EVALUATE_NOTBAD = 20;
    public final static int RESULT_EVALUATE_BAD = 30;

    private int type;
    /**
     * serialize
     */
    private static final long serialVersionUID = 1L;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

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

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public void setUnreadMsgCount(int unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }

    public String getFromGm() {
        return fromGm;
    }

    public void setFromGm(String fromGm) {
        this.fromGm = fromGm;
    }

    /**
     * Gson exceptions on malformed JSON reach the caller, since nothing is caught here, unlike the
     * CSSession parsers. Empty input yields null.
     */
    public static CSPost parsePost(String jsonstring) {
        CSPost post = new Gson().fromJson(jsonstring,
                new TypeToken<CSPost>() {
                }.getType());
        return post;
    }

    /**
     * Same rules as parsePost, with each array element becoming a CSPost.
     */
    public static List<CSPost> parsePostList(String jsonstring) {
        List<CSPost> postList = new Gson().fromJson(jsonstring,
                new TypeToken<List<CSPost>>() {
                }.getType());
        return postList;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getEvaluateResult() {
        return evaluateResult;
    }

    public void setEvaluateResult(int evaluateResult) {
        this.evaluateResult = evaluateResult;
    }
}
