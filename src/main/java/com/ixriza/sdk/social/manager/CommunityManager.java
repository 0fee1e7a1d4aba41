/*
 * Builds request maps for community, board, tag, FAQ and support-chat calls and passes each to
 * ApiHttpClient.post with an endpoint constant, after tagging the caller's handler with that same
 * constant through setOption. Three factory helpers start a map with one shared field: the current
 * user id, a fixed game id, or the two-letter lowercase language from GlobalController; each call
 * then adds its own keys. Paged list calls send pageIndex plus a snapId that is replaced by an
 * empty string on the first page. The class keeps no state of its own, and results reach callers
 * only through the handler they pass in. saveGameroleFromServer is the exception: it supplies its
 * own handler and stores the parsed user in AppUserController.
 */
package com.ixriza.sdk.social.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixriza.sdk.social.constants.HttpConstants;
import com.ixriza.sdk.social.controller.AppUserController;
import com.ixriza.sdk.social.controller.AuthController;
import com.ixriza.sdk.social.controller.GlobalController;
import com.ixriza.sdk.social.http.ApiHttpClient;
import com.ixriza.sdk.social.http.ApiResponseHandler;
import com.ixriza.sdk.social.model.AppUser;
import com.ixriza.sdk.social.model.Post;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class CommunityManager {

    /**
     * Calls updateGameUser with an inline handler, so the caller gets no callback. The only
     * visible outcome is the AppUser stored in AppUserController once the response JSON has been
     * parsed.
     */
    public static void saveGameroleFromServer(Activity activity, String gameRole, String sysPhoto, String gameuserid,
                                    String serverid) {
        updateGameUser(activity, gameRole, sysPhoto, gameuserid, serverid, new ApiResponseHandler() {
            @Override
            protected void onRealSuccess(String response) {
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<AppUser>() {}.getType();
                    AppUser user = gson.fromJson(response, type);
                    AppUserController.getInstance().setAppUser(user);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取客服join的列表数目
     * @param context
     * @param handler
     */
    public static void getSupportPostCount(final Context context, final ApiResponseHandler handler) {
        // The body map is empty: no user, game or language key is added for this count request.
        Map<String, Object> reqMap = new HashMap<>();
        ApiHttpClient.post(context, HttpConstants.SUPPORT_GETCOUNT,reqMap, handler.setOption(HttpConstants.SUPPORT_GETCOUNT));
    }

    /**
     * 获取客服列表
     * @param context
     * @param handler
     */
    public static void getSupportPostList(final Context context, final int pageIndex, final ApiResponseHandler handler) {
        Map<String, Object> reqMap = new HashMap<>();
        // Only pageIndex is sent here. There is no user id and no snapId, unlike the community
        // list calls below.
        reqMap.put("pageIndex",pageIndex);
        ApiHttpClient.post(context, HttpConstants.SUPPORT_GETLIST,reqMap, handler.setOption(HttpConstants.SUPPORT_GETLIST));
    }

    /**
     * Posts the same four inputs as updateGameUser, but under the keys gameRole and sysPhoto and
     * to USER_SAVEGAMEROLE. updateGameUser sends them as role and avatar to USER_UPDATE_GAME_USER.
     */
    private static void saveGamerole(Context context, String gameRole, String sysPhoto, String gameuserid, String serverid, ApiResponseHandler handler) {
        Map<String, Object> reqMap = createMapWithGameid();

        reqMap.put("gameRole", gameRole);
        reqMap.put("sysPhoto", sysPhoto);
        reqMap.put("gameUserId", gameuserid);
        reqMap.put("serverId", serverid);
        ApiHttpClient.post(context, HttpConstants.USER_SAVEGAMEROLE, reqMap, handler.setOption(HttpConstants.USER_SAVEGAMEROLE));
    }

    /**
     * 更新游戏用户
     * @param context
     * @param gameRole
     * @param sysPhoto
     * @param gameuserid
     * @param serverid
     * @param handler
     */
    private static void updateGameUser(Context context, String gameRole, String sysPhoto, String gameuserid, String serverid, ApiResponseHandler handler) {
        // The map starts with the fixed gameId from addGameid, then takes the role, avatar, game
        // user id and server id under the keys the update endpoint reads.
        Map<String, Object> reqMap = createMapWithGameid();
        reqMap.put("role", gameRole);
        reqMap.put("avatar", sysPhoto);
        reqMap.put("gameUserId", gameuserid);
        reqMap.put("serverId", serverid);
        ApiHttpClient.post(context, HttpConstants.USER_UPDATE_GAME_USER, reqMap, handler.setOption(HttpConstants.USER_UPDATE_GAME_USER));
    }

    public static void getIndexData(final Context context, final int pageIndex, final String snapId, final ApiResponseHandler handler) {
        Map<String, Object> reqMap = createMapWithUserid();
        // On page 0, snapId is always sent as an empty string whatever the caller passes. For
        // example, getIndexData(ctx, 0, "abc", h) sends snapId "" with pageIndex 0, while
        // pageIndex 2 sends "abc". Every paged call below repeats this rule.
        reqMap.put("snapId", pageIndex == 0 ? "" : snapId);
        reqMap.put("pageIndex", pageIndex);
        ApiHttpClient.post(context, HttpConstants.MAIN_GETINDEX,reqMap, handler.setOption(HttpConstants.MAIN_GETINDEX));
    }

    public static void getCheckinTagData(final Context context, final int pageIndex, final long tagid, final String snapId, final ApiResponseHandler handler) {
        Map<String, Object> reqMap = createMapWithUserid();
        // tagid is a long here but an int in getGraphicTagData, so the map holds a boxed Long in
        // one call and an Integer in the other under the same key.
        reqMap.put("tagId", tagid);
        reqMap.put("snapId", pageIndex == 0 ? "" : snapId);
        reqMap.put("pageIndex", pageIndex);
        ApiHttpClient.post(context, HttpConstants.CHECKIN_GETINDEX,reqMap, handler.setOption(HttpConstants.CHECKIN_GETINDEX));
    }

    public static void getGraphicTagData(final Context context, final int pageIndex, final int tagid, final String snapId, final ApiResponseHandler handler) {
        Map<String, Object> reqMap = createMapWithUserid();
        reqMap.put("tagId", tagid);
        reqMap.put("snapId", pageIndex == 0 ? "" : snapId);
        reqMap.put("pageIndex", pageIndex);
        ApiHttpClient.post(context, HttpConstants.TAG_GETINDEX,reqMap, handler.setOption(HttpConstants.TAG_GETINDEX));
    }

    /**
     * The user-id map is used, so the request carries the current account id next to boardId.
     */
    public static void getBoardDetail(Context context, long id, ApiResponseHandler handler) {
        Map<String, Object> reqMap = createMapWithUserid();
        reqMap.put("boardId", id);

        ApiHttpClient.post(context, HttpConstants.BOARD_GET_DETAIL,reqMap, handler.setOption(HttpConstants.BOARD_GET_DETAIL));
    }

    /**
     * Same paging rule as getIndexData, scoped to one board by boardId.
     */
    public static void getPostListByBoard(Context context, long id, final int pageIndex, final String snapId, ApiResponseHandler handler) {
        Map<String, Object> reqMap = createMapWithUserid();
        reqMap.put("boardId", id);
        reqMap.put("snapId", pageIndex == 0 ? "" : snapId);
        reqMap.put("pageIndex", pageIndex);

        ApiHttpClient.post(context, HttpConstants.POST_GET_LIST_BY_BOARD,reqMap, handler.setOption(HttpConstants.POST_GET_LIST_BY_BOARD));
    }

    /**
     * 关注tag
     * @param context
     * @param tagid
     * @param actionType
     * @param handler
     */
    public static void follow(Context context, int tagid, int actionType, ApiResponseHandler handler) {
        // Built from a plain map with no user id. actionType is passed through unchanged, and this
        // method does no range check on it.
        Map<String, Object> reqMap = new HashMap<>();
        reqMap.put("tagId", tagid);
        reqMap.put("actionType", actionType);
        ApiHttpClient.post(context, HttpConstants.TAG_FOLLOW,reqMap, handler.setOption(HttpConstants.TAG_FOLLOW));
    }

    /**
     * 关注板块
     * @param context
     * @param boardId
     * @param handler
     */
    public static void followBoard(Context context, long boardId, ApiResponseHandler handler) {
        // Follow and unfollow differ only in the endpoint; both send boardId alone.
        Map<String, Object> reqMap = new HashMap<>();
        reqMap.put("boardId", boardId);
        ApiHttpClient.post(context, HttpConstants.BOARD_FOLLOW,reqMap, handler.setOption(HttpConstants.BOARD_FOLLOW));
    }

    /**
     * 取消关注板块
     * @param context
     * @param boardId
     * @param handler
     */
    public static void cancelFollowBoard(Context context, long boardId, ApiResponseHandler handler) {
        Map<String, Object> reqMap = new HashMap<>();
        reqMap.put("boardId", boardId);
        ApiHttpClient.post(context, HttpConstants.BOARD_CANCEL_FOLLOW,reqMap, handler.setOption(HttpConstants.BOARD_CANCEL_FOLLOW));
    }

    /**
     * Detail lookup keyed by postId, with the current user id added by the factory.
     */
    public static void getPostDetail(Context context, long id, ApiResponseHandler handler) {
        Map<String, Object> reqMap = createMapWithUserid();
        reqMap.put("postId", id);

        ApiHttpClient.post(context, HttpConstants.POST_GET_DETAIL,reqMap, handler.setOption(HttpConstants.POST_GET_DETAIL));
    }

    /**
     * The post id is an int here but a long in getPostCommentList, which builds the same keys for
     * a different endpoint.
     */
    public static void getPostReply(Context context, final int id, int pageIndex, String snapid,ApiResponseHandler handler) {
        Map<String, Object> reqMap = createMapWithUserid();
        reqMap.put("snapId", pageIndex == 0 ? "" : snapid);
        reqMap.put("postId", id);
        reqMap.put("pageIndex", pageIndex);
        ApiHttpClient.post(context, HttpConstants.POST_GET_REPLIES,reqMap, handler.setOption(HttpConstants.POST_GET_REPLIES));
    }

    public static void getPostCommentList(final Context context, final long id, final int pageIndex, final String snapId, final ApiResponseHandler handler) {
        Map<String, Object> reqMap = createMapWithUserid();
        reqMap.put("snapId", pageIndex == 0 ? "" : snapId);
        reqMap.put("postId", id);
        reqMap.put("pageIndex", pageIndex);
        ApiHttpClient.post(context, HttpConstants.POST_GET_COMMENTLIST,reqMap, handler.setOption(HttpConstants.POST_GET_COMMENTLIST));
    }

    /**
     * Shares the POST_LIKE endpoint with likePost but also sends actionType. Note the parameter
     * order: the handler comes before the ids.
     */
    public static void postLike(Context context, ApiResponseHandler handler, int postid, int actionType) {
        Map<String, Object> reqMap = new HashMap<>();
        reqMap.put("postId", postid);
        reqMap.put("actionType", actionType);
        ApiHttpClient.post(context, HttpConstants.POST_LIKE,reqMap, handler.setOption(HttpConstants.POST_LIKE));
    }

    /**
     * 点赞
     * @param context
     * @param postId
     * @param handler
     */
    public static void likePost(Context context, long postId, ApiResponseHandler handler) {
        // Sends only postId to POST_LIKE. Undoing a like goes through cancelLikePost and its own
        // endpoint.
        Map<String, Object> reqMap = new HashMap<>();
        reqMap.put("postId", postId);
        ApiHttpClient.post(context, HttpConstants.POST_LIKE,reqMap, handler.setOption(HttpConstants.POST_LIKE));
    }

    /**
     * 取消点赞
     * @param context
     * @param postId
     * @param handler
     */
    public static void cancelLikePost(Context context, long postId, ApiResponseHandler handler) {
        Map<String, Object> reqMap = new HashMap<>();
        reqMap.put("postId", postId);
        ApiHttpClient.post(context, HttpConstants.POST_CANCEL_LIKE,reqMap, handler.setOption(HttpConstants.POST_CANCEL_LIKE));
    }

    /**
     * 回复帖子或者评论
     * @param context
     * @param postId
     * @param replyId
     * @param handler
     */
    public static void replyPost(Context context, long postId, int replyId, String content, String replyUserId,
                                 ApiResponseHandler handler) {
        Map<String, Object> reqMap = new HashMap<>();
        reqMap.put("postId", postId);
        reqMap.put("replyId", replyId);
        reqMap.put("content", content);
        // A null or empty replyUserId is sent as "", so the replyUserId key is always present in
        // this overload.
        if (TextUtils.isEmpty(replyUserId)) {
            reqMap.put("replyUserId", "");
        } else {
            reqMap.put("replyUserId", replyUserId);
        }
        ApiHttpClient.post(context, HttpConstants.POST_REPLY,reqMap, handler.setOption(HttpConstants.POST_REPLY));
    }

    /**
     * 回复帖子或者评论
     * @param context
     * @param postId
     * @param commentId
     * @param handler
     */
    public static void replyPost(Context context, long postId, long commentId, String content,
                                 ApiResponseHandler handler) {
        Map<String, Object> reqMap = new HashMap<>();
        reqMap.put("postId", postId);
        // commentId is added only when it is positive. With 0 or a negative id, the request goes
        // out without a commentId key, whereas the other overload always sends replyId.
        if (commentId > 0) {
            reqMap.put("commentId", commentId);
        }
        reqMap.put("content", content);
        ApiHttpClient.post(context, HttpConstants.POST_REPLY,reqMap, handler.setOption(HttpConstants.POST_REPLY));
    }

    /**
     * 获取全部的faq
     * @param context
     * @param handler
     */
    public static void getFaqAllData(Context context, ApiResponseHandler handler) {
        // Each FAQ call starts from the language map, so its lang value is the language
        // GlobalController reports at the moment of the call.
        Map<String, Object> reqMap = createMapWithLanguage();
        ApiHttpClient.post(context, HttpConstants.FAQ_GET_FAQS,reqMap, handler.setOption(HttpConstants.FAQ_GET_FAQS));
    }

    /**
     * 获取所有的FAQ版块
     * @param context
     * @param handler
     */
    public static void getFaqSections(Context context, ApiResponseHandler handler) {
        Map<String, Object> reqMap = createMapWithLanguage();
        ApiHttpClient.post(context, HttpConstants.FAQ_GET_SECTIONS, reqMap, handler.setOption(HttpConstants.FAQ_GET_SECTIONS));
    }

    public static void getFaqQuestionList(Context context, String sectionId, ApiResponseHandler handler) {
        Map<String, Object> reqMap = createMapWithLanguage();
        // sectionId is sent as a string, as given; it is not converted or checked.
        reqMap.put("sectionId", sectionId);
        ApiHttpClient.post(context, HttpConstants.FAQ_GET_QUESTIONLIST,reqMap, handler.setOption(HttpConstants.FAQ_GET_QUESTIONLIST));
    }

    /**
     * 获取问题详情
     * @param context
     * @param questionId
     * @param handler
     */
    public static void getFaqQuestion(Context context, String questionId, ApiResponseHandler handler) {
        Map<String, Object> reqMap = createMapWithLanguage();
        reqMap.put("questionId", questionId);

        ApiHttpClient.post(context, HttpConstants.FAQ_GET_QUESTION,reqMap, handler.setOption(HttpConstants.FAQ_GET_QUESTION));
    }

    /**
     * 获取faq更新
     * @param context
     * @param handler
     */
    public static void getFaqUpdate(Context context, ApiResponseHandler handler) {
        Map<String, Object> reqMap = createMapWithLanguage();
        ApiHttpClient.post(context, HttpConstants.FAQ_GET_UPDATE,reqMap, handler.setOption(HttpConstants.FAQ_GET_UPDATE));
    }

    public static void uploadVisitrecord(Context context, int id, ApiResponseHandler handler) {
        Map<String, Object> reqMap = createMapWithLanguage();
        // The record type is fixed to "singleQuestion", so this call can only log visits to one
        // question, identified by id.
        reqMap.put("type", "singleQuestion");
        reqMap.put("id", id);

        ApiHttpClient.post(context, HttpConstants.FAQ_VISITRECORD,reqMap, handler.setOption(HttpConstants.FAQ_VISITRECORD));
    }

    public static void getAllChannels(Context context, ApiResponseHandler handler) {
        // The factory already puts the current account id under userId; the following put writes
        // the value read from the same AuthController method to that key.
        Map<String, Object> reqMap = CommunityManager.createMapWithUserid();
        String uid = AuthController.getInstance().getCurrentAccountUserId();
        reqMap.put("userId", uid);

        ApiHttpClient.post(context, HttpConstants.GET_ALLCHANNELS,reqMap,handler.setOption(HttpConstants.GET_ALLCHANNELS));
    }

    public static void getAllBoardList(Context context, ApiResponseHandler handler) {
        // The body is an empty map, so the full board list is requested without user, game or
        // language fields.
        Map<String, Object> reqMap = new HashMap<>();
        ApiHttpClient.post(context, HttpConstants.BOARD_GET_ALL_LIST, reqMap, handler.setOption(HttpConstants.BOARD_GET_ALL_LIST));
    }

    /**
     * 获取客服的session 列表
     * @param context
     * @param supportId
     * @param pageIndex
     * @param handler
     */
    public static void getCSSessionList(Context context, final int supportId, int pageIndex, final ApiResponseHandler handler) {
        Map<String, Object> reqMap = new HashMap<>();
        reqMap.put("supportId", supportId);
        // The session list is paged by pageIndex alone; there is no snapId.
        reqMap.put("pageIndex", pageIndex);

        ApiHttpClient.post(context, HttpConstants.SUPPORT_GETSESSION,reqMap, handler.setOption(HttpConstants.SUPPORT_GETSESSION));
    }

    public static void csreply(Context context, final int supportId, String content, String picture,final ApiResponseHandler handler) {
        Map<String, Object> reqMap = new HashMap<>();
        reqMap.put("supportId", supportId);
        reqMap.put("content", content);
        // picture is added only when it is non-empty, so a text-only reply carries no picture key
        // at all.
        if (!TextUtils.isEmpty(picture)) {
            reqMap.put("picture", picture);
        }

        ApiHttpClient.post(context, HttpConstants.SUPPORT_REPLY,reqMap, handler.setOption(HttpConstants.SUPPORT_REPLY));
    }

    /**
     * 删除support post
     * @param context
     * @param supportId
     * @param handler
     */
    public static void deleteSupportPost(Context context, int supportId, ApiResponseHandler handler) {
        Map<String, Object> reqMap = new HashMap<>();
        reqMap.put("supportId", supportId);

        ApiHttpClient.post(context, HttpConstants.SUPPORT_DELETE,reqMap, handler.setOption(HttpConstants.SUPPORT_DELETE));
    }

    /**
     * 举报帖子
     * @param context
     */
    public static void reportPost(Context context, Post post, ApiResponseHandler handler) {
        Map<String, Object> reqMap = new HashMap<>();
        // The body is built from the Post's id and tag id, so a null post throws
        // NullPointerException before any request is sent.
        reqMap.put("postId", post.getId());
        reqMap.put("tagId", post.getTagId());

        ApiHttpClient.post(context, HttpConstants.REPORT_REPORTPOST,reqMap, handler.setOption(HttpConstants.REPORT_REPORTPOST));
    }

    /**
     * 描报帖子
     * @param context
     * @param postId
     * @param handler
     */
    public static void reportPost(Context context, long postId, String reason, ApiResponseHandler handler) {
        // This overload posts to POST_REPORT with a free-text reason, while the Post overload
        // posts to REPORT_REPORTPOST with the tag id.
        Map<String, Object> reqMap = new HashMap<>();
        reqMap.put("postId", postId);
        reqMap.put("reason", reason);
        ApiHttpClient.post(context, HttpConstants.POST_REPORT,reqMap, handler.setOption(HttpConstants.POST_REPORT));
    }

    public static Map<String, Object> createMapWithGameid() {
        // Each factory call returns a new HashMap, so callers can add keys without touching other
        // requests.
        Map<String, Object> requestMap = new HashMap<>();
        addGameid(requestMap);
        return requestMap;
    }

    public static Map<String, Object> createMapWithLanguage() {
        Map<String, Object> requestMap = new HashMap<>();
        addLanguage(requestMap);
        return requestMap;
    }

    public static Map<String, Object> createMapWithUserid() {
        Map<String, Object> requestMap = new HashMap<>();
        addUserId(requestMap);
        return requestMap;
    }

    // ---------------------private methods

    private static void addUserId(Map<String, Object> requestMap) {
        AuthController.getInstance().getCurrentLoginAccount();
        // The id is read when the map is built, not cached here, so each request carries the
        // account that is current at that moment.
        String uid = AuthController.getInstance().getCurrentAccountUserId();
        requestMap.put("userId",uid);
    }

    private static void addGameid(Map<String, Object> requestMap) {
        // Every map built by createMapWithGameid carries this same integer constant as gameId.
        requestMap.put("gameId", 24);
    }

    private static void addLanguage(Map<String, Object> requestMap) {
        // The language is fetched from GlobalController on each call rather than stored.
        String lang = GlobalController.getInstance().getTwoDigitsLowcaseLanguage();
        requestMap.put("lang",lang);
    }
}
