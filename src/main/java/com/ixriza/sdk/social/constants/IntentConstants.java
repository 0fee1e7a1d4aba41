/*
 * Shared keys for Intent extras, broadcast action names, and integer request and result codes used
 * between screens of the social module. A sender and a receiver only match when both use the same
 * constant, since these plain strings and ints are compared at run time.
 */
package com.ixriza.sdk.social.constants;

public class IntentConstants {
    /** 从相册获取图片的返回码 **/
    public static final int REQUESTCODE_GETGALLERYIMAGE = 0;
    public static final String URL = "url";
    /**
     * An action string must equal a receiver's filter exactly. These share one package-style
     * prefix, while ACTION_UPDATE_MSG_COUNT near the end uses a different one.
     */
    public static final String ACTION_VIDEORRESULT = "com.ixriza.sdk.social.action.videorresult";
    public static final String ACTION_POSTSUCCESS_TAG = "com.ixriza.sdk.social.action.postsuccess.tag";

    public static final String POST_VIDEORESULT = "postvideoresult";
    public static final String VIDEO_URL_KEY="video_url_key";
    public static final String VIDEO_ID_KEY = "videoid_key";

    public static final String SUPPORTID = "supportid";

    public static final String ACTION_SUPPORTPOSTSUCCESS ="com.ixriza.sdk.social.action.supportpostsuccess";

    public static final String IS_SUPPORTPOST = "is_supportpost";


    /**
     * RESULT_OK is 1, unlike the platform's Activity.RESULT_OK of -1, so a result set with one is
     * not recognised by a check against the other. It also equals GET_POSTDETAIL_RESULT, so the
     * two cannot be told apart by value.
     */
    public static final int RESULT_OK = 1;
    public static final int GET_POSTDETAIL_RESULT = 1;
    public static final int SEND_POST_RESULT = 2;
    public static final int GET_FOLLOW_RESULT= 3;

    public static final String IS_SKIP_FROM_LOGIN = "skip_from_login";


    public static final String ACTION_OPERARION_CSPOST  = "com.ixriza.sdk.social.action.operation";
    public static  final String POST_ID_KEY = "post_id_key";
    public static final String POST_KEY = "post_key";
    public static final String POST_TAGNAME = "post_tagname";
    public static final String POST_TAGID = "post_tagid";
    public static final String IMAGE_URL_KEY = "imageurl_key";
    public static final String IMAGE_THUMB_URL_KEY = "image_thumb_url_key";
    public static final String REPLY_COUNT= "reply_count";
    public static final String LIKE_COUNT= "like_count";
    public static final String POST_SOURCE= "post_source";

    public static final String USERCENTER_TYPE_KEY = "usercenter_type";

    public static final String NEEDRECOVERFROMCACHE = "needRecoverFromCache";
    public static final String SELECT_ACCOUNT_TYPE_KEY = "select_account_type_key";

    public static final String TAG_ID="tag_id";
    public static final String TAG_TITLE="tag_title";
    public static final String SHOWKEYBOARD="showkeyboard";
    public static final String SHOWFEEDBACK="showfeedback";

    public static final String ACTION_REFRESH_SUPPORT_STATUS = "com.ixriza.sdk.social.action.refreshsupportstatus";


    public static final String SEND_POST_FROMPAY="send_post_frompay";
    public static final String SEND_POST_FROMGAME="send_post_fromgame";
    public static final String SEND_POST_PAYCONTENT= "send_post_paycontent";
    public static final String SEND_POST_STATUS_KEY = "sendpost_status_key";

    public static final String ISVIDEOPOST = "isVideoPost";
    public static final String VIDEOPOST = "videopost";

    public static final String SHOW_FAQ = "show_faq";


    public static final String  NO_ISSUES= "no_issues";

    public static final String  SHOW_MESSAGE= "show_message";

    /**
     * KEY_MSG_CCOUNT and KEY_SUPPORTMSG_COUNT hold camel-case values, unlike most keys here, so
     * lookups should go through the constant rather than a retyped string.
     */
    public static final String KEY_MSG_CCOUNT= "SocialMsgCount";

    /**
     * BOARDTYPE and BOARD_TYPE are different keys ('boardtype' vs 'board_type'); an extra written
     * under one is not found under the other.
     */
    public static final String BOARDTYPE = "boardtype";

    /** 需要刷新 **/
    public static final String NEED_REFRESH = "need_refresh";
    public static final String FAQ_SECTIONID = "faq_sectionid";
    public static final String FAQ_QUESTIONID = "faq_questionid";
    public static final String FAQ_TITLE = "faq_title";

    public static final String KEY_SUPPORTMSG_COUNT= "SupportMsgCount";


    public static final String MESSAGE_GIFT_INFO = "gift_info";
    public static final String BOARD_TYPE = "board_type";

    public static final String SEND_POST_POST_BOARDTYPE = "send_post_post_boardtype";
    public static final String ACTION_UPDATE_MSG_COUNT = "com.action.onemtsdk.updatemsg";

}
