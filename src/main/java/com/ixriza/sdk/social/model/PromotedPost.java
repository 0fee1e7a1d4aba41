/*
 * A data-free entry for the community main list; its type alone marks a promoted post slot.
 */
package com.ixriza.sdk.social.model;

/**
 * NewsFeeds列表中的Promoted帖子
 */
public class PromotedPost implements CommunityMainListItem {

    public PromotedPost() {
    }
}
