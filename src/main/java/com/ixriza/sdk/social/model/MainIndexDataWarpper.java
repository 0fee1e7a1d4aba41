/*
 * Carries the data for the community main screen in one object: board entry tags with a state
 * string, featured and latest post lists, paging state and two message counts. It shares fields
 * with IndexWrapper but stores isEnd as a boolean instead of a 0/1 int.
 */
package com.ixriza.sdk.social.model;

import java.util.List;

/**
 * Tags与精选post的显示
 */
public class MainIndexDataWarpper {
    private List<ChannelBrief> tags; // 版块的入口头像列表
    /**
     * Starts as TYPE_TAGS_INIT, so a fresh object reports the initial state until setTagsType
     * changes it. The constant declared below can be used here because static fields are set
     * before any instance exists.
     */
    private String tagsType = TYPE_TAGS_INIT;//头像的状态，根据该字段显示UI
    private List<Post> featureds;
    private List<Post> latests;
    /**
     * Empty rather than null until set.
     */
    private String snapId = "";//快照Id
    private int pageIndex;//分页索引
    private boolean isEnd;//是否已到达最后一页
    private int communityMsgCount;//社区消息数
    private int supportMsgCount;// 工单消息数

    /**
     * The two values tagsType is meant to take. setTagsType does not check against them, so any
     * string is accepted.
     */
    public static final String TYPE_TAGS_INIT = "Init";
    public static final String TYPE_TAGS_USER = "User";

    public List<ChannelBrief> getTags() {
        return tags;
    }

    public void setTags(List<ChannelBrief> tags) {
        this.tags = tags;
    }

    public String getTagsType() {
        return tagsType;
    }

    public void setTagsType(String tagsType) {
        this.tagsType = tagsType;
    }

    public List<Post> getFeatureds() {
        return featureds;
    }

    public void setFeatureds(List<Post> featureds) {
        this.featureds = featureds;
    }

    public List<Post> getLatests() {
        return latests;
    }

    public void setLatests(List<Post> latests) {
        this.latests = latests;
    }

    public String getSnapId() {
        return snapId;
    }

    public void setSnapId(String snapId) {
        this.snapId = snapId;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setEnd(boolean end) {
        isEnd = end;
    }

    /**
     * These static getters return the same constants as the public fields.
     */
    public static String getTypeTagsInit() {
        return TYPE_TAGS_INIT;
    }

    public static String getTypeTagsUser() {
        return TYPE_TAGS_USER;
    }

    public int getCommunityMsgCount() {
        return communityMsgCount;
    }

    public void setCommunityMsgCount(int communityMsgCount) {
        this.communityMsgCount = communityMsgCount;
    }

    public int getSupportMsgCount() {
        return supportMsgCount;
    }

    public void setSupportMsgCount(int supportMsgCount) {
        this.supportMsgCount = supportMsgCount;
    }
}
