/*
 * Static helpers that open SDK screens by building an explicit Intent with named extras and
 * starting it from the given context. Screens whose result the caller needs are started with
 * startActivityForResult and a fixed request code: 0 for photo choice, 1 for post detail from a
 * Post object, 2 for send post and 3 for tag and channel screens. These calls require the context
 * to be an Activity. Three of the send-post entries refuse to open while a screen recording or
 * screenshot is in progress and show a toast on the game main activity instead. The cached
 * send-post path chains several screens with Handler delays so they stack in a set order.
 */
package com.ixriza.sdk.social.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.ixriza.sdk.R;
import com.ixriza.sdk.common.utils.ToastUtil;
import com.ixriza.sdk.social.component.activity.community.AllChannelsActivity;
import com.ixriza.sdk.social.component.activity.community.ChatCustomerSerivceActivity;
import com.ixriza.sdk.social.component.activity.community.CheckinActivity;
import com.ixriza.sdk.social.component.activity.community.FaqQuestionDetailActivity;
import com.ixriza.sdk.social.component.activity.community.FaqQuestionListActivity;
import com.ixriza.sdk.social.component.activity.community.GraphicActivity;
import com.ixriza.sdk.social.component.activity.community.MessageGiftActivity;
import com.ixriza.sdk.social.component.activity.community.MyIssuesActivity;
import com.ixriza.sdk.social.component.activity.community.OriginalPicActivity;
import com.ixriza.sdk.social.component.activity.community.PhotoChooseActivity;
import com.ixriza.sdk.social.component.activity.community.PlayOnlineActivity;
import com.ixriza.sdk.social.component.activity.community.PostDetailActivity;
import com.ixriza.sdk.social.component.activity.community.SendPostActivity;
import com.ixriza.sdk.social.component.activity.community.SendPostFeedbackActivity;
import com.ixriza.sdk.social.component.activity.community.SocialActivity;
import com.ixriza.sdk.social.component.activity.community.VideoPreviewActivity;
import com.ixriza.sdk.social.component.activity.community.WebViewActivity;
import com.ixriza.sdk.social.manager.ScreenRecordManager;
import com.ixriza.sdk.social.manager.ScreenShotManager;
import com.ixriza.sdk.social.model.Post;
import com.ixriza.sdk.social.model.UnReadMessage;

public class ActivitySkipController {

    /**
     * Passes the board both as an int under "boardtype" and as a string under "board_type"; the
     * result comes back with request code 0.
     */
    public static void skipToChoosePhotoActivity(Activity context, int boardtype, String boardType) {
        Intent intent = new Intent(context, PhotoChooseActivity.class);
        intent.putExtra("boardtype", boardtype);
        intent.putExtra("board_type", boardType);
        context.startActivityForResult(intent, 0);
    }
    
    /**
     * Request code 3 is shared with skipToGraphicActivity and skipToAllChannelsActivity, so the
     * caller's onActivityResult gets the same code from all three screens.
     */
    public static void skipToCheckinActivity(Activity context,String title,long id, boolean showMessage) {
        Intent intent = new Intent(context, CheckinActivity.class);
        intent.putExtra("tag_title", title);
        intent.putExtra("tag_id", id);
        intent.putExtra("show_message", showMessage);
        context.startActivityForResult(intent, 3);
    }
    
    /**
     * Same extras and request code as skipToCheckinActivity; only the target screen differs.
     */
    public static void skipToGraphicActivity(Activity context, String title,long id, boolean showMessage) {
        Intent intent = new Intent(context, GraphicActivity.class);
        intent.putExtra("tag_title", title);
        intent.putExtra("tag_id", id);
        intent.putExtra("show_message", showMessage);
        context.startActivityForResult(intent, 3);
    }
    
    /**
     * The video id goes under "videoid_key", while skipToPlayWebActivityByUrl uses
     * "video_url_key"; each call fills only one of the two keys.
     */
    public static void skipToPlayWebActivity(Context context, String videoid) {
        Intent intent = new Intent(context, PlayOnlineActivity.class);
        intent.putExtra("videoid_key", videoid);
        context.startActivity(intent);
    }
    
    public static void skipToPlayWebActivityByUrl(Context context, String url) {
        Intent intent = new Intent(context, PlayOnlineActivity.class);
        intent.putExtra("video_url_key", url);
        context.startActivity(intent);
    }
    
    /**
     * This overload adds "image_thumb_url_key"; the form without thumbUrl leaves that extra unset.
     */
    public static void skipToBigPicActivity(Context context, String url, String thumbUrl, String postSource, long postId) {
        Intent intent = new Intent(context, OriginalPicActivity.class);
        intent.putExtra("imageurl_key", url);
        intent.putExtra("image_thumb_url_key", thumbUrl);
        intent.putExtra("post_source", postSource);
        intent.putExtra("post_id_key", postId);
        context.startActivity(intent);
    }
    
    public static void skipToBigPicActivity(Context context, String url, String postSource, long postId) {
        Intent intent = new Intent(context, OriginalPicActivity.class);
        intent.putExtra("imageurl_key", url);
        intent.putExtra("post_source", postSource);
        intent.putExtra("post_id_key", postId);
        context.startActivity(intent);
    }
    
