/*
 * Binds a mixed list of section labels and unread messages into list rows, telling them apart by
 * the runtime type of each item. Label rows are inflated fresh on every call and carry no tag,
 * while message rows are reused through a ViewHolder stored as the view's tag. Each message row is
 * filled in a fixed order: avatar, then text and right-hand image, then send time, then the claim
 * button, and the last step can hide the right-hand image set earlier. Images come straight from
 * the image loader's disk cache file when one exists, and are otherwise requested with the SDK's
 * default options.
 */
package com.ixriza.sdk.social.component.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixriza.sdk.R;
import com.ixriza.sdk.common.utils.DateUtil;
import com.ixriza.sdk.common.utils.ImageLoaderUtil;
import com.ixriza.sdk.social.base.BaseListAdapter;
import com.ixriza.sdk.social.component.view.CircleAvatarView;
import com.ixriza.sdk.social.model.CommunityMainLabel;
import com.ixriza.sdk.social.model.UnReadMessage;

import java.io.File;
import java.util.List;

public class MessageAdapter extends BaseListAdapter<Object> {


    public MessageAdapter(Context context, List<Object> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Items are typed as Object, so anything that is not a CommunityMainLabel is cast to
        // UnReadMessage, and any other type fails that cast.
        final Object item = mDatas.get(position);


        if (item instanceof CommunityMainLabel) {

            CommunityMainLabel label = (CommunityMainLabel) item;
            // The label view gets no tag, so when it comes back later as convertView it fails the
            // tag check below and a new message row is inflated instead.
            convertView = View.inflate(mContext, R.layout.ixriza_list_item_community_label, null);
            TextView lavelTv = (TextView) convertView.findViewById(R.id.label);
            lavelTv.setText(label.getLabelName());
        } else {
            UnReadMessage message = (UnReadMessage) item;

            ViewHolder viewHolder = null;

            // The instanceof check keeps a recycled label view, whose tag is null, from being
            // taken as a message row.
            if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof ViewHolder) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {

                convertView = View.inflate(mContext, R.layout.ixriza_message_item, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }


            /// 显示头像
            if (!TextUtils.isEmpty(message.getAvatar())) { //如果帖子有被抓取到有效图片地址
                ImageView imageView;
                // Announcements show a plain image and every other type uses the circular avatar
                // view, and only one of the two is made visible. getType() is dereferenced here,
                // so a null type throws.
                if (message.getType().equals(UnReadMessage.MSG_TYPE_ANNOUNCEMENT)) {
                    imageView = viewHolder.mainIv;
                    viewHolder.mainIv.setVisibility(View.VISIBLE);
                    viewHolder.mainCav.setVisibility(View.GONE);
                } else {
                    imageView = viewHolder.mainCav;
                    viewHolder.mainIv.setVisibility(View.GONE);
                    viewHolder.mainCav.setVisibility(View.VISIBLE);
                }
                // A cached file is loaded directly by path without a request. Without one,
                // displayImage fetches the URL and shows the default avatar options in the
                // meantime.
                File thumbPicsFile = ImageLoader.getInstance().getDiskCache().get(message.getAvatar());
                if (thumbPicsFile.exists()) {      //已缓存
                    imageView.setImageURI(Uri.parse(thumbPicsFile.getPath()));
                } else {                           //没缓存，去请求。
                    ImageLoader.getInstance().displayImage(message.getAvatar(), imageView, ImageLoaderUtil.getDefaultAvatarOptions());
                }
            } else {
                // Both image views are hidden so that a recycled row does not keep the previous
                // message's avatar.
                viewHolder.mainIv.setVisibility(View.GONE);
                viewHolder.mainCav.setVisibility(View.GONE);
            }

            /// 显示内容
            UnReadMessage.MessageContent messageContent = message.getContent();
            // A null content skips both the text and the right-hand image, and those views keep
            // whatever they already show.
            if (messageContent != null) {
                viewHolder.mainTv.setText(messageContent.getMessage());

                /// 显示右方图片
                if (!TextUtils.isEmpty(messageContent.getObjectImage())) { //如果帖子有被抓取到有效图片地址
                    viewHolder.otherIv.setVisibility(View.VISIBLE);
                    File thumbPicsFile = ImageLoader.getInstance().getDiskCache().get(messageContent.getObjectImage());
                    if (thumbPicsFile.exists()) {      //已缓存
                        viewHolder.otherIv.setImageURI(Uri.parse(thumbPicsFile.getPath()));
                    } else {                           //没缓存，去请求。
                        ImageLoader.getInstance().displayImage(messageContent.getObjectImage(), viewHolder.otherIv, ImageLoaderUtil.getDefaultImageOptions());
                    }
                } else { //没有抓取到图片
                    viewHolder.otherIv.setVisibility(View.GONE);
                }
            }

            /// 显示时间
            if (message.getType().equals(UnReadMessage.MSG_TYPE_MESSAGE)) {
                viewHolder.timeTv.setVisibility(View.VISIBLE);
                viewHolder.timeTv.setText(DateUtil.getOMTFormatTime(message.getSendTime()));
            } else {
                viewHolder.timeTv.setVisibility(View.GONE);
            }

            /// 显示action
            boolean isGift = false;
            List<UnReadMessage.MessageActionInfo> actionInfoList = message.getActions();
            if (actionInfoList != null && !actionInfoList.isEmpty()) {
                // Only the first action is checked. A list whose first entry has action "gift"
                // shows the claim button, but a gift in second place does not.
                UnReadMessage.MessageActionInfo actionInfo = actionInfoList.get(0);
                //TODO 新增类型时，此处应做修改
                if (actionInfo.getAction().equals("gift")) {
                    isGift = true;
                }
            }
            // Because this step comes after the right-hand image step, a gift row hides that image
            // even when one was set above.
            if (isGift) {
                viewHolder.otherIv.setVisibility(View.GONE);
                viewHolder.claimBtn.setVisibility(View.VISIBLE);
            } else {
                viewHolder.claimBtn.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Caches the child lookups of ixriza_message_item so a recycled row skips findViewById.
     */
    private class ViewHolder {
        ImageView mainIv;
        ImageView otherIv;
        TextView mainTv;
        Button claimBtn;
        TextView timeTv;
        CircleAvatarView mainCav;

        public ViewHolder(View convertView) {
            mainIv = (ImageView) convertView.findViewById(R.id.main_iv_mi);
            otherIv = (ImageView) convertView.findViewById(R.id.other_iv_mi);
            mainTv = (TextView) convertView.findViewById(R.id.main_tv_mi);
            claimBtn = (Button) convertView.findViewById(R.id.claim_btn_mi);
            timeTv = (TextView) convertView.findViewById(R.id.time_tv_mi);
            mainCav = (CircleAvatarView) convertView.findViewById(R.id.main_cav_mi);
        }

    }

}
