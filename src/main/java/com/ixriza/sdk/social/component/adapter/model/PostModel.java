/*
 * Binds one community post to a list-row layout: the constructor looks up each child view once,
 * and the handle methods then fill the avatar, text, media and footer from a Post and attach click
 * handlers that open the detail, picture or video screens. initData stores the post that the row
 * handlers from initlistener and the non-video text click read when tapped, so it should be given
 * the current post before those taps can happen. A like tap updates the icon, count, Post fields
 * and animation first and then sends the request through CommunityManager. Long presses on the row
 * or the text copy the shown text to the clipboard through paste.
 */
package com.ixriza.sdk.social.component.adapter.model;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixriza.sdk.R;
import com.ixriza.sdk.common.utils.DateUtil;
import com.ixriza.sdk.common.utils.ImageLoaderUtil;
import com.ixriza.sdk.common.utils.ToastUtil;
import com.ixriza.sdk.social.component.view.CircleAvatarView;
import com.ixriza.sdk.social.controller.ActivitySkipController;
import com.ixriza.sdk.social.http.ApiResponseHandler;
import com.ixriza.sdk.social.manager.CommunityManager;
import com.ixriza.sdk.social.manager.EventManager;
import com.ixriza.sdk.social.model.PictureSet;
import com.ixriza.sdk.social.model.Post;
import com.ixriza.sdk.social.util.TelephoneUtil;
import com.ixriza.sdk.social.util.UrlContentUtil;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;

/**
 * 管理社区post的一个数据控制类
 */
public class PostModel {

    /**
     * Used for resources, screen navigation, the clipboard service and toasts.
     */
    private Context mContext;

    /**
     * Set only by initData and read when a row or non-video text click fires, so it can differ
     * from the post passed to the handle methods if initData is not called for that post.
     */
    private Post mPost;

    /**
     * 统计打点字段，从哪里或者推荐过来的打点字段相关
     */
    private String source;

    /**
     * 发表post人头像
     */
    public CircleAvatarView avatarView;

    /**
     * 发表post人游戏角色昵称
     */
    public TextView gameRole;
    /**
     * 判断是否为官方发表的post管理员标志
     */
    public ImageView userIdentity_iv;

    /**
     * 整个文章区域
     */
    public View postArea;

    /**
     * 文章内容区域
     */
    public View contentarea;

    /**
     * post内容
     */
    public TextView contentTv;

    /**
     * Tapping it opens post details with the third argument true, unlike the false used by the row
     * and text taps.
     */
    public View commentArea;

    /**
     * 多媒体区域
     */
    public View mediaArea;

    /**
     * 多媒体缩略图像
     */
    public ImageView screenshot;

    /**
     * 视频播放按钮
     */
    public ImageView playView;

    /**
     * check in post区域
     */
    public View checkinArea;

    /**
     * check in时间区域
     */
    public TextView checkintimeTv;

    /**
     * 奖励区域
     */
    public ListView rewardsLv;

    /**
     * check in 参与人数区域
     */
    public TextView checkincountTv;

    /**
     * post底部区域
     */
    public View bottomarea;

    /**
     * 底部关联事件区域
     */
    public View bottomClickArea;

    /**
     * like区域
     */
    public View likeArea;

    /**
     * like数量
     */
    public TextView likeCount;

    /**
     * like资源图
     */
    public ImageView likeIv;

    /**
     * like动画资源图
     */
    public ImageView likeView_anim;

    /**
     * 评论数量
     */
    public TextView commentCount;

    /**
     * 发表时间
     */
    public TextView createTime;