    public static void skipToVideoActivity(Context context) {
        Intent intent = new Intent(context, VideoPreviewActivity.class);
        context.startActivity(intent);
    }
    
    /**
     * isfromGame is sent under "send_post_fromgame", the same key that
     * skipToSendPostActivityFromGame sets to true.
     */
    public static void skipToMySupportPostListActivity(Context context, boolean isfromGame) {
        Intent intent = new Intent(context, MyIssuesActivity.class);
        intent.putExtra("send_post_fromgame", isfromGame);
        context.startActivity(intent);
    }
    
    public static void skipToWebViewActivity(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }
    
    public static void skipToChatCSActivity(Context context, int supportid) {
        Intent intent = new Intent(context, ChatCustomerSerivceActivity.class);
        intent.putExtra("supportid", supportid);
        context.startActivity(intent);
    }
    
    /**
     * giftMessage is placed in the intent under "gift_info", so UnReadMessage must be Serializable
     * or Parcelable for putExtra to accept it.
     */
    public static void skipToMessageGiftActivity(Context context, UnReadMessage giftMessage) {
        Intent intent = new Intent(context, MessageGiftActivity.class);
        intent.putExtra("gift_info", giftMessage);
        context.startActivity(intent);
    }

    /**
     * @param source 事件来源
     */
    public static void skipToPostDetailsActivity(Context context, long postid, boolean isShowKeyBoard, String source) {
        Intent intent = new Intent(context, PostDetailActivity.class);
        intent.putExtra("post_id_key", postid);
        intent.putExtra("showkeyboard", isShowKeyBoard);
        intent.putExtra("post_source", source);
        context.startActivity(intent);
    }
    
    /**
     * context is cast to Activity to start for result with request code 1, so a non-Activity
     * context throws ClassCastException.
     */
    public static void skipToPostDetailsActivity(Context context, Post post, boolean isShowKeyBoard, String source) {
        Intent intent = new Intent(context, PostDetailActivity.class);
        intent.putExtra("post_key", post);
        intent.putExtra("showkeyboard", isShowKeyBoard);
        intent.putExtra("post_source", source);
        ((Activity) context).startActivityForResult(intent, 1);
    }
    
    /**
     * Launches the post editor after a 500 ms delay. With needCache, the editor is told to restore
     * its cached draft. Unless the cached post is a from-game post of board type 20, the community
     * home and possibly a board screen are opened first, so the editor lands on top of them.
     */
    public static void skipToSendPostActivity(final Context context, final int postboardType, boolean needCache, final String boardType) {
    	// Returns without opening anything while recording or taking a screenshot.
    	if(ScreenRecordManager.getInstance().isRecarding()){
        	ToastUtil.showToastShort(GlobalController.getInstance().getGameMainActivity(), R.string.sdk_stop_recording_message);
        	return;
        }
    	
    	if(ScreenShotManager.getInstance().isScreenShoting()){
        	ToastUtil.showToastShort(GlobalController.getInstance().getGameMainActivity(), R.string.sdk_stop_screenshoting_message);
        	return;
        }
        
        final Intent intent = new Intent(context, SendPostActivity.class);
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, normally the main thread.
        Handler handler = new Handler();
        if (needCache) {
            // 缓存的帖子不是从游戏发起的客服帖时，先回到社区主页
            if (GlobalController.getInstance().getTempPost() == null 
                    || GlobalController.getInstance().getTempPost().getBoardType() != 20 
                    || !GlobalController.getInstance().getTempPost().isFromGame()) {
            	ActivitySkipController.skipToCommunityMainActivity(context, false, false);
            	if(postboardType == 10){
            		handler.postDelayed(new Runnable(){
            			@Override  
            			public void run() {  
            				ActivitySkipController.skipToGraphicActivity((Activity) context, GlobalController.getInstance().getTagtitle(), GlobalController.getInstance().getTagid(), false);
            			}  
            		}, 100L);
                }else{
                	// Any support post level other than 1 leaves the community home on top with no
                	// list screen before the editor.
                	if(GlobalController.getInstance().getSupportpostLevel() == 1){
                		handler.postDelayed(new Runnable(){
                			@Override  
                			public void run() {  
                				ActivitySkipController.skipToMySupportPostListActivity(context, false);
                				// The visit is reported with the Support source right after the
                				// list screen is started.
                				ActionController.getInstance().reportMyIssuesVisit(ActionController.SOURCE_MY_ISSUES_VISIT_SUPPORT);
                			}  
                		}, 100L);  
                	}
                }
            }
            // Set for every needCache call, including the from-game case that skipped the extra
            // screens.
            intent.putExtra("needRecoverFromCache", true);
        }
        // 500 ms is longer than the 100 ms delays above, so the editor starts after the
        // intermediate screens. context is cast to Activity, and the result comes back with
        // request code 2.
        handler.postDelayed(new Runnable(){      
            @Override  
            public void run() {  
            	intent.putExtra("send_post_post_boardtype", postboardType);
                intent.putExtra("board_type", boardType);
                ((Activity) context).startActivityForResult(intent, 2);
            }  
     }, 500L); 
    }

