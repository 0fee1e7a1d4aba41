/*
 * Binds a mixed list of community items into list rows: label items become section headers, a
 * ChannelInfo item becomes the board header (intro or event details, a post button and a follow
 * toggle), and Post items are drawn by reusable PostItemView rows. getView records where the
 * FEATURED and LATEST labels sit, so later post rows can be tagged with a source of boardPopular
 * or boardLatest. updateFollowTvStatus sets followType, which the follow click handler reads to
 * choose between following and unfollowing. setPartrefresh arms a one-shot flag that the next post
 * row bound consumes, and updateLikeState patches a post's counters in place so the caller can
 * refresh that position.
 */
package com.ixriza.sdk.social.component.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixriza.sdk.R;
import com.ixriza.sdk.common.utils.DateUtil;
import com.ixriza.sdk.common.utils.ImageLoaderUtil;
import com.ixriza.sdk.common.utils.ToastUtil;
import com.ixriza.sdk.social.base.BaseListAdapter;
import com.ixriza.sdk.social.component.dialog.community.CommonConfirmDialog;
import com.ixriza.sdk.social.component.view.CircleAvatarView;
import com.ixriza.sdk.social.component.view.LoadingFrame;
import com.ixriza.sdk.social.component.view.PostItemView;
import com.ixriza.sdk.social.controller.ActivitySkipController;
import com.ixriza.sdk.social.controller.AuthController;
import com.ixriza.sdk.social.controller.GlobalController;
import com.ixriza.sdk.social.http.ApiResponseHandler;
import com.ixriza.sdk.social.main.setting.IxriZaLanguage;
import com.ixriza.sdk.social.manager.BoardManager;
import com.ixriza.sdk.social.manager.CommunityManager;
import com.ixriza.sdk.social.manager.EventManager;
import com.ixriza.sdk.social.manager.ScreenRecordManager;
import com.ixriza.sdk.social.manager.ScreenShotManager;
import com.ixriza.sdk.social.manager.SendPostManager;
import com.ixriza.sdk.social.model.ChannelInfo;
import com.ixriza.sdk.social.model.CommunityMainLabel;
import com.ixriza.sdk.social.model.CommunityMainListItem;
import com.ixriza.sdk.social.model.PictureSet;
import com.ixriza.sdk.social.model.Post;
import com.ixriza.sdk.social.model.SkipParameter;
import com.ixriza.sdk.social.util.PackageUtil;
import com.ixriza.sdk.social.util.TelephoneUtil;

import java.io.File;
import java.util.List;

public class TagAdapter extends BaseListAdapter<CommunityMainListItem> {
	
	/**
	 * Values for followType; the numbers only need to differ.
	 */
	private static final int FOLLOW = 10;
	private static final int UNFOLLOW = 20;
	/**
	 * Created on the first onlyApp post click and reused after that; only its confirm text and
	 * listener change on each click.
	 */
	private CommonConfirmDialog confirmDialog;
	/**
	 * Set by updateFollowTvStatus from the channel's isFollow and read when the follow area is
	 * clicked.
	 */
	private int followType ;
	/**
	 * One-shot flag set by setPartrefresh and cleared once the next Post row has been bound.
	 */
	private boolean partrefresh = false;
	/**
	 * Held for callers through setTagId and getTagId; getView does not read it.
	 */
	private long tagId;
	/**
	 * Positions of the FEATURED and LATEST label rows, -1 until such a label has been bound in
	 * getView; only the LATEST index is read, when choosing a post row's source.
	 */
	private int popularLabelIndex = -1;
    private int latestPostLabelIndex = -1;


	public TagAdapter(Context context, List<CommunityMainListItem> datas) {
		super(context, datas);
	}

