/*
 * Holds one page of replies parsed from JSON: the reply list, page index, end flag and snapshot
 * id.
 */
package com.ixriza.sdk.social.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 回应包装实体类，用于接收服务器返回的回应数据对象。
 */
public class ReplyWrapper {
    private String snapId = "";//快照Id
    private int pageIndex;//分页索引
    /**
     * Raw int from the JSON. isEnd() is true only when it is 1.
     */
    private int isEnd;//是否已到达最后一页
    private List<Reply> commentList;//回应列表

    public List<Reply> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<Reply> commentList) {
        this.commentList = commentList;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public boolean isEnd() {
        return (isEnd == 1 ? true : false);
    }

    public void setEnd(int end) {
        isEnd = end;
    }

    public String getSnapId() {
        return snapId;
    }

    public void setSnapId(String snapId) {
        this.snapId = snapId;
    }

    /**
     * 将带有回应列表信息的Json串转换为ReplyWrapper对象。
     * @param jsonstring 带有回应列表信息的Json串
     * @return ReplyWrapper对象。
     */
    public static ReplyWrapper parseReplyDetail(String jsonstring) {
        // Gson matches JSON keys to field names, so the end flag is read from the key isEnd. It
        // returns null for a null or empty string and throws an unchecked JsonSyntaxException for
        // malformed JSON, which this method does not catch.
        ReplyWrapper replyDetail = new Gson().fromJson(jsonstring, new TypeToken<ReplyWrapper>() {
        }.getType());
        return replyDetail;
    }
}
