/*
 * Binds one post's data into the post-detail screen. The constructor finds views in the activity's
 * content view and in an inflated header, then adds that header to the reply list.
 * refreshViewByData stores the post and fills the avatar row, the like and comment counts, the
 * first image, the text, the like state and the reply hint. A tap on like changes the shared Post
 * object at once and then sends a like or cancel request through CommunityManager. The other
 * public methods let the activity drive the reply box, send button, keyboard, list adapter and
 * footer. initListener makes the activity the listener for clicks, scrolling and load-more.
 */
package com.ixriza.sdk.social.model.viewmodel;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixriza.sdk.R;
import com.ixriza.sdk.common.utils.DateUtil;
import com.ixriza.sdk.common.utils.ImageLoaderUtil;
import com.ixriza.sdk.common.utils.ToastUtil;
import com.ixriza.sdk.social.component.activity.community.PostDetailActivity;
import com.ixriza.sdk.social.component.button.SendButton;
import com.ixriza.sdk.social.component.view.CircleAvatarView;
import com.ixriza.sdk.social.component.view.WTListView;
import com.ixriza.sdk.social.controller.ActivitySkipController;
import com.ixriza.sdk.social.controller.GlobalController;
import com.ixriza.sdk.social.http.ApiResponseHandler;
import com.ixriza.sdk.social.main.setting.IxriZaLanguage;
import com.ixriza.sdk.social.manager.CommunityManager;
import com.ixriza.sdk.social.manager.EventManager;
import com.ixriza.sdk.social.model.PictureSet;
import com.ixriza.sdk.social.model.Post;
import com.ixriza.sdk.social.util.StringUtil;
import com.ixriza.sdk.social.util.TelephoneUtil;
import com.ixriza.sdk.social.util.UrlContentUtil;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;

/**
 *说明:帖子详情的View总类
 */

public class PostDetailModel {
	private Context mContext; // 上下文
	private ImageView moreIv;;
	private Button backBtn; // 返回按键
	private View mainArea; // 帖子区域
	private TextView contentTv; // 帖子文字
	private View mediaArea; // 媒体区域
	private ImageView screenshot; // 截屏
	private ImageView playView;
	private TextView gameRole; // 游戏角色名(昵称)
	private CircleAvatarView avatarView;// 用户头像
	View checkinArea; // 签到区域
	TextView checkintimeTv; // 签到时间
	ListView rewardsLv; // 礼品列表
	TextView checkincountTv; // 签到次数

	View likeWrapperArea; // 赞和分享的容器
	View likeArea; // 赞区域
	View blankArea;

	TextView likeCountTv; // 赞的数量
	ImageView likeIv; // 赞图标
	ImageView likeanimIv;
	TextView commentCountTv; // 评论数量
	//评论区域
	public View commentarea; 

	TextView createTime; // 创建的时间
	View headLine;
	ImageView userIdentity_iv;
	
	private SendButton sendReplyBtn;
	private EditText replyET;
	private WTListView listView;
	
	
	private Post mPost;
	private View postdetailmainView;
	
	/**
	 * Passed to the big-picture screen and to the photo-click event; the photo event is logged
	 * only when this is non-empty.
	 */
	private String source;   //帖子原始来源
	public void setSource(String source) {
		this.source = source;
	}

