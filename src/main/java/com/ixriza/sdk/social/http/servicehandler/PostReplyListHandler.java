/*
 * Splits a parsed ReplyWrapper into paging state (page index, end flag, snapshot id), delivered
 * first, and then the list of replies.
 */
package com.ixriza.sdk.social.http.servicehandler;

import com.ixriza.sdk.social.model.Reply;
import com.ixriza.sdk.social.model.ReplyWrapper;

import java.util.List;

public abstract class PostReplyListHandler extends GsonDataHandler<ReplyWrapper> {
    @Override
    protected void onRealSuccess(ReplyWrapper replyWrapper) {
        onGetPostReplyConfig(replyWrapper.getPageIndex(), replyWrapper.isEnd(), replyWrapper.getSnapId());
        onGetPostReplyData(replyWrapper.getCommentList());
    }

    protected abstract void onGetPostReplyConfig(int pageIndex, boolean isEnd, String snapId);
    protected abstract void onGetPostReplyData(List<Reply> DList);
}
