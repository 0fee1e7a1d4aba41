/*
 * Each support id gets its own key, "support" plus the id, while the MyTicketsItem list sits under
 * the fixed key "myissues". The single instance is created lazily by getInstance, and each method
 * builds its own Gson.
 */
package com.ixriza.sdk.social.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixriza.sdk.social.model.CSPost;
import com.ixriza.sdk.social.model.CSSession;
import com.ixriza.sdk.social.model.MyTicketsItem;
import com.ixriza.sdk.social.util.SPUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Caches support sessions and tickets as JSON strings in the "IxriZa_CSSESSION" preferences.
 */
public class SessionCacheManger {
    private static SessionCacheManger instance;

    public static SessionCacheManger getInstance() {
        if (instance == null) {
            instance = new SessionCacheManger();
        }
        return instance;
    }

    /**
     * Returns null, not an empty list, when nothing is stored for this id, so callers must check
     * for it; for id 7 the key read is "support7".
     */
    public List<CSSession> getCsSessionsCache(int supportid) {
        List<CSSession> csSessionList;
        String sessionListJson = SPUtil.getStringFromSP("IxriZa_CSSESSION", "support" + supportid);
        if (TextUtils.isEmpty(sessionListJson)) {
            return null;
        } else {
            csSessionList = CSSession.parseCSSessionList(sessionListJson);
        }
        return csSessionList;
    }

    /**
     * Overwrites any earlier value for the id, and a null list is serialised by Gson as the text
     * "null".
     */
    public void setCsSessionsCache(int supportid, List<CSSession> csDetailPostList) {
        Gson gson = new Gson();
        String postListJson = gson.toJson(csDetailPostList);
        SPUtil.putStringToSP("IxriZa_CSSESSION", "support" + supportid, postListJson);
    }

    //Mytickets Cache
    public void setMyticketsCache(List<MyTicketsItem> myticketsItems) {
        // A null or empty list leaves the stored value unchanged.
        if (myticketsItems == null || myticketsItems.size() == 0) {
            return;
        }
        // Removes the first item from the caller's own list before saving, so the caller sees the
        // list shortened; a list of 5 is stored as its last 4.
        myticketsItems.remove(0);
        Gson gson = new Gson();
        //把List转换为Json
        String myticketsListJson = gson.toJson(myticketsItems);
        SPUtil.putStringToSP("IxriZa_CSSESSION", "myissues", myticketsListJson);
    }

    public List<MyTicketsItem> getMyticketsCache() {
        String myticketsListJson = SPUtil.getStringFromSP("IxriZa_CSSESSION", "myissues");
        List<MyTicketsItem> myticketsItems = new ArrayList<MyTicketsItem>();
        // Returns null when nothing is stored; otherwise it returns a new list filled from the
        // parsed JSON.
        if (TextUtils.isEmpty(myticketsListJson)) {

            myticketsItems = null;
        } else {
            Gson gson = new Gson();
            List<CSPost> postlist = gson.fromJson(myticketsListJson, new TypeToken<List<CSPost>>() {
            }.getType());
            myticketsItems.addAll(postlist);
        }
        return myticketsItems;
    }
}
