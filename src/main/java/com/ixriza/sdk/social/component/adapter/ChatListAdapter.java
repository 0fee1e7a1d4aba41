/*
 * Shows a list of chat sessions, choosing the layout by whether a session's user id matches the
 * signed-in account's. Own messages get the self layout and all others get the other layout. Both
 * row kinds share one holder base class and one binding method, and the two empty subclasses let
 * the tag's type tell the layouts apart when views are recycled. Binding loads the avatar and
 * media thumbnail from the image loader's disk cache when a file exists, and otherwise hands the
 * URL to the image loader. It then sets the media area, FAQ area and identity badge according to
 * the session's media type and fields.
 */
package com.ixriza.sdk.social.component.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixriza.sdk.R;
import com.ixriza.sdk.common.utils.DateUtil;
import com.ixriza.sdk.common.utils.ImageLoaderUtil;
import com.ixriza.sdk.social.base.BaseListAdapter;
import com.ixriza.sdk.social.component.view.AvatarView;
import com.ixriza.sdk.social.controller.ActivitySkipController;
import com.ixriza.sdk.social.controller.AuthController;
import com.ixriza.sdk.social.model.CSSession;
import com.ixriza.sdk.social.util.UrlContentUtil;

import java.io.File;
import java.util.List;

public class ChatListAdapter extends BaseListAdapter<CSSession> {
    public ChatListAdapter(Context context, List<CSSession> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every session needs a non-null user id, because equals is called on it directly. A match
        // with the current account's id selects the self layout.
        final CSSession csSession = mDatas.get(position);
        String sessionUserid = csSession.getUserId();
        if (sessionUserid.equals(AuthController.getInstance().getCurrentAccountUserId())) {
            ViewHolderSelf vh;
            // A view is reused only when its tag is the same holder subclass, so a self row is
            // never rebound as another user's message, or the other way round.
            if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof ViewHolderSelf) {
                vh = (ViewHolderSelf) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ixriza_list_item_chat_self, null);
                vh = new ViewHolderSelf(convertView);
                convertView.setTag(vh);
            }
            inflateData(vh, csSession);
        } else {
            ViewHolderOther vh;
            if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof ViewHolderOther) {
                vh = (ViewHolderOther) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ixriza_list_item_chat_other, null);
                vh = new ViewHolderOther(convertView);
                convertView.setTag(vh);
            }
            inflateData(vh, csSession);
        }

        return convertView;
    }

    private void inflateData(final ViewHolder vh, final CSSession csSession) {

        // The avatar is looked up in the disk cache first. A cached file is set directly as a file
        // URI and skips the loader's avatar display options; only a cache miss goes through
        // displayImage.
        File file = ImageLoader.getInstance().getDiskCache().get(csSession.getUserAvatar());
        if (file.exists()) {
            vh.avatarView.getCircleView().setImageURI(Uri.parse(file.getPath()));
        } else {
            ImageLoader.getInstance().displayImage(csSession.getUserAvatar(), vh.avatarView.getCircleView(), ImageLoaderUtil.getDefaultAvatarOptions());
        }

        // The play icon and duration start hidden so a recycled video row starts clean; only the
        // video branch turns them back on.
        vh.playIv.setVisibility(View.GONE);
        vh.videoTimeTv.setVisibility(View.GONE);

        // Media area defaults to visible. Each recognised type then sets both media and FAQ areas
        // explicitly; a type matching none leaves media visible and the FAQ area as it was.
        vh.mediaArea.setVisibility(View.VISIBLE);
        if (csSession.getMediaType() == CSSession.MEDIATYPE_TEXT) {
            vh.mediaArea.setVisibility(View.GONE);
            vh.faqArea.setVisibility(View.GONE);
        } else if (csSession.getMediaType() == CSSession.MEDIATYPE_IMAGE) {// 图片类型
            vh.mediaArea.setVisibility(View.VISIBLE);
            vh.faqArea.setVisibility(View.GONE);
            // Tapping an image opens the big-picture screen with both the source and thumbnail
            // URLs. Nothing happens when the source URL is empty.
            vh.mediaArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(csSession.getSrcPic())) {
                        ActivitySkipController.skipToBigPicActivity(mContext, csSession.getSrcPic(), csSession.getThumbPic(), null, 0L);
                    }
                }
            });
            // Same cache-first lookup as the avatar, now for the thumbnail, falling back to the
            // post image options.
            file = ImageLoader.getInstance().getDiskCache().get(csSession.getThumbPic());
            if (file.exists()) {
                vh.csIv.setImageURI(Uri.parse(file.getPath()));
            } else {
                ImageLoader.getInstance().displayImage(csSession.getThumbPic(), vh.csIv, ImageLoaderUtil.getPostDisplayImageOptions());
            }
        } else if (csSession.getMediaType() == CSSession.MEDIATYPE_VIDEO) {// 视频类型
            vh.mediaArea.setVisibility(View.VISIBLE);
            vh.faqArea.setVisibility(View.GONE);
            vh.mediaArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivitySkipController.skipToPlayWebActivity(mContext, csSession.getVideo());
                }
            });

            // The screenshot URL may be null, so the disk cache is consulted only when one exists;
            // otherwise the loader is called directly.
            File imageFile = null;

            if (csSession.getVideoScreenshot() != null) {
                imageFile = ImageLoader.getInstance().getDiskCache().get(csSession.getVideoScreenshot());
            }
            // A screenshot read from the disk cache shows the play icon and duration at once.
            // Otherwise the listener shows them only after the load completes or fails, and leaves
            // them hidden if the load is cancelled.
            if (imageFile != null && imageFile.exists()) {
                vh.csIv.setImageURI(Uri.parse(imageFile.getPath()));
                vh.playIv.setVisibility(View.VISIBLE);
                vh.videoTimeTv.setVisibility(View.VISIBLE);
            } else {
                ImageLoader.getInstance().displayImage(csSession.getVideoScreenshot(), vh.csIv, ImageLoaderUtil.getPostDisplayVideoOptions(),
                        new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {
                                // Kept hidden while loading so the overlay does not sit on an
                                // empty or stale image.
                                vh.videoTimeTv.setVisibility(View.GONE);
                                vh.playIv.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failreason) {
                                vh.playIv.setVisibility(View.VISIBLE);
                                vh.videoTimeTv.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                vh.playIv.setVisibility(View.VISIBLE);
                                vh.videoTimeTv.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {
                            }
                        });
            }
        } else if (csSession.getMediaType() == CSSession.MEDIATYPE_FAQ) {// FAQ类型
            vh.mediaArea.setVisibility(View.GONE);
            vh.faqArea.setVisibility(View.VISIBLE);
            vh.faqTitleTv.setText(csSession.getFaqTitle());
        }

        // Game role, content, time and badge are bound for every media type, after the
        // type-specific parts.
        vh.gameRoleTv.setText(csSession.getGameRole());

        // The content is handed to UrlContentUtil with the source label Survey, which fills the
        // content view.
        UrlContentUtil.parseContent(mContext, vh.contentTv, csSession.getContent(), "Survey");
        vh.createTime.setText(DateUtil.getOMTFormatTime(csSession.getCreatedTime()));

        // findViewById returns null when a layout lacks the view, so this check lets either chat
        // layout omit the identity badge.
        if (vh.userIdentityIv != null) {
            String userIdentity = csSession.getUserIdentity();
            if (!TextUtils.isEmpty(userIdentity)) {
                // Only mod, gm and admin show a badge, each with its own drawable. Any other
                // value, and an empty or null one, hides it, so a recycled row never keeps an old
                // badge.
                switch (userIdentity) {
                    case "mod":
                        vh.userIdentityIv.setImageResource(R.drawable.ixriza_mod);
                        vh.userIdentityIv.setVisibility(View.VISIBLE);
                        break;
                    case "gm":
                        vh.userIdentityIv.setImageResource(R.drawable.ixriza_gm);
                        vh.userIdentityIv.setVisibility(View.VISIBLE);
                        break;
                    case "admin":
                        vh.userIdentityIv.setImageResource(R.drawable.ixriza_admin);
                        vh.userIdentityIv.setVisibility(View.VISIBLE);
                        break;
                    default:
                        vh.userIdentityIv.setVisibility(View.GONE);
                        break;
                }
            } else {
                vh.userIdentityIv.setVisibility(View.GONE);
            }
        }
        // Set on every row regardless of type; the area is made visible only by the FAQ branch.
        // The FAQ id is turned into a string by concatenating it with an empty string.
        vh.faqArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivitySkipController.skipToFaqQuestionDetailActivity(mContext, "" + csSession.getFaqId(), false);
            }
        });

    }


    /**
     * Holds every child view of a chat row, looked up once per inflated view and shared by both
     * layouts through the subclasses.
     */
    private class ViewHolder {
        private AvatarView avatarView;
        private TextView gameRoleTv;
        private TextView contentTv;
        private TextView tipTv;
        private TextView faqTitleTv;
        private View faqArea;
        private TextView createTime;
        private ImageView userIdentityIv;
        private ImageView csIv;
        private View mediaArea;
        private ImageView playIv;
        private TextView videoTimeTv;

        ViewHolder(View view) {
            avatarView = (AvatarView) view.findViewById(R.id.avatar);
            gameRoleTv = (TextView) view.findViewById(R.id.gamerole);
            contentTv = (TextView) view.findViewById(R.id.content_tv);
            tipTv = (TextView) view.findViewById(R.id.tip_tv);
            faqTitleTv = (TextView) view.findViewById(R.id.faqtitle_tv);
            faqArea = view.findViewById(R.id.faq_ll);
            createTime = (TextView) view.findViewById(R.id.createtime_tv);
            userIdentityIv = (ImageView) view.findViewById(R.id.userIdentity_iv);
            csIv = (ImageView) view.findViewById(R.id.image_iv);
            mediaArea = view.findViewById(R.id.media);
            playIv = (ImageView) view.findViewById(R.id.play_iv);
            videoTimeTv = (TextView) view.findViewById(R.id.time_tv);
        }
    }

    /**
     * Its type alone, checked in getView, marks a recycled view as an other-user row.
     */
    private class ViewHolderOther extends ViewHolder {
        ViewHolderOther(View view) {
            super(view);
        }
    }

    /**
     * Its type alone, checked in getView, marks a recycled view as a row for the current account's
     * own messages.
     */
    private class ViewHolderSelf extends ViewHolder {
        ViewHolderSelf(View view) {
            super(view);
        }
    }

}