	@SuppressLint("all")
	public PostDetailModel(Context context,View contentView,String _source){
		mContext = context;
		source = _source;
		// Loaded once and reused on every like tap, so the same Animation instance replays each
		// time.
		likeAnim = AnimationUtils.loadAnimation(mContext, R.anim.ixriza_postlike_anim);
		moreIv = (ImageView)contentView.findViewById(R.id.more_iv);
		backBtn = (Button)contentView.findViewById(R.id.back);
		sendReplyBtn  =(SendButton)contentView.findViewById(R.id.sendreply);
		replyET = (EditText)contentView.findViewById(R.id.replycontent);
		// The header is inflated with no parent. Its child views must be looked up inside it, not
		// inside contentView, until it is added to the list below.
		View postDetailHeaderView = LayoutInflater.from(mContext).inflate(R.layout.ixriza_view_postdetail_header, null);
		
		postdetailmainView = contentView.findViewById(R.id.postdetailmainview); 
		listView = (WTListView)contentView.findViewById(R.id.listview);
		
		avatarView = (CircleAvatarView)postDetailHeaderView.findViewById(R.id.avatar); 
		gameRole = (TextView)postDetailHeaderView.findViewById(R.id.gamerole);
		headLine = postDetailHeaderView.findViewById(R.id.headline);
		userIdentity_iv = (ImageView)postDetailHeaderView.findViewById(R.id.userIdentity_iv);
		mainArea = postDetailHeaderView.findViewById(R.id.mainarea);
		contentTv  = (TextView)postDetailHeaderView.findViewById(R.id.content); 
		mediaArea = postDetailHeaderView.findViewById(R.id.media); 
		screenshot = (ImageView)postDetailHeaderView.findViewById(R.id.screenshot); 
		playView = (ImageView)postDetailHeaderView.findViewById(R.id.play); 
		checkinArea = postDetailHeaderView.findViewById(R.id.checkinarea);
		checkintimeTv = (TextView)postDetailHeaderView.findViewById(R.id.checkintime_tv); 
		rewardsLv = (ListView)postDetailHeaderView.findViewById(R.id.rewards_lv); 
		checkincountTv = (TextView)postDetailHeaderView.findViewById(R.id.checkincount_tv); 
		
		likeWrapperArea = postDetailHeaderView.findViewById(R.id.likearea_wrapper_rl);
		likeArea = postDetailHeaderView.findViewById(R.id.likearea);
		blankArea = postDetailHeaderView.findViewById(R.id.blank_view);
		likeCountTv = (TextView)postDetailHeaderView.findViewById(R.id.like_tv);
		likeIv = (ImageView)postDetailHeaderView.findViewById(R.id.like_iv);
		likeanimIv = (ImageView)postDetailHeaderView.findViewById(R.id.likeview_anim);

		commentCountTv = (TextView)postDetailHeaderView.findViewById(R.id.comment_tv); 

		createTime = (TextView)postDetailHeaderView.findViewById(R.id.createtime);
		commentarea = postDetailHeaderView.findViewById(R.id.commentarea); 
		// The header must be added before setListAdapter is called; plain ListView rejects header
		// views added after an adapter on older Android versions.
		listView.addHeaderView(postDetailHeaderView);
		listView.disableHead();
		
		sendReplyBtn.setLoadDrawableCenter(true);
		sendReplyBtn.setLoadingImageResource(R.drawable.ixriza_loading_yellow);
	}
	
	public View getPostdetailmainView() {
		return postdetailmainView;
	}
	/**
	 * mPost must be assigned first, because every handler below reads it. Each call installs the
	 * click listeners again and resets the reply hint to the default, which overrides an earlier
	 * setReplyETHint.
	 */
	public void refreshViewByData(Post post){
		mPost = post;
		
		handleAvatarArea();
		handleButtomArea();
		handleImageArea();	
		handleContentText();
		handleLike();
		handlehint();
	}
	