    /**
     * Fixes board type 10 and passes the tag. It starts with startActivity, so unlike
     * skipToSendPostActivity no result is returned.
     */
    public static void skipToSendPostActivity_TAG(Context context, long tagid, String tagTitle, String boardType) {
    	if(ScreenRecordManager.getInstance().isRecarding()){
        	ToastUtil.showToastShort(GlobalController.getInstance().getGameMainActivity(), R.string.sdk_stop_recording_message);
        	return;
        }
    	
    	if(ScreenShotManager.getInstance().isScreenShoting()){
        	ToastUtil.showToastShort(GlobalController.getInstance().getGameMainActivity(), R.string.sdk_stop_screenshoting_message);
        	return;
        }
    	
        Intent intent = new Intent(context, SendPostActivity.class);
        intent.putExtra("send_post_post_boardtype", 10);
        intent.putExtra("tag_id", tagid);
        intent.putExtra("tag_title", tagTitle);
        intent.putExtra("board_type", boardType);
        context.startActivity(intent);
    }
    
    /**
     * Takes no context: both the intent and the start use the game main activity. The extras mark
     * a board type 20 post started from the game, with sendpost_status_key 1.
     */
    public static void skipToSendPostActivityFromGame() {
    	if(ScreenRecordManager.getInstance().isRecarding()){
        	ToastUtil.showToastShort(GlobalController.getInstance().getGameMainActivity(), R.string.sdk_stop_recording_message);
        	return;
        }
    	
    	if(ScreenShotManager.getInstance().isScreenShoting()){
        	ToastUtil.showToastShort(GlobalController.getInstance().getGameMainActivity(), R.string.sdk_stop_screenshoting_message);
        	return;
        }
    	
        Intent intent = new Intent(GlobalController.getInstance().getGameMainActivity(), SendPostActivity.class);
        intent.putExtra("sendpost_status_key", 1);
        intent.putExtra("send_post_post_boardtype", 20);
        intent.putExtra("send_post_fromgame", true);
        GlobalController.getInstance().getGameMainActivity().startActivity(intent);
    }
    
    /**
     * The intent is built on the game main activity but started from context. This entry does not
     * check recording or screenshot state, and it passes the payment text under
     * "send_post_paycontent".
     */
    public static void skipToSendPostActivityFromPay(Activity context, String paycontent) {
        Intent intent = new Intent(GlobalController.getInstance().getGameMainActivity(), SendPostActivity.class);
        intent.putExtra("sendpost_status_key", 1);
        intent.putExtra("send_post_post_boardtype", 20);
        intent.putExtra("send_post_frompay", true);
        intent.putExtra("send_post_paycontent", paycontent);
        context.startActivity(intent);
    }
    
    /**
     * questionid is an int here, while skipToFaqQuestionDetailActivity puts a String under the
     * same "faq_questionid" key, so the receiving screen must read the matching type.
     */
    public static void skipToSendPostFeedbackActivity(Context context, int questionid, String quetionTitle) {
        Intent intent = new Intent(context, SendPostFeedbackActivity.class);
        intent.putExtra("faq_questionid", questionid);
        intent.putExtra("faq_title", quetionTitle);
        context.startActivity(intent);
    }
    
    public static void skipToFaqQuestionListActivity(Context context, String sectionid, String title) {
        Intent intent = new Intent(context, FaqQuestionListActivity.class);
        intent.putExtra("faq_sectionid", sectionid);
        intent.putExtra("faq_title", title);
        context.startActivity(intent);
    }
    
    public static void skipToFaqQuestionDetailActivity(Context context, String questionid, boolean showfeedback) {
        Intent intent = new Intent(context, FaqQuestionDetailActivity.class);
        intent.putExtra("faq_questionid", questionid);
        intent.putExtra("showfeedback", showfeedback);
        context.startActivity(intent);
    }
    
    /**
     * isNeedReroad and isfromFaq go under "need_refresh" and "show_faq"; skipToSendPostActivity
     * passes false for both.
     */
    public static void skipToCommunityMainActivity(Context context, boolean isNeedReroad, boolean isfromFaq) {
        Intent intent = new Intent(context, SocialActivity.class);
        intent.putExtra("need_refresh", isNeedReroad);
        intent.putExtra("show_faq", isfromFaq);
        context.startActivity(intent);
    }
    
    public static void skipToAllChannelsActivity(Activity context) {
        Intent intent = new Intent(context, AllChannelsActivity.class);
        context.startActivityForResult(intent, 3);
    }
    
    /**
     * getLaunchIntentForPackage returns null when "com.ixriza.gamco" is not installed, so callers
     * must ensure it is present. setFlags replaces the launch intent's own flags. The app then
     * opens in its own task, cleared down to its root activity.
     */
    public static void skipToGamcoSpecialActivity(Activity context,int channelId,String channelTitle, int boardType) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.ixriza.gamco");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		intent.putExtra("ChannelId", channelId);
		intent.putExtra("ChannelTitle", channelTitle);
		intent.putExtra("BoardType", boardType);
	    context.startActivity(intent);
    }
    
}
