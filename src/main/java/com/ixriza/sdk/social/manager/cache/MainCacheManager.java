/*
 * Keeps one in-memory list of main-page community items tied to the user id it was stored for,
 * plus an unread support-message count, behind a shared instance from getInstance.
 */
package com.ixriza.sdk.social.manager.cache;

import android.text.TextUtils;

import com.ixriza.sdk.social.model.CommunityMainListItem;

import java.util.List;

public class MainCacheManager {

    /**
     * A singleton instance.
     */
    private static MainCacheManager instance = null;

    private List<CommunityMainListItem> maincache;

    private String userId;

    private String tagsType;
    //top have no read support message
    private int noReadSupportMsg;

    public static MainCacheManager getInstance() {
        if (instance == null) {

            instance = new MainCacheManager();
        }
        return instance;
    }

    /**
     * Returns null until an id has been stored and for any other id: after setMaincache(list,
     * "42"), a call with "42" gives list and a call with "7" gives null.
     */
    public List<CommunityMainListItem> getMaincache(String _userId) {
        if (TextUtils.isEmpty(userId) || !_userId.equals(userId))
            return null;
        return maincache;
    }

    /**
     * A null or empty id is ignored, so the old list and its owner stay in place.
     */
    public void setMaincache(List<CommunityMainListItem> maincache, String _userId) {
        if (!TextUtils.isEmpty(_userId)) {
            userId = _userId;
            this.maincache = maincache;
        }
    }

    public int getNoReadSupportMsg() {
        return noReadSupportMsg;
    }

    public void setNoReadSupportMsg(int noReadSupportMsg) {
        this.noReadSupportMsg = noReadSupportMsg;
    }
}
