/*
 * Holds one page of support posts with its page index, an end flag and a message count. Unlike
 * IndexWrapper and ReplyWrapper, isEnd is stored as a boolean, so no 0/1 conversion happens here.
 */
package com.ixriza.sdk.social.model;

import java.util.List;

public class SupportPostDataWrapper {
    private int pageIndex;
    private boolean isEnd;
    private int msgCount;
    /**
     * Null until setSupports is called.
     */
    private List<CSPost> supports;

    public List<CSPost> getSupports() {
        return supports;
    }

    public void setSupports(List<CSPost> supports) {
        this.supports = supports;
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

    public void setEnd(boolean end) {
        isEnd = end;
    }

    public int getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }
}
