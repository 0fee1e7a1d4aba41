package com.ixriza.sdk.social.model;

/**
 * NewsFeeds list数据项的base类
 */
public interface CommunityMainListItem {
}
