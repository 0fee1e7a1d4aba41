/*
 * Lists reward entries with an icon, count and name. It reuses convertView but looks up the child
 * views again on every bind, since no holder is kept. The icon is taken from the image loader's
 * disk cache when a file exists, and is otherwise requested with the rewards options.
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
import com.ixriza.sdk.social.controller.GlobalController;
import com.ixriza.sdk.social.main.setting.IxriZaLanguage;
import com.ixriza.sdk.social.model.Rewards;

import java.io.File;
import java.util.List;

public class RewardsAdapter extends BaseListAdapter<Rewards> {
    public RewardsAdapter(Context context, List<Rewards> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Rewards rewards = mDatas.get(position);

        // Any non-null convertView is reused as is, which relies on the list only handing back
        // views built from this layout.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ixriza_list_item_checkin_once, null);
        }
        ImageView rewardsIv = (ImageView) convertView.findViewById(R.id.rewards);
        TextView rewardCount = (TextView) convertView.findViewById(R.id.rewardscount);
        TextView rewardsname = (TextView) convertView.findViewById(R.id.rewardsname);

        File thumbPicsFile = ImageLoader.getInstance().getDiskCache().get(rewards.getPic());
        if (thumbPicsFile.exists()) {      //已缓存
            rewardsIv.setImageURI(Uri.parse(thumbPicsFile.getPath()));
        } else {                           //没缓存，去请求。
            ImageLoader.getInstance().displayImage(rewards.getPic(), rewardsIv, ImageLoaderUtil.getDefaultRewardsOptions());
        }

        // The language here comes from GlobalController. A count of 3 shows as "3x" only when the
        // SDK language is ARABIC, and as "x3" for every other setting.
        if (GlobalController.getInstance().getLanguage() == IxriZaLanguage.ARABIC) {
            rewardCount.setText(rewards.getCount() + "x");
        } else {
            rewardCount.setText("x" + rewards.getCount());
        }
        rewardsname.setText(rewards.getName());
        return convertView;
    }
}
