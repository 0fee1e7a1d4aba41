/*
 * Builds request bodies for account operations. Each static method fills a new HashMap with its
 * parameters under fixed keys and posts it to one HttpConstants endpoint through ApiHttpClient,
 * handing the reply to the caller's ApiResponseHandler. The class keeps no state, so results
 * arrive only through that handler. Nine methods (the register and login calls other than
 * oldGuestLogin, plus checkGoogleStatus) also add originalid from DeviceIdManager. The bind calls,
 * changePassword and checkSessionId identify the account by userid, and bindEmail and getEmailVC
 * take their language from GlobalController.
 */
package com.ixriza.sdk.social.manager;

import android.app.Activity;
import android.content.Context;

import com.ixriza.sdk.common.manager.DeviceIdManager;
import com.ixriza.sdk.social.constants.HttpConstants;
import com.ixriza.sdk.social.controller.GlobalController;
import com.ixriza.sdk.social.http.ApiHttpClient;
import com.ixriza.sdk.social.http.ApiResponseHandler;
import com.ixriza.sdk.social.main.setting.IxriZaLanguage;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号管理类
 *
 */
public class AuthManager {

    /**
     * 老游客登陆
     *
     * @param activity
     * @param deviceid
     * @param uuid
     */
    public static void oldGuestLogin(Activity activity, String deviceid, String uuid, ApiResponseHandler responseHandler) {
        // Only deviceid and uuid are sent; unlike guestLogin, no originalid is added.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("deviceid", deviceid);
        map.put("uuid", uuid);
        ApiHttpClient.post(activity, HttpConstants.VISITOR_OLD_LOGIN, map, responseHandler);
    }

    /**
     * 老用户升级
     *
     * @param activity
     * @param deviceid
     * @param olddeviceid
     * @param responseHandler
     */
    public static void oldUserListUpgrade(Activity activity, String deviceid, String olddeviceid, ApiResponseHandler responseHandler) {
        // Sends the current deviceid together with olddeviceid; no userid or originalid is
        // included.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("deviceid", deviceid);
        map.put("olddeviceid", olddeviceid);
        ApiHttpClient.post(activity, HttpConstants.USER_UPGRADE_OLD_USERLIST, map, responseHandler);
    }

