/*
 * Lets the user write a community or support post as plain text, with a photo, or with a screen
 * recording, and then send it. Intent extras choose the tag, board and attachment status, and a
 * draft cached in GlobalController can overwrite them; initViewsWithStatus then lays out the
 * matching view. send checks the text and then takes one of three paths: it posts text directly,
 * uploads a photo before posting its file name, or hands a video to VideoPostService, whose result
 * arrives as a broadcast. SendHandler switches the sending UI and isSending. The shared photo and
 * video flags and the temp draft in GlobalController carry state between this screen and the photo
 * and recording screens.
 */
package com.ixriza.sdk.social.component.activity.community;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;

import com.aipai.recnow.RecNow;
import com.ixriza.sdk.R;
import com.ixriza.sdk.common.utils.LogUtil;
import com.ixriza.sdk.common.utils.ToastUtil;
import com.ixriza.sdk.common.utils.UploadUtils;
import com.ixriza.sdk.social.base.BaseCommunityActivity;
import com.ixriza.sdk.social.component.dialog.community.CommonConfirmDialog;
import com.ixriza.sdk.social.component.service.VideoPostService;
import com.ixriza.sdk.social.constants.CfgConstants;
import com.ixriza.sdk.social.constants.HttpConstants;
import com.ixriza.sdk.social.controller.ActivitySkipController;
import com.ixriza.sdk.social.controller.AuthController;
import com.ixriza.sdk.social.controller.DragController;
import com.ixriza.sdk.social.controller.GlobalController;
import com.ixriza.sdk.social.http.ApiResponseHandler;
import com.ixriza.sdk.social.manager.EventManager;
import com.ixriza.sdk.social.manager.ScreenRecordManager;
import com.ixriza.sdk.social.manager.ScreenShotManager;
import com.ixriza.sdk.social.manager.SendPostManager;
import com.ixriza.sdk.social.manager.SupportManager;
import com.ixriza.sdk.social.manager.UploadManager;
import com.ixriza.sdk.social.manager.cache.VideoCacheManager;
import com.ixriza.sdk.social.model.CSPost;
import com.ixriza.sdk.social.model.Post;
import com.ixriza.sdk.social.model.VideoPost;
import com.ixriza.sdk.social.model.viewmodel.SendPostModel;
import com.ixriza.sdk.social.util.GsonUtil;
import com.ixriza.sdk.social.util.ImageUtil;
import com.ixriza.sdk.support.main.IxriZaSupport;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The screen is its own click listener and text watcher; onTextChanged keeps the
 * remaining-character counter current.
 */
public class SendPostActivity extends BaseCommunityActivity implements View.OnClickListener,TextWatcher {
	public static final int BOARD_TYPE_NORMAL = 10;
	public static final int BOARD_TYPE_SUPPORT = 20;
	public static final int STATUS_TEXT = 1;
	public static final int STATUS_PHOTO = 2;
	public static final int STATUS_VIDEO = 3;
	/**
	 * Static, so the board type last read from an intent or draft is shared by every instance and
	 * stays set after this screen closes.
	 */
	public static int currentBoardType = BOARD_TYPE_NORMAL;
	public static final int FROM_SCREENSHOT = 1;
	public static final int FROM_GALLERY = 2;
	private static final int SHOW_SENDING = 1;
	private static final int SHOW_NO_SENDING = 2;


	private final String TAG = SendPostActivity.class.getName();
	private SendPostModel model;

	private UploadManager uploadManager;
	private long tagid;
	private int currentStatus = STATUS_TEXT;
	private boolean needRecoverFromCache;
	private String sendContent = null;
	private String tagName;
	private boolean fromGame;
	private boolean fromPay;
	private boolean isSending = false;
	private String payContent;

	/**
	 * Where the attached photo comes from. It decides whether resetPhoto, uploadImage and the
	 * photo click read the screenshot path or the gallery Uri and its saved copy.
	 */
	private int FLAG_IMAGESOURCE = FROM_SCREENSHOT;

