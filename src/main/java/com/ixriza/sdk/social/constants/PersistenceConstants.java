/*
 * Keys and names for locally stored data: preference keys, login-behavior codes, the database file
 * name, and a database folder path picked from ConfigConstants.MODE when the class loads.
 */
package com.ixriza.sdk.social.constants;

import com.ixriza.sdk.common.constants.ConfigConstants;

/**
 * Description: 数据持久化常量
 */

public class PersistenceConstants {
    //数据恢复的一些参数，最近一次登录的缓存信息
    public static final String SP_KEY_LAST_ACCOUNT_INFO = "last_account_info";

    //数据恢复的一些参数，最近一次登录的方式缓存信息
    public static final String SP_KEY_LAST_LOGIN_BEHAVIOR = "last_login_behavior";

    //发表工单的持久化
    public static  final String SP_KEY_MYISSUES = "myissues";


    public static final String SP_PREFERENCESNAME_OLD_NORMAL_ACCOUNT = "sd_current_user_infoireland";//和旧版本数据兼容

    public static final String SP_PREFERENCESNAME_OLD_GUEST_ACCOUNT = "sd_current_guest_infoireland";//和旧版本数据兼容

    public static final String SP_PREFERENCESNAME_OLD_HISTORY_ACCOUNT_LIST = "sd_history_users_infoireland";//和旧版本数据兼容

    /**
     * Login-behavior codes are the distinct ints 1 to 3; zero is not among them, so a stored 0
     * matches none.
     */
    public static final int BEHAVIOR_FACEBOOK = 1;
    public static final int BEHAVIOR_EMAIL = 2;
    public static final int BEHAVIOR_GOOGLEPLUS = 3;

    //是否进入手机设置中自动登录
    public static final String SP_KEY_IS_AUTO_LOGIN = "is_autologin";
    //设置手机去过自动登录
    public static final String SP_KEY_AUTO_LOGIN_YES = "autologin_yes";
    //用户选择不自动登录
    public static final String SP_KEY_AUTO_LOGIN_NO = "autologin_no";
//用户针对FAQ是否已上报DeviceId
    public static final String SP_KEY_IS_REPORT_DEVICEID = "is_reportdeviceid";
    public static  final  String SP_KEY_SUPPORT_POSTCOUNT = "support_postcount";
    public static  final String SP_KEY_DEVICE_ID = "deviceid_info";
    public static  final String SP_KEY_SUPPORT_PREFIX = "support";

    public static final String SP_KEY_SCREENSHOT_TIPINDEX = "screenshot_tipindex";
    public static final String SP_KEY_VIDEO_TIPINDEX = "video_tipindex";

    public static final String DBNAME = "ixriza.db";
    /**
     * Only one branch of the static block runs, and any MODE other than beta or debug gets the
     * last path. The field is public and non-final, so a later assignment replaces it for every
     * reader.
     */
    public static String DBPATH=null;
    static {
        if(ConfigConstants.MODE == ConfigConstants.MODE_BETA){
            DBPATH = "/GamcoBeta/db";
        }else if(ConfigConstants.MODE == ConfigConstants.MODE_DEBUG){
            DBPATH = "/GamcoDebug/db";
        }else{
            DBPATH = "/Gamco/db";
        }
    }

    public static final String SP_KEY_PROMOTED_DELETE_MAIN = "promoted_delete_main";

    public static final String SP_KEY_PROMOTED_DELETE_GRAPHIC = "promoted_delete_graphic";

    public static final String SP_KEY_FAQ_UPDATE_TIMESTAMP = "faq_update_timestamp";

    // UC old account save key
    public static final String SP_KEY_OLD_ISGUEST = "isGuest";
    /**
     * Together with isGuest above, these short key names must stay exactly as they are to read
     * entries already stored under them.
     */
    public static final String SP_KEY_OLD_USERS = "users";
    public static final String SP_KEY_OLD_UUID = "uuid";
}
