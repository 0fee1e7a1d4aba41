/*
 * Holds the full list of board categories. setCategoryList does not call setChanged or
 * notifyObservers, so observers hear nothing from it.
 */
package com.ixriza.sdk.social.model;

import java.util.List;
import java.util.Observable;

public class AllBoardsWrapper extends Observable {

    /**
     * all board list
     */
    private List<ChannelCategoryInfo> categoryList;

    public List<ChannelCategoryInfo> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<ChannelCategoryInfo> categoryList) {
        this.categoryList = categoryList;
    }

}
