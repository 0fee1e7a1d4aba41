/*
 * Binds reply rows under a post, each with an avatar, nickname, text with an optional @-mention,
 * time and a staff badge. The adapter is generic, but every item is cast to Reply, so a list
 * holding another type fails during binding. Rows are reused through a ViewHolder in the view tag,
 * and each bind sets every field, clearing the empty ones, so no value from a recycled row is left
 * behind. Tapping a row passes the reply to the registered listener unless it is the user's own
 * comment.
 */
package com.ixriza.sdk.social.component.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixriza.sdk.R;
import com.ixriza.sdk.common.utils.DateUtil;
import com.ixriza.sdk.common.utils.ImageLoaderUtil;
import com.ixriza.sdk.common.utils.ToastUtil;
import com.ixriza.sdk.social.base.BaseListAdapter;
import com.ixriza.sdk.social.component.view.CircleAvatarView;
import com.ixriza.sdk.social.model.Reply;

import java.io.File;
import java.util.List;

public class PostReplyListAdapter<T> extends BaseListAdapter<T> {

    public PostReplyListAdapter(Context context, List<T> mDatas) {
        super(context, mDatas);
    }

    private OnReplyClickListener mListener;

    public void setOnReplyClickListener(OnReplyClickListener listener) {
        mListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final Reply reply = (Reply) mDatas.get(position);
        ViewHolder vh;
        if (convertView != null && convertView.getTag() != null) {
            vh = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ixriza_list_item_postdetail, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        }


        // The listener is set on every bind so the click acts on this row's reply. An own comment
        // (getIsOwnComment() == 1) only shows a toast and never reaches the listener, and with no
        // listener set the tap does nothing.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reply.getIsOwnComment() == 1) {   //@自己的评论，直接提示
                    ToastUtil.showToastShort(mContext, R.string.sdk_comment_cannot_at_yourself);
                } else {
                    if (mListener != null) {
                        mListener.onclick(reply);
                    }
                }
            }
        });

        // An existing cached file is shown directly. Otherwise the loader fetches the image with
        // the default avatar options.
        if (!TextUtils.isEmpty(reply.getAvatar())) {
            File thumbPicsFile = ImageLoader.getInstance().getDiskCache().get(reply.getAvatar());
            if (thumbPicsFile.exists()) {      //已缓存
                vh.avatarview.setImageURI(Uri.parse(thumbPicsFile.getPath()));
            } else {                           //没缓存，去请求。
                ImageLoader.getInstance().displayImage(reply.getUserAvatar(), vh.avatarview, ImageLoaderUtil.getDefaultAvatarOptions());
            }
        } else {
            // Passing a null URI still goes through the loader, which cancels any pending load for
            // this reused view and lets the default avatar options decide what image shows.
            ImageLoader.getInstance().displayImage(null, vh.avatarview, ImageLoaderUtil.getDefaultAvatarOptions());
        }

        if (!TextUtils.isEmpty(reply.getNickname())) {
            vh.gameRole.setText(reply.getNickname());
        } else {
            // Cleared explicitly so that a recycled row does not keep the previous reply's
            // nickname.
            vh.gameRole.setText("");
        }

        // Example: an at-nickname of "Ann" with content "hi" shows "@Ann hi".
        if (!TextUtils.isEmpty(reply.getAtNickname())) {
            vh.content.setText("@" + reply.getAtNickname() + " " + reply.getContent());
        } else {
            vh.content.setText(reply.getContent());
        }

        // A zero or negative time counts as unknown and is shown as empty text.
        if (reply.getCreateTime() > 0) {
            vh.createTimeTv.setText(DateUtil.getOMTFormatTime(reply.getCreateTime()));
        } else {
            vh.createTimeTv.setText("");
        }

        String userIdentity = reply.getIdentity();
        // Only "admin", "gm" and "mod" get a badge, matched exactly and case-sensitively. Any
        // other value, or an empty one, hides the badge.
        if (!TextUtils.isEmpty(userIdentity)) {
            if (userIdentity.equals("admin")) {
                vh.userIdentity_iv.setImageResource(R.drawable.ixriza_admin);
                vh.userIdentity_iv.setVisibility(View.VISIBLE);
            } else if (userIdentity.equals("gm")) {
                vh.userIdentity_iv.setImageResource(R.drawable.ixriza_gm);
                vh.userIdentity_iv.setVisibility(View.VISIBLE);
            } else if (userIdentity.equals("mod")) {
                vh.userIdentity_iv.setImageResource(R.drawable.ixriza_mod);
                vh.userIdentity_iv.setVisibility(View.VISIBLE);
            } else {
                vh.userIdentity_iv.setVisibility(View.GONE);
            }
        } else {
            vh.userIdentity_iv.setVisibility(View.GONE);
        }


        return convertView;
    }

    /**
     * Caches the child lookups of ixriza_list_item_postdetail for recycled rows.
     */
    private static class ViewHolder {
        CircleAvatarView avatarview;
        TextView content;
        TextView gameRole;
        TextView createTimeTv;
        ImageView userIdentity_iv;

        ViewHolder(View view) {
            avatarview = (CircleAvatarView) view.findViewById(R.id.avatar);
            gameRole = (TextView) view.findViewById(R.id.gamerole);
            content = (TextView) view.findViewById(R.id.content);
            createTimeTv = (TextView) view.findViewById(R.id.createtime);
            userIdentity_iv = (ImageView) view.findViewById(R.id.userIdentity_iv);
        }
    }


    /**
     * Receives the reply tapped in a row, except when that reply is the user's own comment.
     */
    public interface OnReplyClickListener {

        void onclick(Reply reply);
    }
}
