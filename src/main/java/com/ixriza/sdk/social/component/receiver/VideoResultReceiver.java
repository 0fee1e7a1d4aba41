/*
 * Handles the result broadcast sent by VideoPostService at the end of a video post. It clears the
 * support-post level and the video-operation flag, and marks the cached send status as not
 * sending. It then records success or failure in VideoCacheManager. Failure shows a toast; a
 * successful support post also reruns SupportManager.judgeSendUpdate.
 */
package com.ixriza.sdk.social.component.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixriza.sdk.R;
import com.ixriza.sdk.common.utils.ToastUtil;
import com.ixriza.sdk.social.controller.GlobalController;
import com.ixriza.sdk.social.manager.SendPostManager;
import com.ixriza.sdk.social.manager.SupportManager;
import com.ixriza.sdk.social.manager.cache.VideoCacheManager;

public class VideoResultReceiver extends BroadcastReceiver {

    private static final String TAG = "VideoResultReceiver";
    
    @Override
    public void onReceive(Context context, Intent intent) {
    	//是否在发帖
    	GlobalController.getInstance().setSupportpostLevel(0);
        // A missing extra gives -1, which matches neither case, so only the status resets run.
        int  postvideoresult = intent.getIntExtra("postvideoresult", -1);
        boolean isSupportPost = intent.getBooleanExtra("is_supportpost", false);
        Log.i(TAG, "视频帖收到的广播为:" + postvideoresult + "是否客服贴" + isSupportPost);
        //设置发送状态为非发送状态
        VideoCacheManager.getInstance().setVideoSendStatus(2);
        switch (postvideoresult) {
		case SendPostManager.FAILURE_VIDEO_SEND://发帖失败
			VideoCacheManager.getInstance().setVideoPostSuccess(false);
			ToastUtil.showToastLong(context, R.string.sdk_record_video_send_failed_message);
			break;
		case SendPostManager.SUCCESS_VIDEO_SEND://发帖成功,视频内容已缓存
			// The support-post flag comes from the service, which sets it when the post's board
			// type is 20.
			if(isSupportPost){//客服帖重走judge
                SupportManager.judgeSendUpdate(context);
			}
			VideoCacheManager.getInstance().setVideoPostSuccess(true);
			break;
		}
        GlobalController.getInstance().setOperateVideo(false);
    }  
}
