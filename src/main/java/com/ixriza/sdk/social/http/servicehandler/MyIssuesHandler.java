/*
 * Delivers a parsed SupportPostDataWrapper as paging state and then the support posts. Only after
 * both callbacks does it pass the message count to SupportManager.getInstance().updateSupportMsg,
 * so the shared count is updated whatever the subclass does with the list.
 */
package com.ixriza.sdk.social.http.servicehandler;

import com.ixriza.sdk.social.manager.SupportManager;
import com.ixriza.sdk.social.model.CSPost;
import com.ixriza.sdk.social.model.SupportPostDataWrapper;

import java.util.List;

public abstract class MyIssuesHandler extends GsonDataHandler<SupportPostDataWrapper> {
    @Override
    protected void onRealSuccess(SupportPostDataWrapper data) {
        onGetSupportConfig(data.getPageIndex(), data.isEnd());
        onGetSupportData(data.getSupports());
        SupportManager.getInstance().updateSupportMsg(data.getMsgCount());
    }

    protected abstract void onGetSupportConfig(int pageIndex, boolean isEnd);
    protected abstract void onGetSupportData(List<CSPost> supports);
}
