/*
 * Renders a mixed list of section labels and channels, choosing each row's layout by the runtime
 * type of the item. Label rows are inflated fresh on every call. Channel rows reuse a recycled
 * view when its tag is this adapter's holder. Tapping a channel row opens that channel through the
 * activity skip controller, which casts the adapter's context, so that context must be an
 * Activity.
 */
package com.ixriza.sdk.social.component.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.social.base.BaseListAdapter;
import com.ixriza.sdk.social.controller.ActivitySkipController;
import com.ixriza.sdk.social.model.ChannelInfo;
import com.ixriza.sdk.social.model.CommunityMainLabel;
import com.ixriza.sdk.social.util.StringUtil;

import java.util.List;

public class AllChannelsAdapter extends BaseListAdapter<Object> {
    public AllChannelsAdapter(Context context, List<Object> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Items that are neither a label nor a channel get no binding, and the incoming
        // convertView is returned as it is.
        final Object object = mDatas.get(position);
        if (object instanceof CommunityMainLabel) {
            CommunityMainLabel label = (CommunityMainLabel) object;
            // A label row carries no tag, so a channel row recycled from it fails the holder check
            // and is inflated again.
            convertView = View.inflate(mContext, R.layout.ixriza_list_item_community_label, null);
            TextView label_tv = (TextView) convertView.findViewById(R.id.label);
            label_tv.setText(label.getLabelName());
        } else if (object instanceof ChannelInfo) {
            ViewHolder viewHolder;
            // The instanceof test already excludes a null tag. Any other tag, such as one set by
            // another adapter, leads to a fresh inflation.
            if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof ViewHolder) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(mContext, R.layout.ixriza_list_item_channel, null);
                viewHolder = new ViewHolder();
                viewHolder.channel_name_tv = (TextView) convertView.findViewById(R.id.channel_name_tv);
                viewHolder.post_num_tv = (TextView) convertView.findViewById(R.id.post_num_tv);
                viewHolder.gift_iv = (ImageView) convertView.findViewById(R.id.gift_iv);
                convertView.setTag(viewHolder);
            }
            // The listener is replaced on every bind, so a recycled row opens the channel it now
            // shows, not the one it was built for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChannelInfo channelInfo = (ChannelInfo) object;
                    ActivitySkipController.skipToGraphicActivity((Activity) mContext, channelInfo.getName(), channelInfo.getId(), false);
                }
            });

            ChannelInfo channelInfo = (ChannelInfo) object;
            viewHolder.channel_name_tv.setText(channelInfo.getName());
            // Gift icon hidden and count shown on every bind, resetting whatever a recycled row
            // held.
            viewHolder.gift_iv.setVisibility(View.GONE);
            viewHolder.post_num_tv.setVisibility(View.VISIBLE);
            // Picks among three strings: 0 uses the no-posts text, 1 the single-post text, and any
            // other value (e.g. 5) goes through documentReplace with the more-posts template.
            if (channelInfo.getPostCount() == 0) {
                viewHolder.post_num_tv.setText(mContext.getString(R.string.sdk_board_has_no_posts_tooltip));
            } else if (channelInfo.getPostCount() == 1) {
                viewHolder.post_num_tv.setText(mContext.getString(R.string.sdk_board_has_one_post_tooltip));
            } else {
                viewHolder.post_num_tv.setText(StringUtil.documentReplace(mContext.getString(R.string.sdk_board_has_more_posts_tooltip), channelInfo.getPostCount()));
            }
        }

        return convertView;
    }

    /**
     * Caches the three child views of a channel row so rebinding skips findViewById.
     */
    private class ViewHolder {
        TextView channel_name_tv;
        TextView post_num_tv;
        ImageView gift_iv;
    }

}