	/**
	 * Finds the first Post whose id matches postid, infers the like state from how the count
	 * moved, stores the new like and reply counts and returns that post's list index; returns 0
	 * when no post matches.
	 */
	public int updateLikeState(int replycount, int likecount, long postid) {
		int index = 0;
		for (CommunityMainListItem o : mDatas) {
			if (o instanceof Post) {
				Post temp = (Post) o;
				if (temp.getId() == postid) {
					// Example: with 4 stored likes, a new count of 5 marks the post liked, 3 marks
					// it unliked, and 4 leaves isLike unchanged.
					if (likecount > temp.getLikeCount()) {
						temp.setIsLike(1);
					} else if (likecount < temp.getLikeCount()) {
						temp.setIsLike(0);
					}
					temp.setLikeCount(likecount);
					temp.setCommentCount(replycount);
					index = mDatas.indexOf(temp);
					break;
				}
			}
		}
		return index;
	}

	/**
	 * Picks the row type from the item's runtime class; label and channel rows are inflated anew
	 * on every call, and only post rows reuse convertView.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommunityMainListItem item = mDatas.get(position);
		if (item instanceof CommunityMainLabel) {
            CommunityMainLabel communityMainLabel = (CommunityMainLabel) item;
            // Remembering these positions lets post rows after the LATEST label be tagged as
            // latest; a label with no category records nothing.
            if (communityMainLabel.getLabelCatetory() != null) {
                if (communityMainLabel.getLabelCatetory() == CommunityMainLabel.LabelCatetory.FEATURED) {
                    popularLabelIndex = position;
                } else if (communityMainLabel.getLabelCatetory() == CommunityMainLabel.LabelCatetory.LATEST) {
                    latestPostLabelIndex = position;
                }
            }
			// Inflated with a null parent, and the root is cast to TextView, so this layout's root
			// view has to be a TextView.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ixriza_list_item_community_label, null);
			TextView labelTv = (TextView)convertView;
			labelTv.setText(communityMainLabel.getLabelName());

		} else if (item instanceof ChannelInfo) {
            final ChannelInfo channel = (ChannelInfo) mDatas.get(position);
			convertView = View.inflate(mContext, R.layout.ixriza_list_item_introduction, null);
			final TextView noticeTv = (TextView) convertView.findViewById(R.id.notice_tv);
            final ImageView notice_iv = (ImageView) convertView.findViewById(R.id.notice_iv);
			final CircleAvatarView avatarView = (CircleAvatarView) convertView.findViewById(R.id.avatar);
			final TextView moderratorTv = (TextView) convertView.findViewById(R.id.creator_tv);
            final View modeView = convertView.findViewById(R.id.mod_view_olii);
            TextView tipTv = (TextView) convertView.findViewById(R.id.tip_view_olii);
            final TextView postTv = (TextView) convertView.findViewById(R.id.post_tv);
		    final RelativeLayout postArea = (RelativeLayout) convertView.findViewById(R.id.post_rl);
            final View timeView = convertView.findViewById(R.id.time_view_olii);
            TextView timeTv = (TextView) convertView.findViewById(R.id.time_tv_olii);
            final View topicView = convertView.findViewById(R.id.topic_view_olii);
            TextView topicTv = (TextView) convertView.findViewById(R.id.topic_tv_olii);
            final LoadingFrame followArea = (LoadingFrame) convertView.findViewById(R.id.follow_rl);
			final TextView followTv = (TextView) convertView.findViewById(R.id.follow_tv);
            // Sets the follow text and icon from isFollow and, as a side effect, sets followType
            // for the click handler below.
            updateFollowTvStatus(channel, followTv);

            // An event board (flag 1) shows the event topic, date range, intro and image and hides
            // the moderator views; any other value shows the intro with the moderator avatar and
            // name.
            if (channel.getIsEventBoard() == 1) {
                tipTv.setVisibility(View.GONE);
                modeView.setVisibility(View.GONE);
                noticeTv.setText(channel.getEventTopic());
                timeView.setVisibility(View.VISIBLE);
                topicView.setVisibility(View.VISIBLE);
                // Start and end times are formatted separately and joined with " - ".
                timeTv.setText(DateUtil.getEventPostFormatTime(channel.getEventStartTime()) + " - " + DateUtil.getEventPostFormatTime(channel.getEventEndTime()));
                topicTv.setText(channel.getEventIntro());
                if (channel.getEventImageUrl() != null) {
                    PictureSet.Picture picture = channel.getEventImageUrl().getOriginal();
                    if (picture != null) {
                        notice_iv.setVisibility(View.VISIBLE);
                        String url = picture.getUrl();
                        float width = picture.getWidth();
                        float height = picture.getHeight();
                        int phoneWidth = TelephoneUtil.getPhoneWidth(mContext);

                        // The image is sized to the screen width with its aspect ratio kept: an
                        // 800x400 picture on a 1080-pixel screen gets height 1080 / 800 * 400 =
                        // 540. The cast requires notice_iv to sit in a LinearLayout.
                        LinearLayout.LayoutParams params_image = (LinearLayout.LayoutParams) notice_iv.getLayoutParams();
                        params_image.width = phoneWidth;
                        params_image.height = (int) (phoneWidth / width * height);
                        notice_iv.setLayoutParams(params_image);
                        final String finalUrl = url;
                        // If the loader's disk cache already holds a file for the url, it is shown
                        // straight from that path; otherwise the loader fetches and displays it
                        // with the post display options.
                        File noticeImageFile = ImageLoader.getInstance().getDiskCache().get(url);
                        if (noticeImageFile.exists()) {
                            notice_iv.setImageURI(Uri.parse(noticeImageFile.getPath()));
                        } else {
                            ImageLoader.getInstance().displayImage(url, notice_iv, ImageLoaderUtil.getPostDisplayImageOptions());
                        }
                        notice_iv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the full-size picture screen, passing the same url for
                                // both image arguments.
                                ActivitySkipController.skipToBigPicActivity(mContext, finalUrl, finalUrl, "", 0L);
                            }
                        });
                    }
                }
            } else {
                noticeTv.setText(channel.getIntro());
                timeView.setVisibility(View.GONE);
                topicView.setVisibility(View.GONE);
                notice_iv.setVisibility(View.GONE);
                tipTv.setVisibility(View.VISIBLE);
                modeView.setVisibility(View.VISIBLE);
                // The avatar and nickname views are hidden separately when their value is empty,
                // so either one can show on its own.
                if (!TextUtils.isEmpty(channel.getModAvatar())) {
                    avatarView.setVisibility(View.VISIBLE);
                    File file = ImageLoader.getInstance().getDiskCache().get(channel.getModAvatar());
                    if (file.exists()) {
                        avatarView.setImageURI(Uri.parse(file.getPath()));
                    } else {
                        ImageLoader.getInstance().displayImage(channel.getModAvatar(), avatarView, ImageLoaderUtil.getPostDisplayImageOptions());
                    }
                } else {
                    avatarView.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(channel.getModNickname())) {
                    moderratorTv.setVisibility(View.VISIBLE);
                    moderratorTv.setText(channel.getModNickname());
                } else {
                    moderratorTv.setVisibility(View.GONE);
                }
            }

            // A readOnly board gets the forbidden background, grey text and forbidden icon, while
            // a sticker board only swaps the icon; Arabic places icons on the right of the text,
            // other languages on the left.
            if (channel.getPermission().equals("readOnly")) {
                postArea.setBackgroundResource(R.drawable.port_ixriza_bg_post_fobidden);
                postTv.setTextColor(mContext.getResources().getColor(R.color.ixriza_bg_post_cannot_click));
                if (GlobalController.getInstance().getLanguage() == IxriZaLanguage.ARABIC) {
                    postTv.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.port_ixriza_post_fobidden), null);
                } else {
                    postTv.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.port_ixriza_post_fobidden), null, null, null);
                }
            } else if (channel.getType().equals("sticker")) {
                if (GlobalController.getInstance().getLanguage() == IxriZaLanguage.ARABIC) {
                    postTv.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.ixriza_stickers_post), null);
                } else {
                    postTv.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.ixriza_stickers_post), null, null, null);
                }
            }
            // The permission is read when the click happens, not when the row is bound.
            postArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (channel.getPermission().equals("open")) {
                        // Posting is refused while a screenshot or screen recording is in
                        // progress, each with its own toast.
                        if (ScreenShotManager.getInstance().isScreenShoting()) {
                            ToastUtil.showToastShort(mContext, R.string.sdk_stop_screenshoting_message);
                        } else if(ScreenRecordManager.getInstance().isRecarding()) {
                            ToastUtil.showToastShort(mContext, R.string.sdk_stop_recording_message);
                        } else {
                            // The entry type, board title and id are stored globally before the
                            // send-post screen opens, and the screen also receives the id, name
                            // and type as arguments.
                            GlobalController.getInstance().setEntrytype(SendPostManager.ENTRY_TYPE_TAG_COMMUNITYINDEX);
                            GlobalController.getInstance().setTagtitle(channel.getName());
                            GlobalController.getInstance().setTagid(channel.getId());
                            ActivitySkipController.skipToSendPostActivity_TAG(mContext,channel.getId(), channel.getName(), channel.getType());
                        }
                    } else if (channel.getPermission().equals("onlyApp")) {
                        // An onlyApp board can only be posted to from a separate app: the dialog
                        // offers to open that app if it is installed, or its download link if not,
                        // and the install check is redone on each click.
                        final boolean isInstall = PackageUtil.isPackageInstalled(mContext, PackageUtil.HAYYA_PACKAGE_NAME);
                        if (confirmDialog == null) {
                            confirmDialog = new CommonConfirmDialog(mContext);
                            confirmDialog.setTitleVisible(false);
                            confirmDialog.setContent(mContext.getString(R.string.sdk_hayya_guide_for_post_tooltip));
                        }
                        if (isInstall) {
                            confirmDialog.setConfirmText(mContext.getString(R.string.sdk_open_hayya_button));
                        } else {
                            confirmDialog.setConfirmText(mContext.getString(R.string.sdk_install_hayya_button));
                        }
                        confirmDialog.setOnConfirmListener(new CommonConfirmDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                if (isInstall) {
                                    // Action 2, together with the current user id and the board id
                                    // and name, is handed to the launched app.
                                    SkipParameter skipParameter = new SkipParameter();
                                    skipParameter.setUserId(AuthController.getInstance().getCurrentAccountUserId());
                                    skipParameter.setAction(2);
                                    skipParameter.setBoardId(channel.getId());
                                    skipParameter.setBoardName(channel.getName());
                                    PackageUtil.startAPK(mContext, PackageUtil.HAYYA_PACKAGE_NAME, skipParameter);
                                    EventManager.getInstance().logAppOpenClick("boardDetail");
                                } else {
                                    PackageUtil.goToGooglePlayByLink(mContext, GlobalController.getInstance().getGamcoDownloadUrl());
                                    EventManager.getInstance().logAppDownloadClick("boardDetail");
                                }
                            }
                        });
                        confirmDialog.show();
                    } else if (channel.getPermission().equals("readOnly")) {
                        ToastUtil.showToastShort(mContext, R.string.sdk_board_cannot_post_message);
                    }
                    // Logged on every click, whatever the permission is and whether posting went
                    // ahead.
                    EventManager.getInstance().logPostNewClick(channel.getType(), channel.getId());
                }
            });

			// When getIsMod is true, the follow area gets no click listener and is drawn disabled
			// instead.
			if (!channel.getIsMod()) {
				followArea.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// followArea shows its loading state between onStart and onRequestFinish.
						ApiResponseHandler handler = new ApiResponseHandler() {
							@Override
							public void onStart() {
								super.onStart();
								followArea.start();
							}

							@Override
							protected void onRealSuccess(String jsonString) {
								// On success the local isFollow is flipped rather than read back
								// from the response (0 becomes 1, 1 becomes 0), so the row text
								// and followType match the new state.
								boolean followed;
								if (channel.getIsFollow() == 1) {
									channel.setIsFollow(0);
									followed = false;
								} else {
									channel.setIsFollow(1);
									followed = true;
								}

								// Only following shows a toast; unfollowing is silent.
								if(channel.getIsFollow() == 1) {
									ToastUtil.showToastLong(mContext, R.string.sdk_board_followed_successfully_message);
								}
								updateFollowTvStatus(channel, followTv);
								// board action: 1 = followed, 2 = unfollowed
								if (followed) {
									// BoardManager listeners are handed the updated channel so
									// other screens can react to the change.
									BoardManager.getInstance().dispatchOnBoardAction(BoardManager.ACTION_BOARD_FOLLOW, channel);
								} else {
									BoardManager.getInstance().dispatchOnBoardAction(BoardManager.ACTION_BOARD_CANCEL_FOLLOW, channel);
								}
							}

							@Override
							protected void onRequestFinish() {
								super.onRequestFinish();
								followArea.stop();
							}
						}.setToast(true);
						// followType comes from the most recent updateFollowTvStatus call; if it
						// holds neither value, no request is sent.
						if (followType == FOLLOW) {
							CommunityManager.followBoard(mContext, channel.getId(), handler);
						} else if (followType == UNFOLLOW) {
							CommunityManager.cancelFollowBoard(mContext, channel.getId(), handler);
						}
					}
				});
			} else {
				// Moderator rows reuse the forbidden background and grey text.
				followArea.setBackgroundResource(R.drawable.port_ixriza_bg_post_fobidden);
				followTv.setTextColor(mContext.getResources().getColor(R.color.ixriza_bg_post_cannot_click));
				followTv.setEnabled(false);
			}
		} else if (item instanceof Post) {
			Post post = (Post) mDatas.get(position);
			PostItemView postItemView;
			// The recycled view is reused only when it is a PostItemView, since label and channel
			// rows come from other layouts.
			if (convertView == null || !(convertView instanceof PostItemView)) {
				postItemView = new PostItemView(parent.getContext());
				convertView = postItemView;
			} else {
				postItemView = (PostItemView) convertView;
			}
            // Example: with the LATEST label at position 5, a post at 7 is boardLatest and a post
            // at 3 is boardPopular; until that label has been bound the index is -1 and every post
            // is boardPopular.
            String source = "boardPopular";
            if (latestPostLabelIndex > -1 && position > latestPostLabelIndex) {
                source = "boardLatest";
            }
            postItemView.setSource(source);
			// A pending partial refresh applies to this row's refresh and is then cleared on both
			// the adapter and the view, so later rows refresh fully.
			postItemView.setPartrefresh(partrefresh);
			postItemView.refresh(post);
			if(partrefresh){
				partrefresh = false;
				postItemView.setPartrefresh(partrefresh);
			}

		}
		return convertView;
	}

	public void setTagId(long tagId) {
		this.tagId = tagId;
	}

    /**
     * Shows the following or follow state, placing the icon on the right for Arabic and on the
     * left otherwise, and records the matching next action in followType: an isFollow of 1 means a
     * click should unfollow.
     */
    private void updateFollowTvStatus(ChannelInfo channel, TextView followTv) {
        if (channel.getIsFollow() == 1) {
            if (GlobalController.getInstance().getLanguage() == IxriZaLanguage.ARABIC) {
                followTv.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.port_ixriza_following), null);
            } else {
                followTv.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.port_ixriza_following), null, null, null);
            }
            followTv.setText(R.string.sdk_board_unfollow_button);
            followType = UNFOLLOW;
        } else {
            if (GlobalController.getInstance().getLanguage() == IxriZaLanguage.ARABIC) {
                followTv.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.port_ixriza_follow), null);
            } else {
                followTv.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.port_ixriza_follow), null, null, null);
            }
            followTv.setText(R.string.sdk_board_follow_button);
            followType = FOLLOW;
        }
    }

    /**
     * Call before notifying the list of a change, so the next Post row bound does a partial
     * refresh.
     */
    public void setPartrefresh(boolean partrefresh) {
		this.partrefresh = partrefresh;
	}

	public long getTagId() {
		return tagId;
	}
}
