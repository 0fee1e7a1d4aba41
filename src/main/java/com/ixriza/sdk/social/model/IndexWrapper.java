/*
 * Holds one page of the post list response: the page's posts and boards, the paging index, a
 * snapshot id and two message counts.
 */
package com.ixriza.sdk.social.model;

import java.util.List;

/**
 * 分页获取帖子列表的响应体。
 */
public class IndexWrapper {
    private int supportMsgCount;// 工单消息数
    private int communityMsgCount;//社区消息数
    /**
     * Kept as the raw int. isEnd() returns true only when it equals 1, so 0, 2 or -1 all read as
     * not at the end.
     */
    private int isEnd;//是否已到达最后一页
    private int pageIndex;//分页索引
    /**
     * Starts as an empty string, so getSnapId returns null only if setSnapId is given null.
     */
    private String snapId = "";//快照Id
    /**
     * Both lists are null until set, so an empty page and an unset list look different to callers.
     */
    private List<Post> postList;//一页帖子列表
    private List<ChannelBrief> boardList;

    public int getSupportMsgCount() {
        return supportMsgCount;
    }

    public void setSupportMsgCount(int supportMsgCount) {
        this.supportMsgCount = supportMsgCount;
    }

    public int getCommunityMsgCount() {
        return communityMsgCount;
    }

    public void setCommunityMsgCount(int communityMsgCount) {
        this.communityMsgCount = communityMsgCount;
    }

    public boolean isEnd() {
        return (isEnd == 1 ? true : false);
    }

    public void setEnd(int end) {
        isEnd = end;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getSnapId() {
        return snapId;
    }

    public void setSnapId(String snapId) {
        this.snapId = snapId;
    }

    public List<Post> getPostList() {
        return postList;
    }

    public void setPostList(List<Post> postList) {
        this.postList = postList;
    }

    public List<ChannelBrief> getBoardList() {
        return boardList;
    }

    public void setBoardList(List<ChannelBrief> boardList) {
        this.boardList = boardList;
    }
}