    /**
     * Each child view is resolved once from layout. source is passed to the detail and picture
     * screens and to photo-click logging, and can be replaced later through setSource.
     */
    public PostModel(Context context, View layout, String source) {
        this.mContext = context;
        this.source = source;

        avatarView = (CircleAvatarView) layout.findViewById(R.id.avatar);
        gameRole = (TextView) layout.findViewById(R.id.gamerole);
        userIdentity_iv = (ImageView) layout.findViewById(R.id.userIdentity_iv);
        postArea = layout.findViewById(R.id.postarea);
        contentarea = layout.findViewById(R.id.contentarea);
        contentTv = (TextView) layout.findViewById(R.id.content);
        commentArea = layout.findViewById(R.id.commentarea);
        mediaArea = layout.findViewById(R.id.media);
        screenshot = (ImageView) layout.findViewById(R.id.screenshot);
        playView = (ImageView) layout.findViewById(R.id.play);
        checkinArea = layout.findViewById(R.id.checkinarea);
        checkintimeTv = (TextView) layout.findViewById(R.id.checkintime_tv);
        rewardsLv = (ListView) layout.findViewById(R.id.rewards_lv);
        checkincountTv = (TextView) layout.findViewById(R.id.checkincount_tv);
        bottomarea = layout.findViewById(R.id.bottomarea);
        bottomClickArea = layout.findViewById(R.id.bottomclickarea);
        likeArea = layout.findViewById(R.id.likearea);
        likeCount = (TextView) layout.findViewById(R.id.likescount);
        likeIv = (ImageView) layout.findViewById(R.id.likeview);
        likeView_anim = (ImageView) layout.findViewById(R.id.likeview_anim);
        commentCount = (TextView) layout.findViewById(R.id.commentscount);
        createTime = (TextView) layout.findViewById(R.id.createtime);
    }

