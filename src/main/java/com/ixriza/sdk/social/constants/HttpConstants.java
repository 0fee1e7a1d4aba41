/*
 * Builds every server endpoint URL once, when the class loads. The static block first picks six
 * base addresses, from the ixriza.server system property if it is set or else by
 * ConfigConstants.MODE. It then builds each endpoint constant as a base plus a fixed path. Social,
 * user-center, support and report endpoints draw on four of those bases; the form and voice bases
 * are exposed as they are and feed no endpoint here. Because the endpoints are built by
 * concatenation at run time, they are not compile-time constants, so reading any of them from
 * another class triggers this initialization.
 */
package com.ixriza.sdk.social.constants;

import com.ixriza.sdk.common.constants.ConfigConstants;

public class HttpConstants {
    /**
     * The six bases are public and non-final, but the endpoint strings below copy their values at
     * class load, so assigning a new base later changes only that base field, never an endpoint
     * such as POST_SUBMIT.
     */
    public static String BASE_SOCIAL_URL;
    public static String BASE_UCCENTER_URL;
    /**
     * Every branch ends this base with '?', so whatever a caller appends lands in the query
     * string.
     */
    public static String BASE_FORM_URL;
    public static String BASE_REPORT_URL;
    public static String BASE_SUPPORT_URL;
    /**
     * Unlike the other bases, this one has no trailing slash in any branch, so a path appended to
     * it needs its own leading separator.
     */
    public static String BASE_VOICE_URL;
    /**
     * Declared final without an initializer, so the static block must assign it exactly once; the
     * compiler rejects any path through the block that leaves one of these unset or sets it twice.
     */
    public static final String LOCAL_GET_CERTIFICATE;
    public static final String POST_SUBMIT;
    public static final String MAIN_GETINDEX;
    public static final String TAG_GETINDEX;
    public static final String CHECKIN_GETINDEX;
    public static final String TAG_FOLLOW;
    public static final String USER_SAVEGAMEROLE;
    public static final String POST_GET_REPLIES;
    public static final String POST_REPLY;
    public static final String POST_LIKE;
    public static final String GET_ALLCHANNELS;
    public static final String MESSAGE_GET_UNREADS;
    public static final String MESSAGE_GET_UNREADCOUNT;
    public static final String MESSAGE_SET_READED;
    public static final String REPORT_REPORTPOST;

    public static final String BOARD_GET_ALL_LIST;
    public static final String MESSAGE_GET_LIST;
    public static final String MESSAGE_MARK_AS_READ;
    public static final String GET_UNREAD_MESSAGE_COUNT;
    public static final String BOARD_GET_DETAIL;
    public static final String BOARD_FOLLOW;
    public static final String BOARD_CANCEL_FOLLOW;
    public static final String POST_GET_LIST_BY_BOARD;
    public static final String POST_GET_COMMENTLIST;
    public static final String POST_ADD;
    public static final String POST_CANCEL_LIKE;
    public static final String POST_REPORT;
    public static final String POST_REPORT_COMMENT;

    public static final String FILE_UPLOAD;
    public static final String APP_GET_GAME_CONFIG;
    public static final String APP_GET_GAME_SETTINGS;
    public static final String APP_GET_GAME_INFO;
    public static final String USER_UPDATE_GAME_USER;
    public static final String POST_GET_DETAIL;


    /**
     * Like its neighbours, it is final and assigned once below from the user-center base.
     */
    public static final String  VISITOR_OLD_LOGIN;

    public static final String  USER_UPGRADE_OLD_USERLIST;

    public static final String  VISITOR_REG;
    public static final String  VISITOR_LOGIN;
    public static final String  VISITOR_BIND;
    public static final String  USER_LOGIN;
    public static final String  USER_REG;
    public static final String  USER_GETINFO;
    public static final String  USER_GETLATESTLOGIN;
    public static final String  USER_CHANGEPASSWORD;
    public static final String  USER_BINDEMAIL;
    public static final String  USER_GETEMAILVC;
    public static final String  USER_RESETPASSWORD;
    public static final String  FACEBOOK_GUEST_BIND;
    public static final String  FACEBOOK_REGISTER;
    public static final String  FACEBOOK_LOGIN;

