/*
 * Reports user actions to a server endpoint as POST requests whose replies are not used. A lazily
 * created single instance builds each request from the current account user id, device info taken
 * from the game main activity, an action name, a source tag and optional JSON custom parameters.
 * It then hands the request to ApiHttpClient with a handler set to resend on failure. The ACTION_
 * and SOURCE_ constants supply the action and source values. The two helper methods wrap common
 * reports by filling in the action and the custom JSON.
 */
package com.ixriza.sdk.social.controller;

import android.content.Context;
import android.text.TextUtils;

import com.ixriza.sdk.social.constants.HttpConstants;
import com.ixriza.sdk.social.http.ApiHttpClient;
import com.ixriza.sdk.social.http.ApiResponseHandler;
import com.ixriza.sdk.social.model.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionController {
    // 事件
    public static final String ACTION_GAMCO_INSTALL             = "ACTION_GAMCO_INSTALL"; // Gamco安装
    /**
     * Each ACTION_ value equals its field name and is sent as the "action" field by reportAction.
     */
    public static final String ACTION_GAMCO_PLAY                = "ACTION_GAMCO_PLAY"; // Gamco播放
    public static final String ACTION_POST_VISIT                = "ACTION_POST_VISIT"; // 帖子浏览
    public static final String ACTION_TAG_VISIT                 = "ACTION_TAG_VISIT"; // 标签访问
    public static final String ACTION_TAG_ALL_VISIT             = "ACTION_TAG_ALL_VISIT"; // 全部标签访问
    public static final String ACTION_TAG_FOLLOW                = "ACTION_TAG_FOLLOW"; // 关注标签
    public static final String ACTION_MESSAGE_VISIT             = "ACTION_MESSAGE_VISIT"; // 消息浏览
    public static final String ACTION_DISCUSS_VISIT             = "ACTION_DISCUSS_VISIT"; // Discuss频道访问
    public static final String ACTION_SUPPORT_VISIT             = "ACTION_SUPPORT_VISIT"; // Support频道访问
    public static final String ACTION_ISSUE_VISIT               = "ACTION_ISSUE_VISIT"; // 咨询帖浏览
    public static final String ACTION_MY_ISSUES_VISIT           = "ACTION_MY_ISSUES_VISIT"; // 我的问题列表访问

    // 事件来源
    public static final String SOURCE_POST_VISIT_POPULAR_POSTS                  = "PopularPosts"; // Post Visit 事件 热门帖来源
    public static final String SOURCE_POST_VISIT_LATEST_POSTS                   = "LatestPosts"; // Post Visit 事件 最新帖来源
    public static final String SOURCE_POST_VISIT_BOARD_POPULAR_POSTS           = "BoardPopularPosts"; // Post Visit 事件 版块热门帖来源
    public static final String SOURCE_POST_VISIT_BOARD_LATEST_POSTS            = "BoardLatestPosts"; // Post Visit 事件 版块最新帖来源
    public static final String SOURCE_POST_VISIT_BOARD_MORE_DETAILS            = "BoardMoreDetails"; // Post Visit 事件 版块更多详情来源
    public static final String SOURCE_POST_VISIT_MESSAGES                       = "Messages";   // Post Visit 事件 消息来源
    public static final String SOURCE_ISSUE_VISIT_MY_ISSUES                     = "MyIssues"; // 咨询帖浏览 MyIssues来源
    public static final String SOURCE_ISSUE_VISIT_PUSH                          = "Push"; // 咨询帖浏览 推送来源
    public static final String SOURCE_MY_ISSUES_VISIT_SUPPORT                   = "Support"; // 我的问题访问 Support来源
    /**
     * Same "Game" value as SOURCE_SUPPORT_VISIT_GAME, so the two sources can be told apart only by
     * the action sent with them.
     */
    public static final String SOURCE_MY_ISSUES_VISIT_GAME                      = "Game"; // 我的问题访问 Game来源
    public static final String SOURCE_SUPPORT_VISIT_TAB                         = "Tab"; // Support访问 Tab来源
    public static final String SOURCE_SUPPORT_VISIT_GAME                        = "Game"; // Support访问 Game来源
    public static final String SOURCE_TAG_VISIT_BOARDS                          = "Boards"; // 标签访问 Board来源
    public static final String SOURCE_TAG_VISIT_POST_DETAILS                    = "PostDetail"; // 标签访问 Post Details来源
    /**
     * Same "Messages" value as SOURCE_POST_VISIT_MESSAGES; only the action field separates them.
     */
    public static final String SOURCE_TAG_VISIT_MESSAGES                        = "Messages"; // 标签访问 Messages来源
    public static final String SOURCE_TAG_VISIT_MY_BOARDS                       = "MyBoards"; // 标签访问 MyBoards来源
    public static final String SOURCE_TAG_VISIT_RECOMMENDED_BOARDS              = "RecommendedBoards"; // 标签访问 RecommendedBoards来源
    public static final String SOURCE_TAG_FOLLOW_BOARD_POSTS                    = "BoardPosts"; // 关注标签 BoardPosts来源

    private static ActionController actionController;
    /**
     * Returns the one shared instance, creating it on the first call; the null check has no
     * locking.
     */
    public static ActionController getInstance() {
        if (actionController == null)
            actionController = new ActionController();
        return actionController;
    }

    /**
     * 上报用户行为
     * @param action 事件
     * @param source 事件来源
     * @param customParam Json格式
     */
    public void reportAction(String action, String source, String customParam) {
        // The game main activity held by GlobalController is the context for both the device info
        // and the HTTP call.
        Context context = GlobalController.getInstance().getGameMainActivity();
        Map<String, Object> reqMap = new HashMap<String, Object>();
        String userId = AuthController.getInstance().getCurrentAccountUserId();
        // A logged-out user is sent as an empty userId rather than null, so the field is always
        // present in the request map.
        if (TextUtils.isEmpty(userId)) {
            userId = "";
        }
        reqMap.put("userId", userId);
        reqMap.put("device", new DeviceInfo().getInfo(context).toString());
        reqMap.put("action", action);
        reqMap.put("source", source);
        // customParam is put as given and may be null, which is what reportMyIssuesVisit passes.
        reqMap.put("customParam", customParam);
        ApiResponseHandler response = new ApiResponseHandler() {

            @Override
            protected void onRealSuccess(String jsonString) {
            }
        }.setOption("上报用户行为记录");
        // The handler is set with no toast, resend on failure up to 10 times and no maintenance
        // tip. It is then labelled with the action name, for example "ACTION_ISSUE_VISIT事件统计".
        response.setToast(false);
        response.setIfFailIsResend(true);
        response.setResendMaxCount(10);
        response.setIsMaintenanceTip(false);
        response.setOption(action + "事件统计");
        ApiHttpClient.post(context, HttpConstants.ACTION_REPORT_URL, reqMap, response);
    }

    // 打开某个咨询帖
    public void reportIssueVisit(int postId, String source) {
        // Builds customParam as a JSON object holding only the id; postId 42 gives {"postId":42}.
        JSONObject customJson = new JSONObject();
        try {
            customJson.put("postId", postId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        reportAction(ACTION_ISSUE_VISIT, source, customJson.toString());
    }

    // 打开我的问题列表
    public void reportMyIssuesVisit(String source) {
        // No custom data is attached: customParam is sent as null.
        reportAction(ACTION_MY_ISSUES_VISIT, source, null);
    }
}