	/**
	 * 签到类帖子(boardType 20)隐藏点赞区域，评论区域靠边显示
	 */
	private void initTipViewByPostId(){
		// Board type 20 is the only case handled. It hides the like wrapper and pins the comment
		// area to one edge of its RelativeLayout parent.
		if(mPost.getBoardType() == 20){
			// 不显示最下方的点赞
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)commentarea.getLayoutParams();
			// Arabic aligns to the right edge to match right-to-left reading; every other language
			// aligns left.
			if (GlobalController.getInstance().getLanguage() == IxriZaLanguage.ARABIC) {
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			} else {
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			}
			commentarea.setLayoutParams(params);
			likeWrapperArea.setVisibility(View.GONE);
			blankArea.setVisibility(View.VISIBLE);
		}
	}
	private void handlehint(){
		replyET.setHint(mContext.getResources().getString(R.string.sdk_comment_inputbox));
		
	}
	Animation likeAnim;
	/**
	 * The icon shows red when getIsLike is 1 and gray for any other value.
	 */
	private void handleLike(){
		if(mPost.getIsLike() == 1){
			likeIv.setImageResource(R.drawable.ixriza_like_red);
		}else{
			likeIv.setImageResource(R.drawable.ixriza_like_gray);
		}
		likeArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int type = 0;
				// The Post is changed before the server answers, so the icon, the flag and the
				// count flip at once. handleButtomArea at the end then redraws the count text from
				// the new value.
				if (mPost.getIsLike() == 1) {// 已点赞,取消操作
					type = UNLIKE;//取消赞
					mPost.setIsLike(0);
					likeIv.setImageResource(R.drawable.ixriza_like_gray);
					mPost.setLikeCount(mPost.getLikeCount() - 1);//减少赞的数量
				} else {// 未点赞,点赞操作
					type = LIKE;//赞
					mPost.setIsLike(1);
					likeIv.setImageResource(R.drawable.ixriza_like_red);
					mPost.setLikeCount(mPost.getLikeCount() + 1);//增量加一
					//设置动画
					likeanimIv.startAnimation(likeAnim);
					// The listener shows the overlay when the animation starts and hides it again
					// when it ends, so the overlay is visible only during the animation.
					likeAnim.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
							likeanimIv.setVisibility(View.VISIBLE);
						}
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						@Override
						public void onAnimationEnd(Animation animation) {
							likeanimIv.setVisibility(View.INVISIBLE);
						}
					});
				}
				//赞帖子操作
				ApiResponseHandler responseHandler = new ApiResponseHandler() {

					@Override
					protected void onRealSuccess(String jsonString) {
					}
				}.setToast(true);
				// Any type other than UNLIKE sends a like request, and type is always set in one
				// of the two branches above.
				if(type == UNLIKE){
					CommunityManager.cancelLikePost(mContext, mPost.getId(),responseHandler);
				}else{
					CommunityManager.likePost(mContext, mPost.getId(),responseHandler);
				}	
				handleButtomArea();
			}
		});
	}
	
	/**
	 * 处理赞和评论区域
	 */
	private void handleButtomArea(){
		// Each count gets three label forms: zero shows the plain button text, one shows the
		// singular text, and larger counts are put into the plural template. For example, 2500
		// likes gives "2.5k".
		if(mPost.getLikeCount() == 0){
			likeCountTv.setText(mContext.getString(R.string.sdk_like_button));
		}else if(mPost.getLikeCount() == 1){
			likeCountTv.setText(mContext.getString(R.string.sdk_post_like_count_only_one_info));
		}else{
			likeCountTv.setText(StringUtil.documentReplace(mContext.getString(R.string.sdk_post_like_count_more_info),parseCount(mPost.getLikeCount())));
		}
		if(mPost.getCommentCount() == 0){
			commentCountTv.setText(mContext.getString(R.string.sdk_comment_button));
		}else if(mPost.getCommentCount() == 1){
			commentCountTv.setText(mContext.getString(R.string.sdk_post_comment_count_one_info));
		}else{
			commentCountTv.setText(StringUtil.documentReplace(mContext.getString(R.string.sdk_post_comment_count_more_info),parseCount(mPost.getCommentCount())));
		}
	}
	//优化数字的显示 1.2k
	private String parseCount(int count){
		// Counts under 1000 are shown as they are. Larger ones are divided by 1000 and rounded
		// half-up to one decimal. For example, 1250 gives 1.25, which rounds to 1.3 and shows as
		// "1.3k". 1000 gives "1.0k", and removing ".0" makes it "1k".
		if(count < 1000){
			return count + "";
		}else{
			BigDecimal decimal = BigDecimal.valueOf(count/1000.0);
			return (decimal.setScale(1, BigDecimal.ROUND_HALF_UP) + "k").replace(".0","");
		}
	}
	
	/**
	 * 处理头像区域
	 */
	private void handleAvatarArea(){
		// The avatar is loaded only when the post has one. If the disk cache already holds a file,
		// the view is set straight from that file. Otherwise the image loader fetches it with the
		// default avatar options.
		if(!TextUtils.isEmpty(mPost.getAvatar())){
			File thumbPicsFile = ImageLoader.getInstance().getDiskCache().get(mPost.getAvatar());
			if(thumbPicsFile.exists()){
				avatarView.setImageURI(Uri.parse(thumbPicsFile.getPath()));
			}else{
				ImageLoader.getInstance().displayImage(mPost.getUserAvatar(), avatarView, ImageLoaderUtil.getDefaultAvatarOptions());
			}
		}
		
		
		if(!TextUtils.isEmpty(mPost.getNickname())){
			gameRole.setText(mPost.getNickname());
		}else{
			gameRole.setText("");
		}
		// The divider above the replies is shown only when the post has at least one comment.
		if(mPost.getCommentCount()==0){
			headLine.setVisibility(View.GONE);
		}else{
			headLine.setVisibility(View.VISIBLE);
		}
		createTime.setText(DateUtil.getOMTFormatTime(mPost.getCreateTime()));
		String userIdentity = mPost.getIdentity();
		// Only "gm", "mod" and "admin" get a badge. An empty identity or any other value hides the
		// badge.
		if(!TextUtils.isEmpty(userIdentity)){
			switch (userIdentity) {
			case "gm":
				userIdentity_iv.setImageResource(R.drawable.ixriza_gm);
				userIdentity_iv.setVisibility(View.VISIBLE);
				break;
			case "mod":
				userIdentity_iv.setImageResource(R.drawable.ixriza_mod);
				userIdentity_iv.setVisibility(View.VISIBLE);
				break;

			case "admin":
				userIdentity_iv.setImageResource(R.drawable.ixriza_admin);
				userIdentity_iv.setVisibility(View.VISIBLE);
				break;

			default:
				userIdentity_iv.setVisibility(View.GONE);
				break;
			}
		}else{
			userIdentity_iv.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 加载图层
	 */
	private void handleImageArea(){
		boolean hasPicture = false;
		List<PictureSet> pictureSetList = mPost.getPictures();
		// The screenshot and media area are made visible before the null check. If the first
		// PictureSet is null, hasPicture stays false and the block at the end hides them again.
		if(pictureSetList != null && pictureSetList.size() > 0){
			screenshot.setVisibility(View.VISIBLE);
			mediaArea.setVisibility(View.VISIBLE);
			// 只显示第一张图片
			final PictureSet pictureSet = pictureSetList.get(0);
			if(pictureSet != null){
				hasPicture = true;
				PictureSet.Picture picture = pictureSet.getMedium();
				final String thumbPic = picture.getUrl();
				final float height  = picture.getHeight();
				final float width = picture.getWidth();
				screenshot.setTag(thumbPic);
				// Picture posts open the big-picture screen on a tap, after closing the soft
				// keyboard. Video posts show the play overlay and open the video URL instead.
				if(!mPost.hasVideo()){
					playView.setVisibility(View.GONE);
					screenshot.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
								InputMethodManager inputmanger = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
								inputmanger.hideSoftInputFromWindow(v.getWindowToken(), 0);
								ActivitySkipController.skipToBigPicActivity(mContext, pictureSet.getOriginal().getUrl(), pictureSet.getLow().getUrl(), source, mPost.getId());
								if(!TextUtils.isEmpty(source)){
									EventManager.getInstance().logPostPhotoClick(mPost.getId(), source);
								}
						}
					});
				}else{
					playView.setVisibility(View.VISIBLE);
					screenshot.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ActivitySkipController.skipToPlayWebActivityByUrl(mContext, mPost.getVideo());
						}
					});
				}
				
				// The image fills the screen width minus a margin on each side, and its height
				// keeps the medium picture's aspect ratio. For example, a 1080 px screen with 30
				// px margins gives 1020 px. A 600×400 picture then becomes 1020×680.
				int phoneWidth = TelephoneUtil.getPhoneWidth(mContext);
				int marginWidth = mContext.getResources().getDimensionPixelSize(R.dimen.ixriza_info_marginLeft);
				int imagewidth = phoneWidth  - marginWidth*2;
				RelativeLayout.LayoutParams params_image = (RelativeLayout.LayoutParams)screenshot.getLayoutParams(); 
				params_image.width=imagewidth;
				params_image.height = (int) (imagewidth/width*height);
				Log.e("LinearLayout", "width:"+params_image.width+" "+params_image.height);
				screenshot.setLayoutParams(params_image);
				
				// A loading placeholder is shown first. A cached file is set directly; otherwise
				// the image loader fetches the URL with the post display options.
				screenshot.setImageResource(R.drawable.ixriza_image_loading_withbg);
				File thumbPicsFile = ImageLoader.getInstance().getDiskCache().get(thumbPic);
				//加载落地图层
				if(screenshot.getTag() != null  && screenshot.getTag().equals(thumbPic)){
					if(thumbPicsFile.exists()){
						screenshot.setImageURI(Uri.parse(thumbPicsFile.getPath()));
					}else{
						ImageLoader.getInstance().displayImage(thumbPic, screenshot, ImageLoaderUtil.getPostDisplayImageOptions());
					}
				}
			}
		}
		if(!hasPicture){
			screenshot.setVisibility(View.GONE);
			mediaArea.setVisibility(View.GONE);
		}
	}

	/**
	 * 帖子上方文字
	 */
	private void handleContentText(){
		// The check-in area is always hidden here, whatever the board type.
		checkinArea.setVisibility(View.GONE);
		
		contentTv.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				paste(contentTv.getText().toString().trim());
				return true;
			}
		});
		 
		String content = mPost.getContent();
		if (mPost.hasVideo()) {
			// For video posts, the video URL is added on a new line after the text. If the text is
			// null, the URL alone becomes the content.
			content = (content == null ? "" : content+"\n")+mPost.getVideo();
		}
		// The text view is hidden when the content, with the URL added, is empty.
		// LinkMovementMethod lets the link spans made by parseContent respond to taps.
		if(!TextUtils.isEmpty(content)){
			// 此处为了展示全部，所以用这个控件
			contentTv.setVisibility(View.VISIBLE);
			UrlContentUtil.parseContent(mContext, contentTv, content, "Discuss");
			contentTv.setMovementMethod(LinkMovementMethod.getInstance());
		}else{
			contentTv.setVisibility(View.GONE);
		}
		// For video posts, tapping the text also opens the video URL.
		if (mPost.hasVideo()) {
			contentTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					ActivitySkipController.skipToPlayWebActivityByUrl(mContext, mPost.getVideo());
				}
			});
		}
	}
	// 复制到剪贴板
	public void paste(String content){
		// Shows the "copied" toast, then places the text on the system clipboard as a plain-text
		// clip with the label "1".
		ToastUtil.showToastShort(mContext,R.string.sdk_post_text_copied_message);
		ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData c = ClipData.newPlainText("1", content);
		cmb.setPrimaryClip(c);
		cmb.getPrimaryClip();
	}
	
	/**
	 * 定位到评论列表头部
	 */
	public void locateToReplyListTop(){
		// Jumps the list to position 2. Header views added with addHeaderView count toward list
		// positions.
		listView.setSelection(2);
	}
	
	/**
	 * 设置ListView的适配器
	 * @param adapter
	 */
	public void setListAdapter(ListAdapter adapter){
		listView.setAdapter(adapter);
	}
	
	/**
	 * 设置评论列表底部状态
	 * @param state
	 */
	public void setReplyListFootState(final int state){
		listView.setFootState(state);
	}
	
	/**
	 * 获取文本内容
	 * @return
	 */
	public String getTextContent(){
		return contentTv.getText().toString().trim();
	}

	/**
	 * 获取评论内容
	 * @return
	 */
	public String getReplyContent(){
		return replyET.getText().toString().trim();
	}
	
	/**
	 *清空评论内容 
	 */
	public void cleanReplyContent(){
		replyET.setText("");
	}
	
	/**
	 * 更改发送按钮状态为加载中
	 */
	public void startRelpyButton(){
		sendReplyBtn.start();
	}
	
	/**
	 * 结束发送按钮的加载状态
	 */
	public void stopReplyButton(){
		sendReplyBtn.stop();
	}
	
	
	/**
	 * 显示更多按钮
	 */
	public void showMoreIcon(){
		moreIv.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 隐藏更多按钮
	 */
	public void hideMoreIcon(){
		moreIv.setVisibility(View.GONE);
	}
	
	/**
	 * 设置评论输入框的hint提示
	 */
	public void setReplyETHint(String hint){
		replyET.setHint(hint);
		replyET.invalidate();
	}

	/**
	 * The activity must implement every listener type used here. Call this after the constructor,
	 * once the views have been found.
	 */
	public void initListener(PostDetailActivity activity){
		moreIv.setOnClickListener(activity);
		commentarea.setOnClickListener(activity);
		backBtn.setOnClickListener(activity);
		sendReplyBtn.setOnClickListener(activity);
		mainArea.setOnLongClickListener(activity);
		listView.setOnCuntomScrollListener(activity);
		listView.setOnLoadMoreListener(activity);
	}
	
	/**
	 * 隐藏键盘
	 */
	public void hideKeyboard(){
		// Focus moves to the list first, so the reply box loses focus before the soft keyboard is
		// hidden.
		listView.requestFocus();
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm.isActive()){
			imm.hideSoftInputFromWindow(listView.getApplicationWindowToken(), 0);
		}
	}
	
	/**
	 * The reply box takes focus first, so the forced keyboard opens for it.
	 */
	public void showKeyboard(){
		replyET.requestFocus();
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(replyET, InputMethodManager.SHOW_FORCED);
	}
	
	/**
	 * These values are used only inside the like click handler, to choose between the like and the
	 * cancel request.
	 */
	public static final int LIKE = 10;
	public static final int UNLIKE = 20;
}