    /**
     * 游客注册
     *
     * @param activity
     * @param deviceid
     * @param responseHandler
     */
    public static void guestRegister(Activity activity, String deviceid, ApiResponseHandler responseHandler) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("deviceid", deviceid);
        // originalid is fetched from DeviceIdManager on every call rather than passed in, so
        // callers cannot supply their own value.
        map.put("originalid", DeviceIdManager.getInstance().getCurrentOriginalId());
        ApiHttpClient.post(activity, HttpConstants.VISITOR_REG, map, responseHandler);
    }

    /**
     * 游客自动登陆
     *
     * @param activity
     * @param userid          用户ID
     * @param deviceid        设备ID
     * @param responseHandler
     */
    public static void guestLogin(Activity activity, String userid, String deviceid, ApiResponseHandler responseHandler) {
        Map<String, Object> map = new HashMap<String, Object>();
        // The caller supplies only two of the three keys. For example, guestLogin(a, "u1", "d1",
        // h) posts {deviceid=d1, userid=u1, originalid=<current original id>}.
        map.put("deviceid", deviceid);
        map.put("userid", userid);
        map.put("originalid", DeviceIdManager.getInstance().getCurrentOriginalId());
        ApiHttpClient.post(activity, HttpConstants.VISITOR_LOGIN, map, responseHandler);
    }

    /**
     * 邮箱绑定
     *
     * @param activity
     * @param userid          用户ID
     * @param name            邮箱
     * @param password        邮箱绑定所对应的sdk平台帐号密码
     * @param responseHandler
     */
    public static void guestBind(Activity activity, String userid, String name, String password, ApiResponseHandler responseHandler) {
        Map<String, Object> map = new HashMap<String, Object>();
        // Binding identifies the guest by userid alone; no deviceid or originalid is sent.
        map.put("userid", userid);
        map.put("name", name);
        map.put("password", password);
        ApiHttpClient.post(activity, HttpConstants.VISITOR_BIND, map, responseHandler);
    }

    /**
     * 邮箱注册
     *
     * @param activity
     * @param deviceid        设备 ID
     * @param name            邮箱
     * @param password        sdk平台帐号密码
     * @param responseHandler
     */
    public static void emailRegister(Activity activity, String deviceid, String name, String password, ApiResponseHandler responseHandler) {
        Map<String, Object> map = new HashMap<String, Object>();
        // emailRegister and emailLogin post the same four keys (name, password, deviceid and
        // originalid) but to different endpoints, USER_REG and USER_LOGIN.
        map.put("deviceid", deviceid);
        map.put("name", name);
        map.put("password", password);
        map.put("originalid", DeviceIdManager.getInstance().getCurrentOriginalId());
        ApiHttpClient.post(activity, HttpConstants.USER_REG, map, responseHandler);
    }

    /**
     * 邮箱登陆
     *
     * @param activity
     * @param deviceid        设备 ID
     * @param name            邮箱
     * @param password        sdk平台帐号密码
     * @param responseHandler
     */
    public static void emailLogin(Activity activity, String deviceid, String name, String password, ApiResponseHandler responseHandler) {
        Map<String, Object> map = new HashMap<String, Object>();
        // Insertion order has no effect because HashMap keeps no order; the request carries the
        // same fields as emailRegister.
        map.put("name", name);
        map.put("password", password);
        map.put("deviceid", deviceid);
        map.put("originalid", DeviceIdManager.getInstance().getCurrentOriginalId());
        ApiHttpClient.post(activity, HttpConstants.USER_LOGIN, map, responseHandler);
    }

    /**
     * 检测sessionid是否有效
     *
     * @param activity
     * @param autoSessionId
     * @param userid
     * @param responseHandler
     */
    public static void checkSessionId(Activity activity, String autoSessionId, String userid, ApiResponseHandler responseHandler) {
        Map<String, Object> map = new HashMap<String, Object>();
        // Only userid goes into the body. autoSessionId is handed separately to
        // postForCheckSessionId, and this is the only method here that uses that client call.
        map.put("userid", userid);
        ApiHttpClient.postForCheckSessionId(activity, autoSessionId, HttpConstants.USER_GETINFO, map, responseHandler);
    }

    /**
     * 最近设备登陆列表
     *
     * @param activity
     * @param deviceid
     * @param responseHandler
     */
    @Deprecated
    public static void getUserList(Activity activity, String deviceid, ApiResponseHandler responseHandler) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("deviceid", deviceid);
        // Posts the deviceid alone to USER_GETLATESTLOGIN.
        ApiHttpClient.post(activity, HttpConstants.USER_GETLATESTLOGIN, map, responseHandler);
    }

    /**
     * 修改密码
     *
     * @param activity
     * @param userid
     * @param oldPassword
     * @param newPassword
     * @param responseHandler
     */
    public static void changePassword(Activity activity, String userid, String oldPassword, String newPassword, ApiResponseHandler responseHandler) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userid", userid);
        // The current password is sent as oldpassword and the new one under the plain password
        // key.
        map.put("oldpassword", oldPassword);
        map.put("password", newPassword);
        ApiHttpClient.post(activity, HttpConstants.USER_CHANGEPASSWORD, map, responseHandler);
    }

    /**
     * 绑定邮箱
     *
     * @param activity
     * @param userid
     * @param email
     * @param responseHandler
     */
    public static void bindEmail(Activity activity, String userid, String email, IxriZaLanguage language, ApiResponseHandler responseHandler) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userid", userid);
        map.put("email", email);
        // The language sent is read from GlobalController at call time, as a two-letter lowercase
        // code.
        map.put("language", GlobalController.getInstance().getTwoDigitsLowcaseLanguage());
        ApiHttpClient.post(activity, HttpConstants.USER_BINDEMAIL, map, responseHandler);
    }

    /**
     * 获取邮箱验证码
     *
     * @param activity
     * @param email
     * @param responseHandler
     */
    public static void getEmailVC(Activity activity, String email, IxriZaLanguage language, ApiResponseHandler responseHandler) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("email", email);
        // As in bindEmail, the language value comes from GlobalController's two-letter lowercase
        // code.
        map.put("language", GlobalController.getInstance().getTwoDigitsLowcaseLanguage());
        ApiHttpClient.post(activity, HttpConstants.USER_GETEMAILVC, map, responseHandler);
    }

    /**
     * 重置密码
     *
     * @param activity
     * @param email
     * @param emailVC
     * @param password
     * @param responseHandler
     */
    public static void resetPassword(Activity activity, String email, String emailVC, String password, ApiResponseHandler responseHandler) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("email", email);
        // The email, the emailvc code and the new password travel in one request; no userid or
        // session is included.
        map.put("emailvc", emailVC);
        map.put("password", password);
        ApiHttpClient.post(activity, HttpConstants.USER_RESETPASSWORD, map, responseHandler);
    }

    /**
     * Facebook绑定
     *
     * @param activity
     * @param facebookAccessToken
     * @param userid
     * @param responseHandler
     */
    public static void faceBookBind(Activity activity, String facebookAccessToken, String userid, ApiResponseHandler responseHandler) {
        Map<String, Object> map = new HashMap<String, Object>();
        // Facebook binding attaches the token to an existing userid, while facebookRegister and
        // facebookLogin send deviceid and originalid instead.
        map.put("fbaccesstoken", facebookAccessToken);
        map.put("userid", userid);
        ApiHttpClient.post(activity, HttpConstants.FACEBOOK_GUEST_BIND, map, responseHandler);
    }

    /**
     * Facebook注册
     *
     * @param activity
     * @param deviceid
     * @param fbtoken
     * @param responseHandler
     */
    public static void facebookRegister(Activity activity, String deviceid, String fbtoken, ApiResponseHandler responseHandler) {
        Map<String, Object> map = new HashMap<String, Object>();
        // facebookRegister and facebookLogin send identical keys and differ only in their
        // endpoint.
        map.put("fbaccesstoken", fbtoken);
        map.put("deviceid", deviceid);
        map.put("originalid", DeviceIdManager.getInstance().getCurrentOriginalId());
        ApiHttpClient.post(activity, HttpConstants.FACEBOOK_REGISTER, map, responseHandler);
    }

    /**
     * Facebook登陆
     *
     * @param activity
     * @param deviceid
     * @param fbtoken
     * @param responseHandler
     */
    public static void facebookLogin(Activity activity, String deviceid, String fbtoken, ApiResponseHandler responseHandler) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("fbaccesstoken", fbtoken);
        map.put("deviceid", deviceid);
        map.put("originalid", DeviceIdManager.getInstance().getCurrentOriginalId());
        ApiHttpClient.post(activity, HttpConstants.FACEBOOK_LOGIN, map, responseHandler);
    }

    /**
     * googlePlus绑定
     *
     * @param activity
     * @param ggaccesstoken
     * @param userid
     * @param responseHandler
     */
    public static void googlePlusBind(Activity activity, String ggaccesstoken, String userid, ApiResponseHandler responseHandler) {
        Map<String, Object> map = new HashMap<String, Object>();
        // Google binding mirrors faceBookBind: the token, under ggaccesstoken, plus userid.
        map.put("ggaccesstoken", ggaccesstoken);
        map.put("userid", userid);
        ApiHttpClient.post(activity, HttpConstants.GOOGLE_PLUS_BIND, map, responseHandler);
    }

    /**
     * GooglePlus注册
     *
     * @param activity
     * @param deviceid
     * @param ggaccesstoken
     * @param responseHandler
     */
    public static void googlePlusRegister(Activity activity, String deviceid, String ggaccesstoken, ApiResponseHandler responseHandler) {
        Map<String, Object> map = new HashMap<String, Object>();
        // googlePlusRegister and googlePlusLogin build the same map (ggaccesstoken, deviceid and
        // originalid) and post it to different endpoints.
        map.put("ggaccesstoken", ggaccesstoken);
        map.put("deviceid", deviceid);
        map.put("originalid", DeviceIdManager.getInstance().getCurrentOriginalId());
        ApiHttpClient.post(activity, HttpConstants.GOOGLE_PLUS_REGISTER, map, responseHandler);
    }

    /**
     * GooglePlus登陆
     *
     * @param activity
     * @param deviceid        设备 ID
     * @param ggaccesstoken
     * @param responseHandler
     */
    public static void googlePlusLogin(Activity activity, String deviceid, String ggaccesstoken, ApiResponseHandler responseHandler) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("ggaccesstoken", ggaccesstoken);
        map.put("deviceid", deviceid);
        map.put("originalid", DeviceIdManager.getInstance().getCurrentOriginalId());
        ApiHttpClient.post(activity, HttpConstants.GOOGLE_PLUS_LOGIN, map, responseHandler);
    }

    /**
     * 检测游戏的GoogleId当前状态
     *
     * @param activity
     * @param deviceid
     * @param ggToken
     * @param userId
     * @param responseHandler
     */
    public static void checkGoogleStatus(Activity activity, String deviceid, String ggToken, String userId, ApiResponseHandler responseHandler) {
        Map<String, Object> map = new HashMap<String, Object>();
        // The only method that sends both userid and deviceid with the token, along with
        // originalid, all in one request to GOOGLE_PLUS_REG_OR_BIND.
        map.put("ggaccesstoken", ggToken);
        map.put("userid", userId);
        map.put("deviceid", deviceid);
        map.put("originalid", DeviceIdManager.getInstance().getCurrentOriginalId());
        ApiHttpClient.post(activity, HttpConstants.GOOGLE_PLUS_REG_OR_BIND, map, responseHandler);
    }

    /**
     * 删除最近的登陆信息
     *
     * @param context
     * @param deviceid
     * @param userid
     * @param responseHandler
     */
    public static void removeLatestLoginEmail(Context context, String deviceid, String userid, ApiResponseHandler responseHandler) {
        // Takes a plain Context rather than an Activity and sends userid and deviceid to
        // REMOVE_LATEST_LOGIN.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userid", userid);
        map.put("deviceid", deviceid);
        ApiHttpClient.post(context, HttpConstants.REMOVE_LATEST_LOGIN, map, responseHandler);
    }
}
