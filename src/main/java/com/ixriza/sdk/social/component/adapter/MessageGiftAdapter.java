/*
 * Binds each gift reward entry to a row that shows its icon, name and quantity, and reuses rows
 * through a ViewHolder kept in the view's tag. The icon is read from the image loader's disk cache
 * when a cached file exists, and is otherwise requested with the default rewards options.
 */
package com.ixriza.sdk.social.component.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixriza.sdk.R;
import com.ixriza.sdk.common.utils.ImageLoaderUtil;
import com.ixriza.sdk.social.base.BaseListAdapter;
import com.ixriza.sdk.social.model.UnReadMessage;
import com.ixriza.sdk.social.util.TelephoneUtil;

import java.io.File;
import java.util.List;

public class MessageGiftAdapter extends BaseListAdapter<UnReadMessage.MessageActionParamsGiftRewardInfo> {


    public MessageGiftAdapter(Context context, List<UnReadMessage.MessageActionParamsGiftRewardInfo> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        UnReadMessage.MessageActionParamsGiftRewardInfo gift = (UnReadMessage.MessageActionParamsGiftRewardInfo) getItem(position);

        ViewHolder viewHolder = null;

        if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof ViewHolder) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            // The layout is inflated with a null root, so the layout parameters on the item
            // layout's own root element are not applied.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ixriza_gift_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        /// 显示图标
        File thumbPicsFile = ImageLoader.getInstance().getDiskCache().get(gift.getImageUrl());
        if (thumbPicsFile.exists()) { //已缓存
            viewHolder.iconIv.setImageURI(Uri.parse(thumbPicsFile.getPath()));
        } else { //没缓存，去请求。
            ImageLoader.getInstance().displayImage(gift.getImageUrl(), viewHolder.iconIv, ImageLoaderUtil.getDefaultRewardsOptions());
        }

        /// 显示名字
        viewHolder.nameTv.setText(gift.getName());

        /// 显示数量
        if (TelephoneUtil.getLanguage().startsWith("ar")) {
            viewHolder.countTv.setText(gift.getCount() + "x");
        } else {
            viewHolder.countTv.setText("x" + gift.getCount());
        }

        return convertView;
    }



    /**
     * Holds the icon, name and count views of ixriza_gift_item so that a reused row skips
     * findViewById.
     */
    private class ViewHolder {
        ImageView iconIv;
        TextView nameTv;
        TextView countTv;

        public ViewHolder(View convertView) {
            iconIv = (ImageView) convertView.findViewById(R.id.icon_iv_gi);
            nameTv = (TextView) convertView.findViewById(R.id.name_tv_gi);
            countTv = (TextView) convertView.findViewById(R.id.count_tv_gi);
        }

    }

}
