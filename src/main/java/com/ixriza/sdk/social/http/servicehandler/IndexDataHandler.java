/*
 * Unpacks a parsed MainIndexDataWarpper into three callbacks: paging state with the snapshot id,
 * then the community and support message counts, then the tag type, tag channels and the featured
 * and latest post lists. They run in that order for each response, so list handling can use the
 * paging state already received.
 */
package com.ixriza.sdk.social.http.servicehandler;

import com.ixriza.sdk.social.model.ChannelBrief;
import com.ixriza.sdk.social.model.MainIndexDataWarpper;
import com.ixriza.sdk.social.model.Post;

import java.util.List;

public abstract class IndexDataHandler extends GsonDataHandler<MainIndexDataWarpper> {

    @Override
    protected void onRealSuccess(MainIndexDataWarpper maindata) {
        onGetIndexConfig(maindata.getPageIndex(),maindata.isEnd(), maindata.getSnapId());
        onGetMsgData(maindata.getCommunityMsgCount(),maindata.getSupportMsgCount());
        onGetIndexData(maindata.getTagsType(),maindata.getTags(),
                maindata.getFeatureds(),maindata.getLatests());
    }

    protected abstract void onGetIndexConfig(int pageIndex, boolean isEnd, String snapId);
    protected abstract void onGetMsgData(int communityMsgCount, int supportMsgCount);
    protected abstract void onGetIndexData(String tagsType, List<ChannelBrief> tags,
                                           List<Post> featureds, List<Post> latests);
}
