/*
 * Builds request maps for posting content and feedback, and sends each one with ApiHttpClient.post
 * to a single endpoint constant from HttpConstants. Each sender tags the caller's
 * ApiResponseHandler with that same endpoint through setOption, so the handler passed on matches
 * the URL it answers. The video, text and photo senders share one routing rule: boardtype 10 goes
 * to POST_SUBMIT with a tagId, and any other value goes to SUPPORT_SUBMIT without one. Each of
 * those three also adds the entry value held by GlobalController. sendFeedbackPost and addPost
 * each send to one fixed endpoint instead.
 */
package com.ixriza.sdk.social.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ixriza.sdk.social.constants.HttpConstants;
import com.ixriza.sdk.social.controller.GlobalController;
import com.ixriza.sdk.social.http.ApiHttpClient;
import com.ixriza.sdk.social.http.ApiResponseHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendPostManager {

    public static final int FAILURE_VIDEO_SEND = 1;
    public static final int SUCCESS_VIDEO_SEND = 2;
    /**
     * The ENTRY_TYPE strings are static but not final, so reassigning one changes every later
     * read; sendFeedbackPost reads ENTRY_TYPE_SINGLEFAQ at call time.
     */
    public static String ENTRY_TYPE_TAG_COMMUNITYINDEX = "Tag";
    public static String ENTRY_TYPE_FAQSECTION = "FAQs";
    public static String ENTRY_TYPE_MYSUPPORTLIST = "MyTickets";
    public static String ENTRY_TYPE_SINGLEFAQ = "SingleFAQ";
    public static String ENTRY_TYPE_PAYMENTFAILED = "PaymentFailed";
    public static String ENTRY_TYPE_PAYMENT = "Payment";
    public static String ENTRY_TYPE_GAME = "";

    /**
     * Sends only the app id from GlobalController, under the key gameId, and the answer goes to
     * the handler tagged with LOCAL_GET_CERTIFICATE.
     */
    public static void getCertificate(Activity activity, ApiResponseHandler responseHandler) {
        Map<String, Object> requestMap = new HashMap<String, Object>();
        requestMap.put("gameId", GlobalController.getInstance().getAppId());
        ApiHttpClient.post(activity, HttpConstants.LOCAL_GET_CERTIFICATE, requestMap, responseHandler.setOption(HttpConstants.LOCAL_GET_CERTIFICATE));
    }

    /**
     * The tagId argument is ignored unless boardtype is 10. For example, boardtype 10 sends tagId
     * and posts to POST_SUBMIT, while boardtype 3 drops tagId and posts to SUPPORT_SUBMIT.
     * share3rdChannels is put even when it is null or empty.
     */
    public static void saveVideo(Context context, long tagId, String postText, int boardtype, String virdeoId,
                                 String videoScreenShot, int videoTime,
                                 ApiResponseHandler responseHandler, String share3rdChannels) {
        Map<String, Object> requestMap = new HashMap<String, Object>();
        if (boardtype == 10) {
            requestMap.put("tagId", tagId);
        }
        requestMap.put("content", postText);
        requestMap.put("youtubeVideoId", virdeoId);
        requestMap.put("videoScreenshot", videoScreenShot);
        requestMap.put("videoTime", videoTime);
        requestMap.put("boardType", boardtype);
        requestMap.put("share3rdChannels", share3rdChannels);
        requestMap.put("entry", GlobalController.getInstance().getEntrytype());
        // This check must stay in step with the one above, because the tagId key is only present
        // for the POST_SUBMIT branch.
        if (boardtype == 10) {
            ApiHttpClient.post(context, HttpConstants.POST_SUBMIT, requestMap, responseHandler.setOption(HttpConstants.POST_SUBMIT));
        } else {
            ApiHttpClient.post(context, HttpConstants.SUPPORT_SUBMIT, requestMap, responseHandler.setOption(HttpConstants.SUPPORT_SUBMIT));
        }
    }

    /**
     * Uses the same map and the same boardtype routing as saveVideo, without the video keys.
     */
    public static void saveTextPost(Activity activity, long tagId, String postText, int boardtype,
                                    ApiResponseHandler responseHandler, String share3rdChannels) {
        Map<String, Object> requestMap = new HashMap<String, Object>();
        if (boardtype == 10) {
            requestMap.put("tagId", tagId);
        }
        requestMap.put("content", postText);
        requestMap.put("boardType", boardtype);
        requestMap.put("share3rdChannels", share3rdChannels);
        requestMap.put("entry", GlobalController.getInstance().getEntrytype());
        if (boardtype == 10) {
            ApiHttpClient.post(activity, HttpConstants.POST_SUBMIT, requestMap, responseHandler.setOption(HttpConstants.POST_SUBMIT));
        } else {
            ApiHttpClient.post(activity, HttpConstants.SUPPORT_SUBMIT, requestMap, responseHandler.setOption(HttpConstants.SUPPORT_SUBMIT));
        }
    }

    /**
     * Picture names go under "pictures" for boardtype 10 and under "picture" otherwise, so the key
     * changes together with the endpoint.
     */
    public static void savePhotoPost(Activity activity, long tagId, String postText, String pictureNames,
                                     int boardtype, ApiResponseHandler responseHandler, String share3rdChannels) {
        Map<String, Object> requestMap = new HashMap<String, Object>();
        if (boardtype == 10) {
            requestMap.put("tagId", tagId);
            requestMap.put("pictures", pictureNames);
        } else {
            requestMap.put("picture", pictureNames);
        }

        requestMap.put("content", postText);
        requestMap.put("boardType", boardtype);
        // Unlike saveVideo and saveTextPost, a null or empty share3rdChannels is left out of the
        // map here rather than sent.
        if (!TextUtils.isEmpty(share3rdChannels))
            requestMap.put("share3rdChannels", share3rdChannels);
        requestMap.put("entry", GlobalController.getInstance().getEntrytype());
        if (boardtype == 10) {
            ApiHttpClient.post(activity, HttpConstants.POST_SUBMIT, requestMap, responseHandler.setOption(HttpConstants.POST_SUBMIT));
        } else
            ApiHttpClient.post(activity, HttpConstants.SUPPORT_SUBMIT, requestMap, responseHandler.setOption(HttpConstants.SUPPORT_SUBMIT));
    }

    /**
     * 提交反馈
     *
     * @param content         内容
     * @param faqId           问题分类
     * @param pictureNames    图片路径
     */
    public static void sendFeedbackPost(Context context, String content, int faqId, String pictureNames,
                                        ApiResponseHandler responseHandler) {
        Map<String, Object> requestMap = new HashMap<String, Object>();
        requestMap.put("content", content);
        // A faqId of 0 is treated as no category and leaves the key out, and null or empty
        // pictureNames is dropped the same way. The request always goes to SUPPORT_SUBMIT,
        // whatever entry type GlobalController currently holds.
        if (faqId != 0)
            requestMap.put("faqId", faqId);
        if (!TextUtils.isEmpty(pictureNames))
            requestMap.put("picture", pictureNames);
        //ENTRY is "SingleFAQ"
        requestMap.put("entry", ENTRY_TYPE_SINGLEFAQ);
        ApiHttpClient.post(context, HttpConstants.SUPPORT_SUBMIT, requestMap, responseHandler.setOption(HttpConstants.SUPPORT_SUBMIT));
    }

    /**
     * 发表post
     */
    public static void addPost(Context context, long boardId, String postText, List<String> pictures,
                                     String video, ApiResponseHandler responseHandler){
        // Keys the post by boardId rather than boardType and sends no entry value; content is put
        // even when it is null.
        Map<String, Object> requestMap = new HashMap<String, Object>();
        requestMap.put("content", postText);
        requestMap.put("boardId", boardId);
        // The pictures list is put as a List object, not as the single string savePhotoPost sends.
        // A null or empty list is left out, and so is an empty video.
        if (pictures != null && pictures.size() > 0) {
            requestMap.put("pictures", pictures);
        }

        if (!TextUtils.isEmpty(video)) {
            requestMap.put("video", video);
        }
        ApiHttpClient.post(context, HttpConstants.POST_ADD, requestMap, responseHandler.setOption(HttpConstants.POST_ADD));
    }
}
