/*
 * An immutable item for the community main list that pairs an introduction text with a notice
 * link. Both are set once in the constructor, and there are no setters.
 */
package com.ixriza.sdk.social.model;

public class Introduction implements CommunityMainListItem{

    private String introduction;
    private String noticeLink;

    public Introduction(String introduction, String noticeLink) {
        this.introduction = introduction;
        this.noticeLink = noticeLink;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getNoticeLink() {
        return noticeLink;
    }
}
