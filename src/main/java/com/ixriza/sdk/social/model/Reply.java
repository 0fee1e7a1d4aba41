/*
 * Read-only view of one reply to a post: author names, avatars, text, time and an ownership flag.
 * With no setters, every field stays at its default unless it is filled reflectively.
 */
package com.ixriza.sdk.social.model;

/**
 * 帖子的回应。createTime 为秒级时间戳；isOwnComment 为 1 表示是请求者自己的回应。
 */
public class Reply {
    private long id;
    private String nickname;
    private String atNickname;
    private String avatar;
    private String userAvatar;
    private String content;
    private long createTime;
    private String identity;
    private int isOwnComment;

    public long getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAtNickname() {
        return atNickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getIdentity() {
        return identity;
    }

    /**
     * Callers compare against 1 themselves, because there is no boolean helper like
     * PostListWrapper.isEnd.
     */
    public int getIsOwnComment() {
        return isOwnComment;
    }
}
