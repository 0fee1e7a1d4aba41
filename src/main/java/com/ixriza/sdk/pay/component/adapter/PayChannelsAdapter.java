/*
 * Shows each pay channel as an image tile in a list and tracks the one tile the user last tapped.
 * getView reuses row views through a ViewHolder kept in the view tag. It loads the channel icon
 * from the image loader's disk cache or over the network, and draws a red frame on the selected
 * row. A tap on an icon stores its position, redraws the list and then calls the
 * OnPayItemClickListener; callers read the choice back with getSelectedPosition or
 * getSelectedChannelInfo.
 */
package com.ixriza.sdk.pay.component.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixriza.sdk.R;
import com.ixriza.sdk.common.utils.ImageLoaderUtil;
import com.ixriza.sdk.pay.model.PayChannelInfo;
import com.ixriza.sdk.social.base.BaseListAdapter;

import java.io.File;
import java.util.List;

/**
 * 支付渠道adapter
 */
public class PayChannelsAdapter extends BaseListAdapter<PayChannelInfo> {

    /**
     * Optional; when it is null, taps still change the selection but nothing is notified.
     */
    private OnPayItemClickListener onPayItemClickListener;
    /**
     * 选中的位置
     */
    private int selectedPosition = -1;

    public PayChannelsAdapter(Context context, List<PayChannelInfo> datas) {
        super(context, datas);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // Inflation and child lookups happen only when there is no recycled row; a recycled row
        // brings its ViewHolder back through getTag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.ixriza_list_item_paychannel, null);
            viewHolder = new ViewHolder();

            viewHolder.color_ll = (LinearLayout) convertView.findViewById(R.id.color_ll);
            viewHolder.channel_iv = (ImageView) convertView.findViewById(R.id.channel_iv);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        PayChannelInfo payChannelInfo = mDatas.get(position);
        final String url = payChannelInfo.getUrl();
        if (!TextUtils.isEmpty(url)) {
            // 判断本地是否已有缓存
            File file = ImageLoader.getInstance().getDiskCache().get(url);
            // A file already in the disk cache is shown straight from disk with setImageURI;
            // otherwise displayImage fetches the icon asynchronously and fills the ImageView when
            // it arrives.
            if (file.exists()) {
                viewHolder.channel_iv.setImageURI(Uri.parse(file.getPath()));
            } else {
                ImageLoader.getInstance().displayImage(url, viewHolder.channel_iv, ImageLoaderUtil.getDefaultImageOptions());
            }

        } else {
            // A recycled row may still be loading an icon for another channel, so its pending load
            // is cancelled and the image cleared.
            ImageLoader.getInstance().cancelDisplayTask(viewHolder.channel_iv);
            viewHolder.channel_iv.setImageDrawable(null);
            viewHolder.color_ll.setPadding(0, 0, 0, 0);
            viewHolder.color_ll.setBackgroundColor(mContext.getResources().getColor(R.color.ixriza_transparent));
        }

        // 当前页面展示的选中状态
        if (position == selectedPosition) {
            // Two pixels of padding leave a band of the layout's red background around the icon,
            // which forms the selection frame; other rows get zero padding and a transparent
            // background, so a recycled row drops an old frame.
            viewHolder.color_ll.setPadding(2, 2, 2, 2);
            viewHolder.color_ll.setBackgroundColor(mContext.getResources().getColor(R.color.ixriza_red));
        } else {
            viewHolder.color_ll.setPadding(0, 0, 0, 0);
            viewHolder.color_ll.setBackgroundColor(mContext.getResources().getColor(R.color.ixriza_transparent));
        }

        // 设置当前选中项监听
        viewHolder.channel_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Redrawing every visible row is what moves the frame: tapping row 3 after row 1
                // sets selectedPosition to 3, and row 1 is then drawn without a frame.
                selectedPosition = position;
                notifyDataSetChanged();
                if (onPayItemClickListener != null) {
                    onPayItemClickListener.onItemClick();
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView channel_iv;
        LinearLayout color_ll;
    }

    /**
     * 获取当前选中项渠道对象
     * 
     * @return
     */
    public PayChannelInfo getSelectedChannelInfo() {
        // Before any tap, selectedPosition is still -1 and is passed to getItem as it is.
        return (PayChannelInfo) getItem(selectedPosition);
    }

    /**
     * 返回当前选中位置
     * 
     * @return
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * 设置当前选中项监听
     * 
     * @param onPayItemClickListener
     */
    public void setOnPayItemClickListener(OnPayItemClickListener onPayItemClickListener) {
        this.onPayItemClickListener = onPayItemClickListener;
    }

    /**
     * 选中项点击接口
     */
    public interface OnPayItemClickListener {
        /**
         * 每个选中项点击回调函数
         */
        void onItemClick();
    }
}
