/*
 * Feeds the community home list, which mixes board shortcuts, a see-all-boards link, section
 * labels and posts, picking each row by the item's runtime type. Board rows and the see-all row
 * share one holder and layout. Posts are drawn by a reusable PostItemView, and labels are inflated
 * anew each time. updateLikeState lets a caller patch one post's counts in place and get its
 * position back. The partrefresh flag, once set, is passed to the next post row bound and then
 * cleared.
 */
package com.ixriza.sdk.social.component.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.social.base.BaseListAdapter;
import com.ixriza.sdk.social.component.view.PostItemView;
import com.ixriza.sdk.social.controller.ActivitySkipController;
import com.ixriza.sdk.social.manager.EventManager;
import com.ixriza.sdk.social.model.ChannelBrief;
import com.ixriza.sdk.social.model.CommunityMainLabel;
import com.ixriza.sdk.social.model.CommunityMainLabelSeeAllBoards;
import com.ixriza.sdk.social.model.CommunityMainListItem;
import com.ixriza.sdk.social.model.Post;

import java.util.List;

public class MainListAdapter extends BaseListAdapter<CommunityMainListItem> {

    /**
     * One-shot flag that stays true only until the next post row is bound.
     */
    private boolean partrefresh = false;

    public MainListAdapter(Context context, List<CommunityMainListItem> datas) {
        super(context, datas);
    }

    /**
     * Finds the first Post with the given id and updates it in place. The like state comes from
     * comparing counts: a higher new count (5 over 4) marks it liked, a lower one unliked, and an
     * equal one keeps the flag. It returns the post's index, or 0 when no post matches, and does
     * not redraw the list.
     */
    public int updateLikeState(int replycount, int likecount, long postid) {
        int ret = 0;
        for (CommunityMainListItem o : mDatas) {
            if (!(o instanceof Post)) {
                continue;
            }
            Post temp = (Post) o;
            if (temp.getId() != postid) {
                continue;
            }
            if (likecount > temp.getLikeCount()) {
                temp.setIsLike(1);
            } else if (likecount < temp.getLikeCount()) {
                temp.setIsLike(0);
            }
            temp.setLikeCount(likecount);
            temp.setCommentCount(replycount);
            ret = mDatas.indexOf(temp);
            break;
        }

        return ret;
    }

    public void setPartrefresh(boolean partrefresh) {
        this.partrefresh = partrefresh;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommunityMainListItem item = mDatas.get(position);
        if (item instanceof ChannelBrief) {
            final ChannelBrief brief = (ChannelBrief) mDatas.get(position);

            BoardItemViewHolder viewHolder;
            if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof BoardItemViewHolder) {
                viewHolder = (BoardItemViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(mContext, R.layout.ixriza_board_item, null);
                viewHolder = new BoardItemViewHolder(convertView);
                convertView.setTag(viewHolder);
            }

            viewHolder.nameTv.setText(brief.getName());
            viewHolder.newPostCountTv.setVisibility(View.VISIBLE);
            // Above 999 shows N, 1 to 999 shows the number, and 0 or less hides the badge; e.g.
            // 1200 shows N and 42 shows 42.
            if (brief.getNewPostCount() > 999) {
                viewHolder.newPostCountTv.setText("N");
            } else if (brief.getNewPostCount() > 0) {
                viewHolder.newPostCountTv.setText("" + brief.getNewPostCount());
            } else {
                viewHolder.newPostCountTv.setVisibility(View.GONE);
            }
            viewHolder.nextIv.setVisibility(View.GONE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new-post count is cleared locally and the list redrawn before leaving,
                    // so the badge is gone on return.
                    brief.setNewPostCount(0L);
                    notifyDataSetChanged();
                    ActivitySkipController.skipToGraphicActivity((Activity) mContext, brief.getName(), brief.getId(), false);
                }
            });
        } else if (item instanceof CommunityMainLabelSeeAllBoards) {
            BoardItemViewHolder viewHolder;
            if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof BoardItemViewHolder) {
                viewHolder = (BoardItemViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(mContext, R.layout.ixriza_board_item, null);
                viewHolder = new BoardItemViewHolder(convertView);
                convertView.setTag(viewHolder);
            }

            // Fixed link text with the arrow shown and no count badge, resetting a recycled board
            // row.
            viewHolder.nameTv.setText(mContext.getString(R.string.sdk_view_all_boards_linkbutton));
            viewHolder.newPostCountTv.setVisibility(View.GONE);
            viewHolder.nextIv.setVisibility(View.VISIBLE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivitySkipController.skipToAllChannelsActivity((Activity) mContext);
                    EventManager.getInstance().logBoardsTabClick();
                }
            });
        } else if (item instanceof CommunityMainLabel) {
            // The label layout's root is the TextView itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ixriza_list_item_community_label, null);
            TextView labelTv = (TextView) convertView;
            labelTv.setText(((CommunityMainLabel) item).getLabelName());
        } else if (item instanceof Post) {
            Post post = (Post) mDatas.get(position);
            PostItemView postItemView = null;
            // A recycled view is reused only if it is already a PostItemView; any other view is
            // replaced.
            if (convertView != null && convertView instanceof PostItemView) {
                postItemView = (PostItemView) convertView;
            } else {
                postItemView = new PostItemView(parent.getContext());
                convertView = postItemView;
            }
            postItemView.setSource("home");
            postItemView.setPartrefresh(partrefresh);
            postItemView.refresh(post);

            // Cleared after the first post row so later binds do a full refresh. The view's own
            // flag is reset too, after refresh has used it.
            if (partrefresh) {
                partrefresh = false;
                postItemView.setPartrefresh(partrefresh);
            }
        }
        return convertView;
    }

    /**
     * Child views shared by board rows and the see-all row, both built from the same layout.
     */
    private class BoardItemViewHolder {
        TextView nameTv;
        TextView newPostCountTv;
        ImageView nextIv;

        BoardItemViewHolder(View convertView) {
            nameTv = (TextView) convertView.findViewById(R.id.name_tv_bi);
            newPostCountTv = (TextView) convertView.findViewById(R.id.new_post_count_tv_bi);
            nextIv = (ImageView) convertView.findViewById(R.id.next_iv_bi);
        }
    }
}
