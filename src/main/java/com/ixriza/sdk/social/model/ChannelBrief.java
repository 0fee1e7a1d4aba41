/*
 * Holds one channel entry for the community main list as a plain bean. The setters fill all five
 * fields, but only id, name and newPostCount can be read back, since type and postCount have
 * setters and no getters.
 */
package com.ixriza.sdk.social.model;

/**
 * 首页版区入口：ChannelInfo 的简要形式（id、名称、类型、帖子数与新帖数）。
 */
public class ChannelBrief implements CommunityMainListItem {
    private long id;
    private String name;
    private String type;
    private long postCount;
    private long newPostCount;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPostCount(long postCount) {
        this.postCount = postCount;
    }

    public long getNewPostCount() {
        return newPostCount;
    }

    public void setNewPostCount(long newPostCount) {
        this.newPostCount = newPostCount;
    }
}
