/*
 * One page of a board's posts, split into popular and latest lists, with the page index and a
 * snapshot id.
 */
package com.ixriza.sdk.social.model;

import java.util.List;

/**
 * 版区帖子分页列表：热门帖与最新帖。
 */
public class PostListWrapper {
    private int pageIndex;//分页索引
    private int isEnd;//是否已到达最后一页，1 为是
    /**
     * Starts as "" rather than null, so getSnapId gives "" when the field is never set.
     */
    private String snapId = "";//快照Id
    private List<Post> popularPostList;
    private List<Post> latestPostList;

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * Any value other than 1, including the default 0, means more pages remain.
     */
    public boolean isEnd() {
        return isEnd == 1;
    }

    public String getSnapId() {
        return snapId;
    }

    public List<Post> getPopularPostList() {
        return popularPostList;
    }

    public List<Post> getLatestPostList() {
        return latestPostList;
    }
}
