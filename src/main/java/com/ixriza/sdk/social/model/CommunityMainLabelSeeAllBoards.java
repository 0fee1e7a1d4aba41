package com.ixriza.sdk.social.model;

/**
 * NewsFeeds list header Entity类
 */
public class CommunityMainLabelSeeAllBoards implements CommunityMainListItem {
}
