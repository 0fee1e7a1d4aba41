package com.ixriza.sdk.social.model;

/**
 * NewsFeeds list数据项中分割线 Entity类
 */
public class Line implements CommunityMainListItem{
    public Line() {
    }
}