    /**
     * post界面初始化数据
     *
     * @param post
     */
    public void initData(Post post) {
        this.mPost = post;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * post监听事件
     */
    public void initlistener() {
        postArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mPost is read when the tap happens, not when the listener is attached, so a
                // later initData changes which post opens.
                ActivitySkipController.skipToPostDetailsActivity(mContext, mPost, false, source);
            }
        });

        postArea.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press, so the row's click handler does not also
                // fire.
                paste(contentTv.getText().toString().trim());
                return true;
            }
        });
    }

    /**
     * 处理发表post头像区域
     *
     * @param post
     */
    public void handleAvatarArea(Post post) {
        if (!TextUtils.isEmpty(post.getAvatar())) {
            // A disk-cache hit for the URL is shown straight from the file path, bypassing the
            // loader; a miss falls through to displayImage.
            File localImgFile = ImageLoader.getInstance().getDiskCache().get(post.getAvatar());
            if (localImgFile.exists()) {
                avatarView.setImageURI(Uri.parse(localImgFile.getPath()));
            } else {
                ImageLoader
                        .getInstance()
                        .displayImage(post.getAvatar(), avatarView,
                                ImageLoaderUtil.getDefaultAvatarOptions());
            }
        } else {
            // An empty avatar URL still goes through the loader with the default avatar options.
            ImageLoader.getInstance().displayImage(post.getAvatar(), avatarView,
                    ImageLoaderUtil.getDefaultAvatarOptions());
        }

        gameRole.setText(post.getNickname());

        String userIdentity = post.getIdentity();
        if (!TextUtils.isEmpty(userIdentity)) {
            // Only "admin", "gm" and "mod" show a badge, each with its own drawable. Every other
            // value and an empty identity hide it, so each call sets the badge from this post
            // alone.
            switch (userIdentity) {
                case "admin":
                    userIdentity_iv.setImageResource(R.drawable.ixriza_admin);
                    userIdentity_iv.setVisibility(View.VISIBLE);
                    break;
                case "gm":
                    userIdentity_iv.setImageResource(R.drawable.ixriza_gm);
                    userIdentity_iv.setVisibility(View.VISIBLE);
                    break;
                case "mod":
                    userIdentity_iv.setImageResource(R.drawable.ixriza_mod);
                    userIdentity_iv.setVisibility(View.VISIBLE);
                    break;
                default:
                    userIdentity_iv.setVisibility(View.GONE);
                    break;
            }
        } else {
            userIdentity_iv.setVisibility(View.GONE);
        }
    }

    /**
     * 处理post的content文本部分
     *
     * @param post
     */
    public void handleContentText(final Post post) {
        // 非checkin则隐藏checkin区域
        checkinArea.setVisibility(View.GONE);
        // Same copy behaviour as the row long press, attached to the text view itself.
        contentTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                paste(contentTv.getText().toString().trim());
                return true;
            }
        });
        String content = post.getContent();
        boolean isVideoPost = false;
        if (post.hasVideo()) {
            isVideoPost = true;
            // The video URL is appended after a newline. For example, content "Hi" with video "v"
            // gives "Hi\nv", and null content gives just "v".
            content = (content == null ? "" : content + "\n") + post.getVideo();
        }
        if (!TextUtils.isEmpty(content)) {
            contentTv.setVisibility(View.VISIBLE);
            UrlContentUtil.parseContent(mContext, contentTv, content, "Discuss");
            // LinkMovementMethod lets the link spans produced by the parser respond to taps.
            contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            contentTv.setVisibility(View.GONE);
        }

        // A video post plays its video when the text is tapped. Any other post opens details for
        // mPost, not for the post argument.
        if (isVideoPost) {
            contentTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivitySkipController.skipToPlayWebActivityByUrl(mContext, post.getVideo());
                }
            });
        } else {
            contentTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivitySkipController.skipToPostDetailsActivity(mContext, mPost, false, source);
                }
            });
        }
    }

    /**
     * 处理post的图像/视频部分，包含screenshot/video play区域
     *
     * @param post
     */
    public void handleImageArea(final Post post) {
        // Footer padding is reset to zero on every bind.
        bottomarea.setPadding(0, 0, 0, 0);
        boolean isNeedTips = false;

        List<PictureSet> imgList = post.getPictures();

        // Only the first picture set is used, even when the list holds more.
        if (imgList != null && imgList.size() > 0) {
            screenshot.setVisibility(View.VISIBLE);
            mediaArea.setVisibility(View.VISIBLE);
            // 单张图片显示，暂不考虑多张
            final PictureSet picArray = imgList.get(0);
            if (picArray != null) {
                // isNeedTips turns true only when the first entry is non-null. An empty list, a
                // null list or a null first entry all hide the media area at the end.
                isNeedTips = true;
                // The medium size drives the thumbnail and its aspect ratio. A tap opens the
                // original URL with the low URL as the second argument.
                PictureSet.Picture thumbPic = picArray.getMedium();
                String picture_url = thumbPic.getUrl();
                final float imageheight = thumbPic.getHeight();
                final float imagewidth = thumbPic.getWidth();
                screenshot.setTag(picture_url);
                if (!post.hasVideo()) {
                    playView.setVisibility(View.GONE);
                    screenshot.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivitySkipController.skipToBigPicActivity(mContext,
                                    picArray.getOriginal().getUrl(), picArray
                                            .getLow().getUrl(), source, post.getId());
                            // The photo click is logged only when source is non-empty.
                            if (!TextUtils.isEmpty(source)) {
                                EventManager.getInstance().logPostPhotoClick(post.getId(),
                                        source);
                            }
                        }
                    });
                } else {
                    playView.setVisibility(View.VISIBLE);
                    screenshot.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivitySkipController.skipToPlayWebActivityByUrl(mContext, post.getVideo());
                        }
                    });
                }

                int imageheightTemp;
                int screenwidth;
                int marginWidth;

                screenwidth = TelephoneUtil.getPhoneWidth(mContext);
                marginWidth = mContext.getResources().getDimensionPixelSize(R.dimen.ixriza_info_marginLeft);
                // Target width is the screen width minus both side margins. The height keeps the
                // image's aspect ratio using float division, because imagewidth is a float. For
                // example, screen 1080 and margin 30 give 1020; a 600x400 image then gives
                // 1020/600*400 = 680.
                imageheightTemp = screenwidth - 2 * marginWidth;
                RelativeLayout.LayoutParams params_image = (RelativeLayout.LayoutParams) screenshot
                        .getLayoutParams();
                params_image.height = (int) ((imageheightTemp / imagewidth) * imageheight);
                Log.e("LinearLayout", "width:" + params_image.width + " " + params_image.height);
                screenshot.setLayoutParams(params_image);
                // A loading placeholder is shown until the cached file or the loader fills the
                // view.
                screenshot.setImageResource(R.drawable.ixriza_image_loading_withbg);
                File localImgFile = ImageLoader.getInstance().getDiskCache().get(picture_url);
                if (screenshot.getTag() != null && screenshot.getTag().equals(picture_url)) {
                    if (localImgFile.exists()) {
                        screenshot.setImageURI(Uri.parse(localImgFile.getPath()));
                    } else {
                        ImageLoader.getInstance()
                                .displayImage(picture_url, screenshot,
                                        ImageLoaderUtil.getPostDisplayImageOptions());
                    }
                }
            }
        }
        if (!isNeedTips) {
            screenshot.setVisibility(View.GONE);
            mediaArea.setVisibility(View.GONE);
        }
    }

    /**
     * 计算接受的数量解析，we'll represent 1000 as 1k, 3123 as 3.1k.
     *
     * @param number
     * @return
     */
    private String parseCount(int number) {
        // Zero and negative counts return an empty string, so the counter shows blank.
        if (number <= 0) {
            return "";
        } else if (number < 1000) {
            return "" + number;
        } else {
            // Example: 3123 gives 3.123, rounds to 3.1 and returns "3.1k". 1000 gives "1.0k",
            // which becomes "1k". 999999 gives 999.999, which rounds to "1000.0k" and returns
            // "1000k".
            double value = (double) number / 1000;
            // Built from the decimal text of the double, so rounding applies to that text.
            BigDecimal b = BigDecimal.valueOf(value);
            String resault = b.setScale(1, BigDecimal.ROUND_HALF_UP) + "k";
            return resault.replace(".0", "");
        }
    }

    /**
     * 处理post底部区域，包含bottom like/commentcount/likecount/createTime时间
     *
     * @param post
     */
    public void handleButtomArea(final Post post) {

        commentCount.setText(parseCount(post.getCommentCount()));
        likeCount.setText(parseCount(post.getLikeCount()));
        // The creation time is formatted by DateUtil.
        createTime.setText(DateUtil.getOMTFormatTime(post.getCreateTime()));

        // Only the value 1 shows the red icon; every other value shows grey.
        if (post.getIsLike() == 1) {
            likeIv.setImageResource(R.drawable.ixriza_like_red);
        } else {
            likeIv.setImageResource(R.drawable.ixriza_like_gray);
        }
        commentArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivitySkipController.skipToPostDetailsActivity(mContext, post, true, source);
            }
        });

        likeArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The handler does nothing on success; only setToast(true) is configured on it.
                ApiResponseHandler actionListener = new ApiResponseHandler() {
                    @Override
                    protected void onRealSuccess(String data) {
                    }
                }.setToast(true);
                // 0 means like and any other value means unlike. The icon, the count and the Post
                // fields change before the request is sent, so the row updates at once, and a
                // rebind from the same Post shows the new state.
                if (post.getIsLike() == 0) {
                    likeIv.setImageResource(R.drawable.ixriza_like_red);
                    likeCount.setText(parseCount(post.getLikeCount() + 1));
                    post.setLikeCount(post.getLikeCount() + 1);
                    post.setIsLike(1);
                    // The overlay is visible while the animation runs and becomes invisible when
                    // it ends.
                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.ixriza_postlike_anim);
                    likeView_anim.startAnimation(animation);
                    animation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            likeView_anim.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            likeView_anim.setVisibility(View.INVISIBLE);
                        }
                    });
                    CommunityManager.likePost(mContext, post.getId(), actionListener);
                } else {
                    // Unliking lowers the count by one. If the result is zero or less, parseCount
                    // shows blank.
                    likeCount.setText(parseCount(post.getLikeCount() - 1));
                    post.setLikeCount(post.getLikeCount() - 1);
                    likeIv.setImageResource(R.drawable.ixriza_like_gray);
                    post.setIsLike(0);
                    CommunityManager.cancelLikePost(mContext, post.getId(), actionListener);
                }
            }
        });
    }

    /**
     * 复制文本消息
     */
    public void paste(String str) {
        // The toast is shown before the copy runs.
        ToastUtil.showToastShort(mContext, R.string.sdk_post_text_copied_message);
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text is stored as plain clip data with the label "1".
        ClipData c = ClipData.newPlainText("1", str);
        cmb.setPrimaryClip(c);
        cmb.getPrimaryClip();
    }

}
