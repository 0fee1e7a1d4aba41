package com.ixriza.sdk.social.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixriza.sdk.Global;
import com.ixriza.sdk.social.constants.HttpConstants;
import com.ixriza.sdk.social.http.ApiHttpClient;
import com.ixriza.sdk.social.http.ApiResponseHandler;
import com.ixriza.sdk.social.main.callback.MessageCallback;
import com.ixriza.sdk.social.model.MessageWrapper;
import com.ixriza.sdk.social.util.GsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Notices and personal messages: the paged list, marking one read, and polling the unread count
 * for the game's MessageCallback.
 */
public class MessageController {

    private static volatile MessageController sInstance = null;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MessageCallback mMessageCallback;

    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            getUnreadMessageCount();
            // GlobalController holds the interval in seconds (default 300); 0 or less (a setting
            // the server left out) asks once and stops.
            int interval = GlobalController.getInstance().getMsgCountPollInterval();
            if (interval > 0) {
                mHandler.postDelayed(this, interval * 1000L);
            }
        }
    };

    public static MessageController getInstance() {
        if (sInstance == null) {
            synchronized (MessageController.class) {
                if (sInstance == null) {
                    sInstance = new MessageController();
                }
            }
        }
        return sInstance;
    }

    private MessageController() {
    }

    public void SetOnMessageCallback(MessageCallback callback) {
        mMessageCallback = callback;
    }

    /**
     * message/getMsgList; the reply is a MessageWrapper.
     */
    public void getMessage(Context context, int pageIndex, ApiResponseHandler handler) {
        Map<String, Object> reqMap = new HashMap<>();
        reqMap.put("pageIndex", pageIndex);
        ApiHttpClient.post(context, HttpConstants.MESSAGE_GET_LIST, reqMap, handler);
    }

    /**
     * message/markAsRead for one message, given by its type and id.
     */
    public void markMessageRead(Context context, String type, String id, ApiResponseHandler handler) {
        Map<String, Object> reqMap = new HashMap<>();
        reqMap.put("type", type);
        reqMap.put("id", id);
        ApiHttpClient.post(context, HttpConstants.MESSAGE_MARK_AS_READ, reqMap, handler);
    }

    /**
     * Asks for the unread count now and then every poll interval. Called on each online report,
     * so a running poll is restarted rather than doubled.
     */
    public void startMessagePolling() {
        mHandler.removeCallbacks(pollRunnable);
        mHandler.post(pollRunnable);
    }

    private void getUnreadMessageCount() {
        ApiHttpClient.post(Global.getApplicationContext(), HttpConstants.GET_UNREAD_MESSAGE_COUNT, new HashMap<String, Object>(),
                new ApiResponseHandler() {
                    @Override
                    protected void onRealSuccess(String jsonString) {
                        MessageWrapper wrapper = GsonUtil.pareModel(MessageWrapper.class, jsonString);
                        if (wrapper != null && mMessageCallback != null) {
                            mMessageCallback.onMessageReceived(wrapper.getMsgCount());
                        }
                    }
                }.setOption("获取未读消息数"));
    }
}
