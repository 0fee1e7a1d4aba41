/*
 * Models a header row for the community main list, holding the displayed text and an optional
 * category. The constructors that take a resource id or a category look their text up through the
 * GlobalController singleton's resources, so that controller must be ready before they run.
 */
package com.ixriza.sdk.social.model;

import com.ixriza.sdk.R;
import com.ixriza.sdk.social.controller.GlobalController;

/**
 * NewsFeeds list header Entity类
 */
public class CommunityMainLabel implements CommunityMainListItem, FaqBase{
    private String labelName;
    private LabelCatetory labelCatetory;

    public LabelCatetory getLabelCatetory() {
        return labelCatetory;
    }

    public enum LabelCatetory{
        FEATURED, LATEST, FAQ,
    }

    /**
     * With this constructor and the int one, the category stays null, so getLabelCatetory returns
     * null.
     */
    public CommunityMainLabel(String boardname){
        this.labelName = boardname;
    }

    public CommunityMainLabel(int resid){
        this.labelName = GlobalController.getInstance().getResources().getString(resid);
    }

    /**
     * A null category matches no branch, so both the text and the category stay null.
     */
    public CommunityMainLabel(LabelCatetory cateory) {
        labelCatetory = cateory;
        if (cateory == LabelCatetory.FEATURED) {
            this.labelName = GlobalController.getInstance().getResources().getString(R.string.sdk_popular_posts_group_title);
        } else if (cateory == LabelCatetory.LATEST) {
            this.labelName = GlobalController.getInstance().getResources().getString(R.string.sdk_latest_posts_group_title);
        } else if (cateory == LabelCatetory.FAQ) {
            this.labelName = GlobalController.getInstance().getResources().getString(R.string.sdk_faq_group_title);
        }

    }

    /**
     * Adds a space and the tag to the group title. For example, LATEST with tag Guides gives the
     * latest-posts title, a space, then Guides. FAQ matches no branch here, so its text stays
     * null.
     */
    public CommunityMainLabel(LabelCatetory cateory, String tagName) {
        labelCatetory = cateory;
        if (cateory == LabelCatetory.FEATURED) {
            this.labelName = GlobalController.getInstance().getResources().getString(R.string.sdk_popular_posts_group_title) + " " + tagName;
        } else if (cateory == LabelCatetory.LATEST) {
            this.labelName = GlobalController.getInstance().getResources().getString(R.string.sdk_latest_posts_group_title) + " " + tagName;
        }
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }
}
