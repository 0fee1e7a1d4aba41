/*
 * Pairs a category name with its ChannelInfo list; with no setters or constructor, both fields
 * stay null unless they are set reflectively.
 */
package com.ixriza.sdk.social.model;

import java.util.List;

/**
 * 版区分类：分类名及其下的版区列表。
 */
public class ChannelCategoryInfo {
    private String name;
    private List<ChannelInfo> boardList;

    public String getName() {
        return name;
    }

    public List<ChannelInfo> getBoardList() {
        return boardList;
    }
}
