/*
 * Carries one post for the community main list, sharing the CommunityMainListItem type with
 * ChannelBrief entries. Most fields are read-only. Only commentCount, likeCount and isLike have
 * setters, so a like or a new comment can be shown locally by changing those three. Serializable
 * lets a Post be passed whole along with its PictureSet list.
 */
package com.ixriza.sdk.social.model;

import java.io.Serializable;
import java.util.List;

/**
 * 帖子。createTime 为秒级时间戳；avatar 与 userAvatar 同为作者头像。
 */
public class Post implements CommunityMainListItem, Serializable {
    private long id;
    private long tagId;
    private int boardType;
    private String avatar;
    private String userAvatar;
    private String nickname;
    private String identity;
    private String content;
    private long createTime;
    private int commentCount;
    private int likeCount;
    /**
     * Kept as an int; getIsLike returns it as stored, with no conversion to boolean.
     */
    private int isLike;
    private List<PictureSet> pictures;
    private String video;

    public long getId() {
        return id;
    }

    public long getTagId() {
        return tagId;
    }

    public int getBoardType() {
        return boardType;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getIdentity() {
        return identity;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public List<PictureSet> getPictures() {
        return pictures;
    }

    public String getVideo() {
        return video;
    }

    /**
     * True only for a non-null, non-empty string, so a video that was never set (null) and "" both
     * give false.
     */
    public boolean hasVideo() {
        return video != null && video.length() > 0;
    }
}
