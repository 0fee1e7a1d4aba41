/*
 * Posts a recorded video in the background. onHandleIntent takes the post from the intent or from
 * the cache. It uploads the recording to YouTube unless an earlier run already left a video id. It
 * then uploads the screenshot and creates the post on the server. Board type 10 goes through
 * UploadManager and addPost; other boards go through UploadUtils and saveVideo, with third-party
 * share channels. Every outcome ends in sendBroadcast, which VideoResultReceiver handles, and on
 * failure the post is cached so a later start without an extra can retry it.
 */
package com.ixriza.sdk.social.component.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.api.services.youtube.model.Video;
import com.ixriza.sdk.R;
import com.ixriza.sdk.common.utils.BitmapUtil;
import com.ixriza.sdk.common.utils.LogUtil;
import com.ixriza.sdk.common.utils.ToastUtil;
import com.ixriza.sdk.common.utils.UploadUtils;
import com.ixriza.sdk.social.constants.HttpConstants;
import com.ixriza.sdk.social.controller.AuthController;
import com.ixriza.sdk.social.controller.GlobalController;
import com.ixriza.sdk.social.controller.YoutubeControler;
import com.ixriza.sdk.social.http.ApiResponseHandler;
import com.ixriza.sdk.social.manager.ScreenRecordManager;
import com.ixriza.sdk.social.manager.SendPostManager;
import com.ixriza.sdk.social.manager.UploadManager;
import com.ixriza.sdk.social.manager.cache.VideoCacheManager;
import com.ixriza.sdk.social.model.CSPost;
import com.ixriza.sdk.social.model.Post;
import com.ixriza.sdk.social.model.VideoPost;
import com.ixriza.sdk.social.util.GsonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoPostService extends IntentService{

	private static final String TAG = "VideoPostService";
	
	/**
	 * Parsed server reply, set just before the success broadcast so it can be attached as the
	 * post_key extra.
	 */
	private Serializable locatePost;
	
	private VideoPost videoPost;
	
	private UploadManager uploadManager;
	
	/**
	 * True when the board type is 20; it is forwarded in every result broadcast.
	 */
	boolean isSupportPost;
	
	/**
	 * Static, so it outlives a service instance. A YouTube id kept from a run that failed later
	 * makes the next run skip the upload. It is cleared only after the post is created.
	 */
	public static String VIDEOID = null;
	
	/**
	 * Kept for the upload and request callbacks, which fire after onHandleIntent has moved on.
	 */
	private Context context; 
	
	public VideoPostService() {
		super("VideoPostService");
	}
	@Override
	protected void onHandleIntent(Intent intent) {
		LogUtil.i("VideoPostService", "onHandleIntent被调用");
		context = this;
		// Without an extra, the post cached by an earlier failure broadcast is reused, which is
		// the retry path.
		if (intent.getSerializableExtra("videopost") != null) {
			LogUtil.i("VideoPostService", "用新值");
			videoPost = (VideoPost) intent.getSerializableExtra("videopost");
		}
		else{LogUtil.i("VideoPostService", "用缓存的值"); videoPost = VideoCacheManager.getInstance().getVideoPost(); }
		isSupportPost = (videoPost.getBoardType() == 20);
		// Status 1 marks a send in progress; the receiver sets it back to 2.
		VideoCacheManager.getInstance().setVideoSendStatus(1);       
        //免去重复上传Youtube操作
        sendVideoPostInfo();
        
	}
	
	public void sendVideoPostInfo() {
		VideoCacheManager.getInstance().setVideoBoardType(videoPost.getBoardType());
		
		// An empty id means no finished YouTube upload exists yet, so the video has to be uploaded
		// first.
		if (TextUtils.isEmpty(VIDEOID)) {
			String gameName = GlobalController.getInstance().getGameName();
	        String videoTitle = "["+gameName+"]"+videoPost.getVideoContent();
	        // Titles of 100 characters or more are cut to their first 99, so a 120-character title
	        // keeps 99.
	        if (videoTitle.length() >= 100) {
	        	videoTitle = videoTitle.substring(0, 99);
	        }
			uploadToYoutube(videoTitle);
		} else {	
			LogUtil.v(TAG, "uploadImage");
			uploadImage();
		}
	}
	
	private void uploadToYoutube(String title) {
		try {
			Video video = YoutubeControler.upload(context, ScreenRecordManager.getInstance().getNearVideoPath(), title);
			// An upload with no returned video or id counts as failure, and nothing further is
			// sent.
			if(video != null && video.getId() != null) {
				VIDEOID = video.getId();
			} else {
				LogUtil.v(TAG, "上传Youtube失败");
				sendBroadcast(SendPostManager.FAILURE_VIDEO_SEND);
				return;
			}
			uploadImage();
			LogUtil.v(TAG, "uploadImage");
        } catch (Exception ex) {
        	ex.printStackTrace();
        	LogUtil.v(TAG, "上传Youtube失败," + ex.getMessage());
			sendBroadcast(SendPostManager.FAILURE_VIDEO_SEND);
        } 
	}
	
	public void uploadImage() {
		// Board type 10 goes to the file-upload and addPost path. Every other board uploads the
		// bitmap to the support image endpoint and then calls saveVideoPostInfo.
		if (videoPost.getBoardType() != 10) {
		UploadUtils.getInstance().upload(ScreenRecordManager.getInstance().getCurrentBitmap(), HttpConstants.SUPPORT_UPLOAD_IMAGE, new UploadUtils.UploadFileHandler() {
			
			@Override
			public void onUploadSuccess(String image) {
				saveVideoPostInfo(VIDEOID, image);//开始发送帖子
			}
			
			@Override
			public void onUploadFailed(Exception e) {
				ToastUtil.showToastShort(context,
						R.string.sdk_server_error_tooltip);
				sendBroadcast(SendPostManager.FAILURE_VIDEO_SEND);	
			}
			
			@Override
			public void onStart() {				
			}
			
			@Override
			public void onFinish() {}	
		});
		} else {
			final Bitmap bitmap = ScreenRecordManager.getInstance().getCurrentBitmap();
			if(bitmap != null) {
				try {
					// The bitmap is written to a timestamped cache file because UploadManager
					// takes a File.
					File file = new File(context.getCacheDir(), System.currentTimeMillis() + "temp.jpg");
			        file.createNewFile();
			        FileOutputStream fos = new FileOutputStream(file);
			        try {
			        	fos.write(BitmapUtil.bitmapTobyte(bitmap));
			        	fos.flush();
			        } finally {
			        	fos.close();
			        }
			        // Created lazily on first use and reused by later uploads from this instance.
			        if(uploadManager == null) uploadManager = new UploadManager();
					uploadManager.uploadFile(file, new UploadManager.UploadListener() {
						@Override
						public void onUploadStart() {
						}
						@Override
						public void onUploadSuccess(List<String> fileNameList) {
							// The temporary file is removed once its upload succeeds, before the
							// post is created.
							file.delete();
							sendPost(fileNameList, VIDEOID);
						}
						@Override
						public void onUploadFailure() {
							ToastUtil.showToastShort(context, R.string.sdk_server_error_tooltip);
							sendBroadcast(SendPostManager.FAILURE_VIDEO_SEND);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					sendBroadcast(SendPostManager.FAILURE_VIDEO_SEND);
				}
			} else {
				// Without a screenshot, the post is still created, with no image list.
				sendPost(null, VIDEOID);
			}
		}
		
	}
	
	/**
	 * Sends the video id, screenshot id, clip length and share-channel JSON. On success it parses
	 * the reply, toasts and broadcasts success, then clears VIDEOID. Any failure broadcasts
	 * failure and keeps VIDEOID for a retry.
	 */
	public void saveVideoPostInfo(String videoId, String imageId) {
		LogUtil.v(TAG, "发送视频信息:videoId="+videoId+",imageId="+imageId);
		int videoTime = ScreenRecordManager.getInstance().getCurrentVideoTime();
		SendPostManager.saveVideo(context, videoPost.getTagid(), videoPost.getVideoContent(), videoPost.getBoardType(), videoId, imageId, videoTime, 
				new ApiResponseHandler(){
					@Override
					protected void onRealSuccess(String response) {
						LogUtil.i(TAG, "视频贴返回的业务报文为："+response);
						// The reply model follows the board: Post for type 10, CSPost for the
						// rest.
						if (videoPost.getBoardType() == 10) {
							locatePost = GsonUtil.pareModel(Post.class, response);
						} else {
							locatePost = GsonUtil.pareModel(CSPost.class, response);
						}		
						ToastUtil.showToastShort(context,
								R.string.sdk_post_sent_successfully_message);
						LogUtil.v(TAG, "发帖成功");
						sendBroadcast(SendPostManager.SUCCESS_VIDEO_SEND);	
						// Cleared only after the broadcast, so a failed create keeps the uploaded
						// id for the next attempt.
						VIDEOID = null;
					}
					@Override
					protected void onRequestFailure(Throwable throwable,
							String errorCode, String errorMsg) {
						super.onRequestFailure(throwable, errorCode, errorMsg);
						sendBroadcast(SendPostManager.FAILURE_VIDEO_SEND);
					}
		}.setToast(true), getShare3rdChannels());
	}
	
	/**
	 * Creates a regular post with the uploaded file names and video id. The success and failure
	 * handling matches saveVideoPostInfo, but no share channels are sent.
	 */
	public void sendPost(List<String> imageId, String videoid) {
		SendPostManager.addPost(context, videoPost.getTagid(), videoPost.getVideoContent(), imageId, videoid,  new ApiResponseHandler(){
			@Override
			protected void onRealSuccess(String response) {
				LogUtil.i(TAG, "视频贴返回的业务报文为："+response);
				if (videoPost.getBoardType() == 10) {
					locatePost = GsonUtil.pareModel(Post.class, response);
				} else {
					locatePost = GsonUtil.pareModel(CSPost.class, response);
				}		
				ToastUtil.showToastShort(context,
						R.string.sdk_post_sent_successfully_message);
				LogUtil.v(TAG, "发帖成功");
				sendBroadcast(SendPostManager.SUCCESS_VIDEO_SEND);	
				VIDEOID = null;
			}
			@Override
			protected void onRequestFailure(Throwable throwable,
					String errorCode, String errorMsg) {
				super.onRequestFailure(throwable, errorCode, errorMsg);
				sendBroadcast(SendPostManager.FAILURE_VIDEO_SEND);
			}
		}.setToast(true));
	}

	private void sendBroadcast(int postResult) {
       Intent it = new Intent("com.ixriza.sdk.social.action.videorresult");
		it.setPackage(getPackageName()); // reaches the manifest's VideoResultReceiver too (no implicit broadcasts to it from API 26)
		// On failure the current post is cached for the next retry; on success the parsed post is
		// attached instead.
		if(postResult == SendPostManager.FAILURE_VIDEO_SEND) {
			VideoCacheManager.getInstance().setVideoPost(videoPost);
		} else {
			it.putExtra("post_key", locatePost);
		}
		it.putExtra("is_supportpost", isSupportPost);		
		it.putExtra("postvideoresult", postResult);
		sendBroadcast(it);
	}
	
	/**
	 * @description 获取游戏中心设置的第三方社交渠道，获取当前，为发送多个渠道做准备
	 */
	public String getShare3rdChannels() {
		// Stays null when neither network is selected. Otherwise it holds a JSON array with a
		// Facebook entry (channel 10), a Twitter entry (channel 20), or both. Each entry carries
		// the current user id and that network's token and secret.
		String channels = null;
		if(videoPost.isShareFaceBook() || videoPost.isShareTwitter()){
			JSONArray channelArray = new JSONArray();
			//如果需要同步到第三方
			String userId = AuthController.getInstance().getCurrentAccountUserId();
			try {
				JSONObject jo_fb;
				jo_fb = new JSONObject();
				jo_fb.put("userId", userId);
				jo_fb.put("token", videoPost.getFacebookToken());
				jo_fb.put("tokensecret", videoPost.getFacebookTokenSecret());
				jo_fb.put("channel", 10);

				JSONObject jo_tw = new JSONObject();
				jo_tw.put("userId", userId);
				jo_tw.put("token", videoPost.getTwitterToken());
				jo_tw.put("tokensecret", videoPost.getTwitterTokenSecret());
				jo_tw.put("channel", 20);
				
				// Both flags true gives [facebook, twitter] in that order. If a JSONException is
				// thrown while the objects are built, nothing is added and the result is "[]".
				if(videoPost.isShareFaceBook() && !videoPost.isShareTwitter()){
					channelArray.put(jo_fb);
				}else if(!videoPost.isShareFaceBook() && videoPost.isShareTwitter()){
					channelArray.put(jo_tw);
				}else if(videoPost.isShareFaceBook() && videoPost.isShareTwitter()){
					channelArray.put(jo_fb);
					channelArray.put(jo_tw);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}		
			channels = channelArray.toString();					
		}	
		return channels;
	}
	
	@Override
	public void onDestroy() {
		LogUtil.i("VideoPostService", "onDestroy()被调用");
		super.onDestroy();
	}
	
}
