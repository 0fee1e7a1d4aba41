/*
 * Splits a parsed CSSessionWrapper into three callbacks, in a fixed order: paging state first,
 * then the session messages, then the support post. A subclass can rely on the page index and end
 * flag being set before the list arrives.
 */
package com.ixriza.sdk.social.http.servicehandler;

import com.ixriza.sdk.social.model.CSPost;
import com.ixriza.sdk.social.model.CSSession;
import com.ixriza.sdk.social.model.CSSessionWrapper;

import java.util.List;

public abstract class CSSessionHandler extends GsonDataHandler<CSSessionWrapper> {
    @Override
    protected void onRealSuccess(CSSessionWrapper csSessionWrapper) {
        onGetMessageConfig(csSessionWrapper.getPageIndex(), csSessionWrapper.isEnd());
        onGetMessageList(csSessionWrapper.getMsgs());
        onGetSupportInfo(csSessionWrapper.getSupport());
    }

    protected abstract void onGetMessageConfig(int pageIndex, boolean isEnd);
    protected abstract void onGetMessageList(List<CSSession> messages);
    protected abstract void onGetSupportInfo(CSPost support);
}
