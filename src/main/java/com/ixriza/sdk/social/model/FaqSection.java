/*
 * Models one FAQ section with an id and a title, and turns a JSON array of sections into a list
 * through Gson.
 */
package com.ixriza.sdk.social.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * FAQ 目录。
 */
public class FaqSection implements FaqBase {
    private String sectionId;
    private String title;

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Parses a JSON array of sections, [{"sectionId":"..","title":".."}]. A parse failure gives
     * null.
     */
    public static List<FaqSection> parseSectionList(String jsonstring) {
        // Stays null if Gson throws, so malformed JSON reaches the caller as null rather than as
        // an exception.
        List<FaqSection> list = null;
        try {
            // The anonymous TypeToken subclass keeps the generic List<FaqSection> type at runtime,
            // which Gson needs to build FaqSection elements instead of generic maps.
            list = new Gson().fromJson(jsonstring,
                    new TypeToken<List<FaqSection>>() {
                    }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