	/**
	 * Name of the compressed upload image that resetPhoto writes into the app's files directory;
	 * uploadImage and recoverFromCache rebuild its path from this name.
	 */
	private String filename;
	private Uri galleryImageUri;
	private String type;
	private Bitmap displayBitmap;
	private VideoResultReceiver mVideoResultReceiver = new VideoResultReceiver();

	private SendHandler sendHandler = new SendHandler(this);

	/**
	 * Holds the screen weakly and switches the sending UI together with isSending, which goBack
	 * reads to skip the discard prompt. Failed requests and uploads post SHOW_NO_SENDING here.
	 */
	private static class SendHandler extends Handler {
		private WeakReference<SendPostActivity> mInstance;

		SendHandler(SendPostActivity instance) {
			mInstance = new WeakReference<>(instance);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			SendPostActivity instance = mInstance.get();
			switch (msg.what) {
				case SHOW_SENDING:
					instance.model.showSending();
					instance.isSending = true;
					break;
				case SHOW_NO_SENDING:
					instance.model.showNoSending();
					instance.isSending = false;
					break;
			}
		}
	}

	/**
	 * Keeps the three known post types as they are and maps any other value to "text", e.g.
	 * "video" becomes "text". A null argument would throw in the switch, so every caller checks
	 * first that the type is non-empty.
	 */
	private String parsePostType(String _type) {
		String s;
		switch (_type) {
			case "text":
				s = "text";
				break;
			case "sticker":
				s = "sticker";
				break;
			case "photo":
				s = "photo";
				break;
			default:
				s = "text";
		}
		return s;
	}

	/**
	 * This and the three log helpers below send nothing when the intent gave no board_type.
	 */
	private void logPostFinishEvent() {
		if(!TextUtils.isEmpty(type)){
			EventManager.getInstance().logPostFinish(parsePostType(type),tagid);
		}
	}

	private void logPostPhotoFinish() {
		if (!TextUtils.isEmpty(type)) {
			EventManager.getInstance().logPostPhotoFinish(parsePostType(type), tagid);
		}
	}

	private void logPostRecordFinish() {
		if (!TextUtils.isEmpty(type)) {
			EventManager.getInstance().logPostRecordFinish(parsePostType(type), tagid);
		}
	}

	private void logPostScreenshotFinish() {
		if (!TextUtils.isEmpty(type)) {
			EventManager.getInstance().logPostScreenshotFinish(parsePostType(type), tagid);
		}
	}

	CommonConfirmDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver registered here is unregistered in onDestroy. initViewsWithStatus reads
		// model, so it must run after initView has created it.
		registerReceiver();
		initViewsWithStatus();
	}

	@Override
	protected int setViewResId() {
		return R.layout.ixriza_activity_sendpost;
	}

	@Override
	protected void initIntent() {
		Intent intent=getIntent();
		// Missing extras fall back to tag 0, text status and the normal board.
		tagid= intent.getLongExtra("tag_id", 0);
		tagName= intent.getStringExtra("tag_title");
		currentStatus= intent.getIntExtra("sendpost_status_key",STATUS_TEXT);
		currentBoardType=intent.getIntExtra("send_post_post_boardtype",BOARD_TYPE_NORMAL);
		needRecoverFromCache=intent.getBooleanExtra("needRecoverFromCache", false);
		fromGame=intent.getBooleanExtra("send_post_fromgame", false);
		fromPay=intent.getBooleanExtra("send_post_frompay", false);
		payContent=intent.getStringExtra("send_post_paycontent");
		type=intent.getStringExtra("board_type");
	}

	@Override
	protected void initView() {
		model=new SendPostModel(this,getContentView());
		// A cached draft overwrites the tag, status, board and text just read from the intent, so
		// it is restored before the board type is pushed to the model below.
		if(needRecoverFromCache){
			recoverFromCache();
		}if(fromPay){
			model.initPay(payContent);
		}
		//同时也置处于哪个版块了
		model.setBoardType(currentBoardType);
		model.checkVideoPost();
	}

	@Override
	protected void initListener() {
		model.videoPendingView.setOnRefreshClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				model.videoPendingView.restoreSendingLayout();
				// Passes no post; the pending view's refresh button retries through the service
				// this way.
				startVideoService(null);
			}
		});
		model.videoPendingView.setOnVideoClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivitySkipController.skipToVideoActivity(mContext);
			}
		});
		model.videoPendingView.setOnResultClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing the result clears the failure-banner flag and the static video id
				// held by the service.
				VideoCacheManager.getInstance().setVideoFailShow(false);
				model.videoPendingView.hide();
				VideoPostService.VIDEOID=null;
			}
		});
	}

	@Override
	protected void initData() {

	}

	private void recoverFromCache() {
		VideoPost cachePost= GlobalController.getInstance().getTempPost();
		// With no cached draft, the values read from the intent stay in effect.
		if(cachePost==null){
			return;
		}
		tagid = cachePost.getTagid();
		currentStatus = cachePost.getPostStatus();
		currentBoardType=cachePost.getBoardType();
		fromGame=cachePost.isFromGame();
		
		model.write_post_et.setText(cachePost.getVideoContent());
		
		tagName=cachePost.getTagName();
		if(!TextUtils.isEmpty(tagName)){
			model.titietv.setText(getString(R.string.sdk_post_in_board_view_title)+"\n"+tagName);
		}
		// Only a gallery image is restored here; a screenshot attachment keeps FROM_SCREENSHOT and
		// is loaded later from ScreenShotManager's current path.
		if(cachePost.getImageSource()==FROM_GALLERY){
			FLAG_IMAGESOURCE=FROM_GALLERY;
			filename=cachePost.getCutedImageFileName();
			if(filename!=null){
				// The Uri points at the compressed copy saved by resetPhoto, not at the original
				// gallery item.
				galleryImageUri=Uri.fromFile(new File(getFilesDir(), filename));
			}
			model.photo_iv.setImageBitmap(cachePost.getDisplayBitmap());
			
		}
		if (currentStatus==STATUS_PHOTO){
			logPostScreenshotFinish();
		}else if(currentStatus==STATUS_VIDEO){
			logPostRecordFinish();
		}
	}

	private void registerReceiver() {
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("com.ixriza.sdk.social.action.videorresult");
		registerReceiver(mVideoResultReceiver, intentFilter);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Shows the characters left out of 500, counting the trimmed text, e.g. "  hi  " leaves
		// 498. The number can go negative; send applies the real limit through
		// CfgConstants.LIMIT_WORDS.
		model.contengCountTv.setText(""+(500-s.toString().trim().length()));
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	public void initViewsWithStatus(){
		switch (currentStatus) {
			case STATUS_TEXT:
				resetText();
				break;
			case STATUS_PHOTO:
				// Photo status falls back to text when there is no current screenshot path or the
				// shared photo flag is off. Video status likewise needs the shared video flag.
				if(TextUtils.isEmpty(ScreenShotManager.getInstance().getCurrentBitmapPath()) || !GlobalController.getInstance().isOperatePhoto()){
					resetText();
				}else {
					resetPhoto();
				}
				break;
			case STATUS_VIDEO:
				if(!GlobalController.getInstance().isOperateVideo()){
					resetText();
				}else {
					resetVideo();
				}
				break;
			default:
				break;
		}

		// Support boards get the feedback title and a hint chosen by the entry type; other boards
		// show the tag name under the board title.
		if(currentBoardType==BOARD_TYPE_SUPPORT){
			model.line.setVisibility(View.GONE);
			model.titietv.setText(R.string.sdk_feedback_view_title);
			if(GlobalController.getInstance().getEntrytype().equals("Purchase")){
				model.write_post_et.setHint(R.string.sdk_feedback_purchase_inputbox);
			}else if(GlobalController.getInstance().getEntrytype().equals("RateStar")){
				model.write_post_et.setHint(R.string.sdk_feedback_rate_star_inputbox);
			}else{
				model.write_post_et.setHint(R.string.sdk_feedback_inputbox);
			}
		}else{
			model.titietv.setText(getString(R.string.sdk_post_in_board_view_title)+"\n"+tagName);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back) {
			// Leaving by the back button clears both shared attachment flags, so the next opening
			// starts without them.
			GlobalController.getInstance().setOperatePhoto(false);
			GlobalController.getInstance().setOperateVideo(false);
			goBack();

		} else if (id == R.id.custom_send_bt) {
			send();

		} else if (id == R.id.photo_iv) {
			// A screenshot preview passes no Uri; a gallery preview passes the Uri of the saved
			// copy.
			if (FLAG_IMAGESOURCE == FROM_SCREENSHOT) {
				ActivitySkipController.skipToBigPicActivity(this, null, null, 0);
			} else {
				ActivitySkipController.skipToBigPicActivity(this, galleryImageUri.toString(), null, 0);
			}

		} else if (id == R.id.video_layout) {
			ActivitySkipController.skipToVideoActivity(mContext);

		} else if (id == R.id.doscreenshot) {
			// The draft is cached before leaving, so a later opening with needRecoverFromCache can
			// restore it.
			cacheData();
			ActivitySkipController.skipToChoosePhotoActivity(this, currentBoardType, type);

		} else if (id == R.id.dovideorecard) {
			IxriZaSupport.logEvent("RecordClick",null);
			// Recording is refused while a video post has send status 1, while a previous video
			// post has not succeeded, or when RecNow reports that recording is unavailable; in
			// each case only a toast is shown.
			if(VideoCacheManager.getInstance().getVideoSendStatus() == 1) {
				ToastUtil.showToastLong(mContext, R.string.sdk_record_posted_duplicate_message);
				return;
			}
			if(!VideoCacheManager.getInstance().isVideoPostSuccess()) {
				ToastUtil.showToastLong(mContext, R.string.sdk_record_previous_post_pending_message);
				return;
			}
			if (!RecNow.isEnabled()) {
				ToastUtil.showToastShort(GlobalController.getInstance().getGameMainActivity(), R.string.sdk_record_video_not_support_message);
				IxriZaSupport.logEvent("RecordNotSupport",null);
				return;
			}
			cacheData();
			DragController.getInstance().skipToCustomPrepareRecardView(this, currentBoardType, type);

		} else if (id == R.id.delete) {
			// Removing the attachment clears the shared flags and returns to a plain text post.
			GlobalController.getInstance().setOperatePhoto(false);
			GlobalController.getInstance().setOperateVideo(false);
			resetText();
		}
	}

	/**
	 * Snapshots the draft into GlobalController. recoverFromCache reads it back, and
	 * destroyTempCache clears it after a send or a discard.
	 */
	private void cacheData(){
		VideoPost tempPost = new VideoPost();
		tempPost.setTagid(tagid);
		tempPost.setVideoContent(model.getSendContent());
		tempPost.setPostStatus(currentStatus);
		tempPost.setBoardType(currentBoardType);
		tempPost.setImageSource(FLAG_IMAGESOURCE);
		tempPost.setCutedImageFileName(filename);
		tempPost.setDisplayBitmap(displayBitmap);
		tempPost.setTagName(tagName);
		tempPost.setFromGame(fromGame);
		GlobalController.getInstance().setTempPost(tempPost);
	}

	private void resetText(){
		model.resetText();
		currentStatus=STATUS_TEXT;
	}

	private void resetPhoto() {
		if(FLAG_IMAGESOURCE==FROM_SCREENSHOT){
			Uri uri=Uri.parse(ScreenShotManager.getInstance().getCurrentBitmapPath());
			model.photo_iv.setImageURI(uri);
		}else {
			// A gallery image is first compressed for upload. A null result means the image was
			// rejected, and the method returns before the status changes, so the post stays as it
			// was.
			Bitmap uploadBitmap = ImageUtil.parseUploadBitmap(this,galleryImageUri);
			//解析经过压缩
			if(uploadBitmap==null){
				ToastUtil.showToastShort(mContext,R.string.sdk_photos_size_invalidation);
				return;
			}
			//生成缓存显示用图片
			displayBitmap = ImageUtil.generateCutedBitmap(this,galleryImageUri);
			model.photo_iv.setImageBitmap(displayBitmap);
			//生成需要上传的图片
			filename = ImageUtil.saveBitmap(this,uploadBitmap);
		}
		model.resetPhoto();
		currentStatus=STATUS_PHOTO;
	}

	private void resetVideo(){
		model.resetVideo();
		currentStatus=STATUS_VIDEO;
		// The duration is shown as minutes:seconds with the seconds zero-padded, e.g. 125 gives 2
		// and 5, shown as "2:05".
		model.video_iv.setImageBitmap(ScreenRecordManager.getInstance().getCurrentBitmap());
		int time=ScreenRecordManager.getInstance().getCurrentVideoTime();
		int minutes=time/60;
		int seconds=time%60;
		String dateTime;
		if(seconds<=9){
			dateTime=minutes+":0"+seconds;
		}else {
			dateTime=minutes+":"+seconds;
		}
		model.time_tv.setText(dateTime);
	}

	public void send(){
		// The trimmed text is checked first; text that is empty or longer than
		// CfgConstants.LIMIT_WORDS stops the send with a toast, before any request.
		sendContent = model.write_post_et.getText().toString().trim();
		if(TextUtils.isEmpty(sendContent) ) {
			ToastUtil.showToastShort(mContext, R.string.sdk_post_content_not_empty_message);
			return;
		}
		if(sendContent.length()>CfgConstants.LIMIT_WORDS){
			ToastUtil.showToastShort(mContext,R.string.sdk_post_content_out_of_range_message);
			return;
		}
		// On the normal board, a missing session ends the send silently, with no toast and no
		// sending state.
		if(currentBoardType==BOARD_TYPE_NORMAL){
			if(!AuthController.getInstance().isHaveSessionId()){
				return;
			}
		}
		// From here the sending state stays on until a callback posts SHOW_NO_SENDING or the
		// screen closes.
		sendHandler.sendEmptyMessage(SHOW_SENDING);

		switch (currentStatus) {
			case STATUS_TEXT:
				sendPost(null,null);
				break;
			case STATUS_PHOTO:
				uploadImage();
				break;
			case STATUS_VIDEO:
				// A video post goes to VideoPostService with the untrimmed text, and the outcome
				// comes back through VideoResultReceiver. A post started from the game closes all
				// SDK screens at once.
				VideoCacheManager.getInstance().setVideoFailShow(true);
				VideoPost post = new VideoPost();
				post.setTagid(tagid);
				post.setVideoContent(model.write_post_et.getText().toString());
				post.setBoardType(currentBoardType);
				ToastUtil.showToastLong(this,R.string.sdk_record_video_uploading_tooltip);
				startVideoService(post);
				if(fromGame){
					GlobalController.getInstance().removeAllSdkActivity();
				}
				break;
		}
	}

	private void startVideoService(VideoPost post){
		Intent intent=new Intent(mContext, VideoPostService.class);
		intent.putExtra("videopost",post);
		startService(intent);
	}

	public void uploadImage() {
		File file;
		// The file is either the current screenshot or the compressed gallery copy in the app
		// files directory.
		if(FLAG_IMAGESOURCE==FROM_SCREENSHOT){
			file = new File(ScreenShotManager.getInstance().getCurrentBitmapPath());
		}else {
			file=new File(getFilesDir().toString() + File.separator+filename);
		}
		// Support boards upload through UploadUtils and then save a photo post under the returned
		// name. The normal board uploads through a lazily created, reused UploadManager and adds
		// the post with the returned file names.
		if(currentBoardType!=BOARD_TYPE_NORMAL){
			UploadUtils.getInstance().upload(file,HttpConstants.SUPPORT_UPLOAD_IMAGE,new UploadUtils.UploadFileHandler() {
				@Override
				public void onUploadFailed(Exception e) {
					sendHandler.sendEmptyMessage(SHOW_NO_SENDING);
					ToastUtil.showToastShort(mContext, R.string.sdk_server_error_tooltip);
				}

				@Override
				public void onUploadSuccess(String imageName) {
					sendImagePostInfo(imageName);
				}

				@Override
				public void onStart() {
					sendHandler.sendEmptyMessage(SHOW_SENDING);
				}

				@Override
				public void onFinish() {

				}
			});
		} else {
			if (uploadManager == null) {
				uploadManager = new UploadManager();
			}
			uploadManager.uploadFile(file, new UploadManager.UploadListener() {

				@Override
				public void onUploadStart() {
				}

				@Override
				public void onUploadSuccess(List<String> fileNameList) {
					sendPost(fileNameList,null);
				}

				@Override
				public void onUploadFailure() {
					sendHandler.sendEmptyMessage(SHOW_NO_SENDING);
					ToastUtil.showToastShort(mContext, R.string.sdk_server_error_tooltip);
				}
			});
		}
	}


	private void sendTextPost(){
		// Runs for every non-normal board. On success it does the shared result handling; a failed
		// request resets the sending state.
		SendPostManager.saveTextPost(this, tagid, sendContent, currentBoardType, new ApiResponseHandler() {
			@Override
			protected void onRealSuccess(String jsonString) {
				commonSendResultHandle(jsonString);
			}
            @Override
            protected void onRequestFailure(Throwable throwable, String errorCode, String errorMsg) {
                super.onRequestFailure(throwable, errorCode, errorMsg);
				sendHandler.sendEmptyMessage(SHOW_NO_SENDING);
            }
        }.setToast(true),null);
	}

	public void sendPost(List<String> pictures,String video){
		// On non-normal boards the picture and video arguments are not passed on; only the text is
		// saved, through sendTextPost.
		if(currentBoardType!=BOARD_TYPE_NORMAL){
			sendTextPost();
		}else {
			SendPostManager.addPost(this, tagid, sendContent, pictures, video, new ApiResponseHandler() {
				@Override
				protected void onRealSuccess(String jsonString) {
					commonSendResultHandle(jsonString);
				}
				@Override
				protected void onRequestFailure(Throwable throwable, String errorCode, String errorMsg) {
					super.onRequestFailure(throwable, errorCode, errorMsg);
					sendHandler.sendEmptyMessage(SHOW_NO_SENDING);
				}
			}.setToast(true));
		}
	}

	public void sendImagePostInfo(String imageName){
		// Saves a support-board photo post under the image name returned by the upload.
		SendPostManager.savePhotoPost(this, tagid, sendContent, imageName,currentBoardType ,new ApiResponseHandler() {
			@Override
			protected void onRealSuccess(String jsonString) {
				commonSendResultHandle(jsonString);
			}
			@Override
			protected void onRequestFailure(Throwable throwable, String errorCode, String errorMsg) {
				super.onRequestFailure(throwable, errorCode, errorMsg);
				sendHandler.sendEmptyMessage(SHOW_NO_SENDING);
			}
		}.setToast(true),null);
	}

	/**
	 * Broadcasts the parsed post with need_refresh false so list screens can insert it, and returns
	 * the same extras as this screen's result (SocialActivity picks its tab from them). If a parse
	 * error is thrown, the rest is skipped: the photo flag stays set and the temp draft is kept.
	 */
	private void commonSendResultHandle(String jsonString) {
		try {
			if(currentBoardType==BOARD_TYPE_NORMAL){
				ToastUtil.showToastShort(mContext,R.string.sdk_post_sent_successfully_message);
			} else {
				ToastUtil.showToastShort(mContext,R.string.sdk_feedback_sucessfully_message);
			}
			logPostFinishEvent();
			// A post started from the game broadcasts nothing and sets no result; it closes every
			// SDK screen instead of only this one.
			if (!fromGame) {
				if(currentBoardType==BOARD_TYPE_NORMAL){
					Post post = GsonUtil.pareModel(Post.class, jsonString);
					Intent intent=new Intent();
					intent.setAction("com.ixriza.sdk.social.action.postsuccess.tag");
					intent.putExtra("need_refresh", false);
					intent.putExtra("post_key",post);
					intent.putExtra("isVideoPost",false);
					sendBroadcast(intent);
					setResult(RESULT_OK, intent);
				}else {
					CSPost post = CSPost.parsePost(jsonString);
					Intent intent=new Intent("com.ixriza.sdk.social.action.supportpostsuccess");
					SupportManager.judgeSendUpdate(this);
					intent.putExtra("need_refresh", false);
					intent.putExtra("show_faq",true);
					intent.putExtra("post_key",post);
					sendBroadcast(intent);
					setResult(RESULT_OK, intent);
				}
				finish();
			}else{
				SupportManager.judgeSendUpdate(this);
				GlobalController.getInstance().removeAllSdkActivity();
			}
			// Only the photo flag is cleared here; then the draft is dropped.
			GlobalController.getInstance().setOperatePhoto(false);
			destroyTempCache();
		} catch (Exception e) {
			LogUtil.v("SendPostView","commonSendResultHandle---JsonException");
			e.printStackTrace();
			// On a parse failure the sending state is reset, so the user can send again.
			sendHandler.sendEmptyMessage(SHOW_NO_SENDING);
		}
	}

	@Override
	public void onBackPressed() {
		GlobalController.getInstance().setOperatePhoto(false);
		GlobalController.getInstance().setOperateVideo(false);
		goBack();
	}

	private void goBack() {
		// Closes at once and drops the draft when a send is in progress, or when there is neither
		// text nor a visible image. In any other case it asks before discarding.
		if (isSending || (TextUtils.isEmpty(model.write_post_et.getText().toString())&&model.image_parent.getVisibility() != View.VISIBLE)) {
			destroyTempCache();
			finish();
			return;
		}
		// The dialog is built once and reused, but its confirm listener is set again on each call.
		if (dialog == null) {
			dialog = new CommonConfirmDialog(this);
			dialog.setContent(getString(R.string.sdk_post_discarded_confirmation_tooltip));
			dialog.setConfirmText(getString(R.string.sdk_discard_button));
			dialog.setCancelText(getString(R.string.sdk_cancel_button));
		}
		dialog.setOnConfirmListener(new CommonConfirmDialog.OnConfirmListener() {
			@Override
			public void onConfirm() {
				destroyTempCache();
				finish();
			}
		});
		dialog.show();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 with RESULT_OK marks a gallery photo: resetPhoto compresses and shows the
		// returned Uri, and then the photo event is logged.
		if(requestCode==0&&resultCode==Activity.RESULT_OK){
			GlobalController.getInstance().setOperatePhoto(true);
			FLAG_IMAGESOURCE=FROM_GALLERY;
			galleryImageUri = data.getData();
			resetPhoto();
			logPostPhotoFinish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(mVideoResultReceiver);
		LogUtil.i(TAG, "onDestroy()被调用");
		if(dialog != null){
			dialog.dismiss();
		}
	}


	/**
	 * Receives the video upload outcome broadcast. If the result extra is missing it reads as -1,
	 * and then the only effect is the stop call on the send button.
	 */
	private class VideoResultReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			int videoresult = intent.getIntExtra("postvideoresult", -1);
			Log.i(TAG, "收到的广播为:" + videoresult);
			model.sendPostBtn.stop();
			switch (videoresult) {
				// upload succeeded
				case 2:
					// The success layout is shown only while the pending view is visible, but the
					// screen closes after 2000 ms either way.
					if (model.videoPendingView.getVisibility() == View.VISIBLE) {
						model.videoarrowIv.setVisibility(View.VISIBLE);
						model.videoPendingView.restoreSuccessLayout();
					}
					logPostFinishEvent();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							model.videoPendingView.setVisibility(View.GONE);
							finish();
						}
					}, 2000);

					break;
				// upload failed
				case 1:
					model.videoarrowIv.setVisibility(View.VISIBLE);
					model.videoPendingView.restoreFailureLayout();
					break;
			}
		}

	}

	/**
	 * Clears the shared draft, so a later recovery finds nothing and keeps the intent values.
	 */
	private void destroyTempCache(){
		GlobalController.getInstance().setTempPost(null);
	}
}
