/*
 * One page of a support chat: the messages, the ticket they belong to, the page reached so far and
 * an end flag, read from JSON with Gson.
 */
package com.ixriza.sdk.social.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 客服消息列表
 */
public class CSSessionWrapper {

    private List<CSSession> msgs;

    private CSPost support;

    /**
     * 目前已取到了第几页的数据
     */
    private int pageIndex;
    /**
     * Gson matches this field to the JSON key "isEnd"; the accessors are isEnd and setEnd.
     */
    private boolean isEnd;

    public List<CSSession> getMsgs() {
        return msgs;
    }

    public void setMsgs(List<CSSession> msgs) {
        this.msgs = msgs;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setEnd(boolean isEnd) {
        this.isEnd = isEnd;
    }

    /**
     * Any exception is printed and null returned, so a null result can mean bad JSON or empty
     * input.
     */
    public static CSSessionWrapper parseCSSessionWrapper(String jsonstring) {
        CSSessionWrapper wrapper = null;
        try {
            wrapper = new Gson().fromJson(jsonstring,
                    new TypeToken<CSSessionWrapper>() {
                    }.getType());
        } catch (Exception e) {
            if (e != null)
                e.printStackTrace();
        }
        return wrapper;
    }

    public CSPost getSupport() {
        return support;
    }

    public void setSupport(CSPost support) {
        this.support = support;
    }
}
