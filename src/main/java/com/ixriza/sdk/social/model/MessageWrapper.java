/*
 * Holds one page of message results: a count, a page index, an end flag and a MessageListInfo with
 * separate lists for messages and announcements.
 */
package com.ixriza.sdk.social.model;

import java.util.List;

public class MessageWrapper {
    private int msgCount;
    private int pageIndex;
    /**
     * Stored as an int. isEnd() is true only for 1, and setEnd writes 1 for true and 0 for false,
     * so any other stored value reads as false.
     */
    private int isEnd;
    private MessageListInfo msgList;

    public MessageListInfo getMsgList() {
        return msgList;
    }

    public void setMsgList(MessageListInfo msgList) {
        this.msgList = msgList;
    }

    public int getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public boolean isEnd() {
        return isEnd == 1 ? true : false;
    }

    public void setEnd(boolean end) {
        isEnd = end ? 1 : 0;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing MessageWrapper. Plain
     * Java code creates one as wrapper.new MessageListInfo().
     */
    public class MessageListInfo {
        private List<UnReadMessage> messageList;
        private List<UnReadMessage> announcementList;

        public List<UnReadMessage> getMessageList() {
            return messageList;
        }

        public void setMessageList(List<UnReadMessage> messageList) {
            this.messageList = messageList;
        }

        public List<UnReadMessage> getAnnouncementList() {
            return announcementList;
        }

        public void setAnnouncementList(List<UnReadMessage> announcementList) {
            this.announcementList = announcementList;
        }
    }
}