    public static final String  USERCENTER_ACTIVATE;
    public static final String GOOGLE_PLUS_BIND ;
    public static final String GOOGLE_PLUS_LOGIN;
    public static final String GOOGLE_PLUS_REGISTER;
    public static final String GOOGLE_PLUS_REG_OR_BIND;
    public static final String REMOVE_LATEST_LOGIN;
    
    public static final String FAQ_GET_FAQS;
    public static final String FAQ_GET_SECTIONS;
    public static final String FAQ_GET_QUESTIONLIST;
    public static final String FAQ_GET_QUESTION;
    public static final String FAQ_GET_UPDATE;

    public static final String FAQ_VISITRECORD;


   public static final String SUPPORT_GETLIST;
   public static final String SUPPORT_GETCOUNT;
   public static final String SUPPORT_EVALUATE;
    public static final String ACTION_REPORT_URL;
   public static final String SUPPORT_SUBMIT;
   public static final String SUPPORT_GETSESSION;
   public static final String SUPPORT_REPLY;
   public static final String SUPPORT_DELETE;
   public static final String SUPPORT_UPLOAD_IMAGE;

    public static final String DATA_REPORT;



    static{
        // MODE is read only once, when this class first loads. Later changes to it do not reach
        // these URLs. The setting ixriza.server, when given, points every base at that server.
        String server = System.getProperty("ixriza.server");
        // The property value is used verbatim with paths appended directly, so it must end with a
        // separator: a value 'S/' gives the user-center base 'S/ucserver/'.
        if (server != null) {
            BASE_SOCIAL_URL = server + "api-communitysdk/";
            BASE_UCCENTER_URL = server + "ucserver/";
            BASE_FORM_URL = server + "sd-forms/form?";
            BASE_REPORT_URL = server + "data-report/";
            BASE_SUPPORT_URL = server + "api-supportsdk/";
            BASE_VOICE_URL = server + "sd-file";
        } else if (ConfigConstants.MODE == ConfigConstants.MODE_BETA) {
            BASE_SOCIAL_URL = "http://203.0.113.10/api-communitysdk/";
            BASE_UCCENTER_URL = "http://203.0.113.10/ucserver/";
            BASE_FORM_URL =  "http://203.0.113.10:8880/sd-forms/form?";
            // In this mode the report and voice bases use a different host from the other four.
            BASE_REPORT_URL= "http://203.0.113.20/data-report/";
            BASE_SUPPORT_URL = "http://203.0.113.10/api-supportsdk/";
            BASE_VOICE_URL = "http://203.0.113.20:8880/sd-file";
        } else if (ConfigConstants.MODE == ConfigConstants.MODE_DEBUG) {
            BASE_SOCIAL_URL = "http://203.0.113.20/api-communitysdk/";
            // Here the report base is set before the user-center base; order within a branch does
            // not matter because no base reads another.
            BASE_REPORT_URL = "http://datareport.example/";
            BASE_UCCENTER_URL = "http://203.0.113.20/ucserver/";
            BASE_FORM_URL = "http://203.0.113.20:8880/sd-forms/form?";
            BASE_SUPPORT_URL = "http://203.0.113.20/api-supportsdk/";
            BASE_VOICE_URL = "http://203.0.113.20:8880/sd-file";
        } else {
            BASE_SOCIAL_URL = "https://api.communitysdk.example/";
            BASE_UCCENTER_URL = "https://api.uc.example/";
            BASE_FORM_URL = "https://forms.example/form?";
            BASE_REPORT_URL = "https://datareport.example/";
            BASE_SUPPORT_URL = "https://api.supportsdk.example/v2/";
            BASE_VOICE_URL= "https://fileupload.example";
        }
        // Endpoint assembly runs after the if-chain, so every base is set by then. Each constant
        // is the base followed directly by a path: if BASE_SOCIAL_URL is 'S/', POST_SUBMIT becomes
        // 'S/post/submit'. This first one is the social base plus the game config path.
        LOCAL_GET_CERTIFICATE = BASE_SOCIAL_URL+"game/getconfig";
        POST_SUBMIT = BASE_SOCIAL_URL+"post/submit";
        MAIN_GETINDEX = BASE_SOCIAL_URL+"main/getIndex";
        TAG_GETINDEX = BASE_SOCIAL_URL+"tag/getindex";
        CHECKIN_GETINDEX = BASE_SOCIAL_URL+"checkin/getindex";
        TAG_FOLLOW = BASE_SOCIAL_URL+"tag/follow";
        USER_SAVEGAMEROLE = BASE_SOCIAL_URL+"user/savegamerole";
        POST_GET_REPLIES = BASE_SOCIAL_URL+"post/getreplies";
        POST_REPLY = BASE_SOCIAL_URL+"post/reply";
        POST_LIKE =BASE_SOCIAL_URL+"post/like";
        GET_ALLCHANNELS = BASE_SOCIAL_URL+"tag/getall";
        MESSAGE_GET_UNREADS = BASE_SOCIAL_URL+"message/getunreads";
        MESSAGE_GET_UNREADCOUNT=  BASE_SOCIAL_URL+ "message/getunreadcount";
        MESSAGE_SET_READED= BASE_SOCIAL_URL+"message/setreaded";
        REPORT_REPORTPOST = BASE_SOCIAL_URL+"report/reportpost";

        BOARD_GET_ALL_LIST = BASE_SOCIAL_URL+"board/getAllBoardList";
        MESSAGE_GET_LIST = BASE_SOCIAL_URL+"message/getMsgList";
        MESSAGE_MARK_AS_READ = BASE_SOCIAL_URL+"message/markAsRead";
        GET_UNREAD_MESSAGE_COUNT = BASE_SOCIAL_URL+"main/getUnreadMsgCount";
        BOARD_GET_DETAIL = BASE_SOCIAL_URL+"board/getDetail";
        BOARD_FOLLOW = BASE_SOCIAL_URL+"board/follow";
        BOARD_CANCEL_FOLLOW = BASE_SOCIAL_URL+"board/cancelFollow";
        POST_GET_LIST_BY_BOARD = BASE_SOCIAL_URL+"post/getListByBoard";
        POST_GET_COMMENTLIST = BASE_SOCIAL_URL+"post/getCommentList";
        POST_ADD = BASE_SOCIAL_URL+"post/add";
        POST_CANCEL_LIKE = BASE_SOCIAL_URL+"post/cancelLike";
        POST_REPORT = BASE_SOCIAL_URL+"post/reportPost";
        POST_REPORT_COMMENT = BASE_SOCIAL_URL+"post/reportComment";
        FILE_UPLOAD = BASE_SOCIAL_URL+"file/upload";
        APP_GET_GAME_CONFIG = BASE_SOCIAL_URL+"app/getGameConfig";
        APP_GET_GAME_SETTINGS = BASE_SOCIAL_URL+"app/getGameSettings";
        APP_GET_GAME_INFO = BASE_SOCIAL_URL+"app/getGameInfo";
        USER_UPDATE_GAME_USER = BASE_SOCIAL_URL+"appuser/updateGameUser";
        POST_GET_DETAIL = BASE_SOCIAL_URL+"post/getDetail";


        // From here on, the user-center endpoints all join BASE_UCCENTER_URL, so switching the
        // property or mode moves them together with login and registration.
        VISITOR_OLD_LOGIN = BASE_UCCENTER_URL+"visitor/getUserInfoForUpgrade";

        USER_UPGRADE_OLD_USERLIST = BASE_UCCENTER_URL+"user/upgradeDeviceLatest";

        VISITOR_REG = BASE_UCCENTER_URL+"visitor/reg";
        VISITOR_LOGIN = BASE_UCCENTER_URL+"visitor/login";
        VISITOR_BIND = BASE_UCCENTER_URL+"visitor/bind";

        USER_LOGIN =BASE_UCCENTER_URL+ "user/login";
        USER_REG = BASE_UCCENTER_URL+"user/reg";
        USER_GETINFO = BASE_UCCENTER_URL+"user/getInfo";
        USER_GETLATESTLOGIN = BASE_UCCENTER_URL+"user/getLatestLogin";
        USER_CHANGEPASSWORD = BASE_UCCENTER_URL+"user/modifyPassword";
        USER_BINDEMAIL = BASE_UCCENTER_URL+"user/emailBind";
        USER_GETEMAILVC = BASE_UCCENTER_URL+"user/getEmailVc";
        USER_RESETPASSWORD = BASE_UCCENTER_URL+"user/resetPassword";
        FACEBOOK_GUEST_BIND = BASE_UCCENTER_URL+"visitor/bindFB";
        FACEBOOK_REGISTER = BASE_UCCENTER_URL+"user/regFB";
        FACEBOOK_LOGIN = BASE_UCCENTER_URL+"user/loginFB";

        USERCENTER_ACTIVATE = BASE_UCCENTER_URL + "ad/activate";

        GOOGLE_PLUS_BIND = BASE_UCCENTER_URL + "visitor/bindGG";
        GOOGLE_PLUS_LOGIN = BASE_UCCENTER_URL + "user/loginGG";
        GOOGLE_PLUS_REGISTER = BASE_UCCENTER_URL + "user/regGG";

        GOOGLE_PLUS_REG_OR_BIND = BASE_UCCENTER_URL+ "user/regGGOrBind";
        REMOVE_LATEST_LOGIN = BASE_UCCENTER_URL +"user/removeLatestLogin";

        // FAQ and support endpoints share BASE_SUPPORT_URL, which in the fallback branch already
        // carries a version segment, so the paths here stay unversioned.
        FAQ_GET_FAQS = BASE_SUPPORT_URL+"faq/getfaqs";
        FAQ_GET_SECTIONS = BASE_SUPPORT_URL+"faq/getsections";
        FAQ_GET_QUESTIONLIST = BASE_SUPPORT_URL+"faq/getquestions";
        FAQ_GET_QUESTION = BASE_SUPPORT_URL+"faq/getsinglequestion";
        FAQ_GET_UPDATE = BASE_SUPPORT_URL+"faq/getupdate";
        FAQ_VISITRECORD = BASE_SUPPORT_URL+"faq/visitrecord";


        SUPPORT_GETLIST = BASE_SUPPORT_URL+"support/getlist";
        SUPPORT_GETCOUNT = BASE_SUPPORT_URL+"support/getcount";
        SUPPORT_EVALUATE = BASE_SUPPORT_URL+"support/evaluate";
        // Sits among the support endpoints and is built on the support base, not on
        // BASE_REPORT_URL.
        ACTION_REPORT_URL =BASE_SUPPORT_URL+"user/actionaudit";
        SUPPORT_SUBMIT = BASE_SUPPORT_URL+"support/submit";
        SUPPORT_GETSESSION = BASE_SUPPORT_URL+"support/getsession";
        SUPPORT_REPLY = BASE_SUPPORT_URL+"support/reply";
        SUPPORT_DELETE = BASE_SUPPORT_URL+"support/delete";
        SUPPORT_UPLOAD_IMAGE = BASE_SUPPORT_URL+"image/upload.do";

        // The only endpoint built on BASE_REPORT_URL.
        DATA_REPORT = BASE_REPORT_URL +"report";

    }

}
