/*
 * Splits a parsed TagIndexDataWrapper into paging state with its snapshot id, delivered first, and
 * then one callback carrying the featured and latest post lists together with the tag's
 * ChannelInfo.
 */
package com.ixriza.sdk.social.http.servicehandler;

import com.ixriza.sdk.social.model.ChannelInfo;
import com.ixriza.sdk.social.model.Post;
import com.ixriza.sdk.social.model.TagIndexDataWrapper;

import java.util.List;

public abstract class TagIndexDataHandler extends GsonDataHandler<TagIndexDataWrapper> {
    @Override
    protected void onRealSuccess(TagIndexDataWrapper tagIndexDataWrapper) {
        onGetListConfig(tagIndexDataWrapper.getPageIndex(), tagIndexDataWrapper.isEnd(),
                tagIndexDataWrapper.getSnapId());
        onGetPostList(tagIndexDataWrapper.getFeatureds(), tagIndexDataWrapper.getLatests(),
                tagIndexDataWrapper.getTag());
    }

    protected abstract void onGetListConfig(int pageIndex, boolean isEnd, String snapId);
    protected abstract void onGetPostList(List<Post> featureds, List<Post> Latests, ChannelInfo tag);
}
