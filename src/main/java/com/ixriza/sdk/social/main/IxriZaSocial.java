/*
 * Static entry points the game calls to drive the social and support SDK. Each method keeps no
 * state of its own and forwards to singleton controllers and managers, mostly GlobalController,
 * AuthController and ActivitySkipController. Several methods take no Activity and use the game
 * activity stored in GlobalController instead, so they depend on that activity having been
 * recorded; release skips all cleanup while it is null. Screen-opening methods log an analytics
 * event through IxriZaSupport right after starting navigation. Google sign-in has two parts:
 * loginWithGoogle starts the connection, and the host forwards its activity results through
 * onGoogleLoginResult to GoogleController.
 */
package com.ixriza.sdk.social.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.aipai.recnow.RecNow;
import com.ixriza.sdk.R;
import com.ixriza.sdk.common.utils.ToastUtil;
import com.ixriza.sdk.social.controller.ActivitySkipController;
import com.ixriza.sdk.social.controller.AuthController;
import com.ixriza.sdk.social.controller.DialogSkipController;
import com.ixriza.sdk.social.controller.DragController;
import com.ixriza.sdk.social.controller.GlobalController;
import com.ixriza.sdk.social.controller.GoogleController;
import com.ixriza.sdk.social.controller.MessageController;
import com.ixriza.sdk.social.controller.UserCenterActivitySkipController;
import com.ixriza.sdk.social.main.callback.LoginCallback;
import com.ixriza.sdk.social.main.callback.MessageCallback;
import com.ixriza.sdk.social.main.callback.OnBindCallback;
import com.ixriza.sdk.social.main.callback.OnScreenShotListener;
import com.ixriza.sdk.social.main.callback.RecardCallBack;
import com.ixriza.sdk.social.main.callback.ReloadListener;
import com.ixriza.sdk.social.main.setting.IxriZaLanguage;
import com.ixriza.sdk.social.manager.CommunityManager;
import com.ixriza.sdk.social.manager.ConfigManager;
import com.ixriza.sdk.social.manager.ScreenRecordManager;
import com.ixriza.sdk.social.manager.ScreenShotManager;
import com.ixriza.sdk.social.manager.SendPostManager;
import com.ixriza.sdk.social.manager.SupportManager;
import com.ixriza.sdk.social.model.Account;
import com.ixriza.sdk.support.main.IxriZaSupport;

import java.util.HashMap;
import java.util.Map;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class IxriZaSocial {

    /**
     * 设置SDK显示界面语言
     *
     * @param language
     */
    public static void setLanguage(IxriZaLanguage language) {
        // The language is stored and the flag then records that it was set through this call; both
        // steps happen even when no screen can be refreshed yet.
        GlobalController.getInstance().setLanguage(language);
        GlobalController.getInstance().setIsSetLanguageByCP(true);
        // A refresh is only possible once a game activity has been recorded; with none, storing
        // the language is the only change made here.
        if (GlobalController.getInstance().getGameMainActivity() != null) {
            GlobalController.getInstance().updateLanguage(GlobalController.getInstance().getGameMainActivity());
        }
    }

    /**
     * 设置重新加载游戏接口
     */
    public static void setReloadListener(ReloadListener reloadListener) {
        AuthController.getInstance().setReloadListener(reloadListener);
    }

    /**
     * 登陆注册处理
     *
     * @param loginCallback 回调函数
     */
    public static void login(Activity activity, LoginCallback loginCallback) {
        // The callback is stored before initLogin runs, so it is already in place for any result
        // initLogin reports, even one reported before initLogin returns.
        AuthController.getInstance().setLoginCallback(loginCallback);
        AuthController.getInstance().initLogin(activity);
        // The game config update is requested right after login starts and does not wait for the
        // login result.
        ConfigManager.getIntance().updateGameConfig();
    }

    /**
     * 直接进入社区界面
     *
     * @param activity
     */
    public static void showSocial(Activity activity) {
        // The two booleans are the reverse of showFAQs, which passes false, true to the same
        // method; the event is logged after the skip call returns.
        ActivitySkipController.skipToCommunityMainActivity(activity, true, false);
        //发送事件日志
        IxriZaSupport.logEvent("Discuss", null);
    }

    /**
     * 直接进入用户中心界面
     *
     * @param activity
     */
    public static void showUserCenter(Activity activity) {
        // With no current login account the user center is not opened, and a short failure toast
        // is shown instead.
        Account loginedAccount = AuthController.getInstance().getCurrentLoginAccount();
        if (loginedAccount != null) {
            // 用户类型"01"进入类型1的用户中心，其余进入类型2
            if ("01".equals(loginedAccount.getUsertype())) {
                UserCenterActivitySkipController.skipToUserCenterActivity(activity, 1);
            } else {
                UserCenterActivitySkipController.skipToUserCenterActivity(activity, 2);
            }
        } else {
            ToastUtil.showToastShort(activity, R.string.sdk_failed_to_retrieve_data_tooltip);
        }
    }

    /**
     * 向社区服务器传游戏角色信息
     *
     * @param gameRole   游戏角色名
     * @param sysPhoto   游戏角色头像
     * @param gameuserid 游戏角色id
     * @param serverid   游戏角色serverid
     */
    public static void reportGameUserInfo(String gameRole, String sysPhoto, String gameuserid, String serverid) {
        // The role data is sent with GlobalController's stored game activity as its context, not
        // with an activity passed in by the caller.
        CommunityManager.saveGameroleFromServer(GlobalController.getInstance().getGameMainActivity(), gameRole, sysPhoto, gameuserid, serverid);
    }


    /**
     * 判断当前渠道是否支持录屏功能
     *
     * @return true:支持 false:不支持
     */
    protected static boolean isSupportRecard() {
        // Reports exactly what RecNow.isEnabled returns; this class adds no check of its own.
        return RecNow.isEnabled();
    }

    /**
     * 设置通知消息回调函数
     *
     * @param callback
     */
    public static void setOnMessageListener(MessageCallback callback) {
        MessageController.getInstance().SetOnMessageCallback(callback);
    }

    /**
     * 进入游戏的FAQ界面
     */
    public static void showFAQs() {
        // Reuses the community entry with the flags false, true (the mirror of showSocial) and
        // with the stored game activity instead of a parameter.
        ActivitySkipController.skipToCommunityMainActivity(GlobalController.getInstance().getGameMainActivity(), false, true);
        //发送事件日志
        IxriZaSupport.logEvent("FAQs", null);
    }

    /**
     * 进入指定ID的FAQSection详情界面
     *
     * @param sectionid
     */
    public static void showFAQSection(String sectionid) {
        // The third argument is an empty string; only the section id comes from the caller.
        ActivitySkipController.skipToFaqQuestionListActivity(GlobalController.getInstance().getGameMainActivity(), sectionid, "");
        //发送事件日志
        Map<String, String> maps = new HashMap<String, String>();
        // For example, showFAQSection("12") logs the event "Section" with the map {SectionID=12}.
        maps.put("SectionID", sectionid);
        IxriZaSupport.logEvent("Section", maps);
    }

    /**
     * 进入指定ID的FAQ问题详情页面
     *
     * @param questionid
     */
    public static void showSingleFAQ(String questionid) {
        ActivitySkipController.skipToFaqQuestionDetailActivity(GlobalController.getInstance().getGameMainActivity(), questionid, true);
        //发送事件日志
        Map<String, String> maps = new HashMap<String, String>();
        // For example, showSingleFAQ("7") logs "SingleFAQ" with {FAQID=7}; the detail screen is
        // opened first, with the flag true.
        maps.put("FAQID", questionid);
        IxriZaSupport.logEvent("SingleFAQ", maps);
    }

    /**
     * 跳转到客服反馈问题界面
     *
     * @param source 来源
     */
    public static void feedback(String source) {
        // ENTRY_TYPE_GAME is a static field on SendPostManager, so the source becomes global state
        // that later screens can read. A null source is stored as "", and the value is set before
        // any navigation starts.
        SendPostManager.ENTRY_TYPE_GAME = source == null ? "" : source;
        // The same value is copied into GlobalController, so both places hold the same entry type.
        GlobalController.getInstance().setEntrytype(SendPostManager.ENTRY_TYPE_GAME);
        // The support status arrives later through the listener, possibly after this method has
        // returned and the Feedback event has been logged.
        SupportManager.getInstance().getSupportStatus(GlobalController.getInstance().getGameMainActivity(),
                new SupportManager.OnGetSupportListener() {
                    @Override
                    public void onGetResult(boolean havePostedSupportPost) {
                        // A true status means earlier support posts exist, so their list is
                        // opened; otherwise the send-post screen opens, launched from the game.
                        if (havePostedSupportPost) {
                            ActivitySkipController.skipToMySupportPostListActivity(GlobalController.getInstance().getGameMainActivity(), true);
                        } else {
                            ActivitySkipController.skipToSendPostActivityFromGame();
                        }
                    }
                });
        //发送事件日志
        IxriZaSupport.logEvent("Feedback", null);
    }

    /**
     * 跳转到客服反馈问题界面
     *
     * @param source             来源
     * @param isDirectToFeedback true:直接进反馈界面 false:有提交记录时进入记录列表，否则进提交界面
     */
    public static void feedback(String source, boolean isDirectToFeedback) {
        SendPostManager.ENTRY_TYPE_GAME = source == null ? "" : source;
        GlobalController.getInstance().setEntrytype(SendPostManager.ENTRY_TYPE_GAME);
        // When isDirectToFeedback is true, the status lookup is skipped and the send-post screen
        // opens at once; when it is false, this behaves like feedback(source).
        if (isDirectToFeedback) {
            ActivitySkipController.skipToSendPostActivityFromGame();
        } else {
            SupportManager.getInstance().getSupportStatus(GlobalController.getInstance().getGameMainActivity(),
                    new SupportManager.OnGetSupportListener() {
                        @Override
                        public void onGetResult(boolean havePostedSupportPost) {
                            if (havePostedSupportPost) {
                                ActivitySkipController.skipToMySupportPostListActivity(GlobalController.getInstance().getGameMainActivity(), true);
                            } else {
                                ActivitySkipController.skipToSendPostActivityFromGame();
                            }
                        }
                    });
        }
        //发送事件日志
        IxriZaSupport.logEvent("Feedback", null);
    }

    /**
     * 释放资源
     */
    public static void release() {
        // All cleanup is skipped when no game activity is recorded, so calling release before then
        // has no effect.
        if (GlobalController.getInstance().getGameMainActivity() != null) {
            // SDK activities are closed first. Then the drag controller is destroyed, the
            // recording and screenshot flags are cleared, and any open dialog is dismissed.
            GlobalController.getInstance().removeAllSdkActivity();
            DragController.getInstance().destroy();
            ScreenRecordManager.getInstance().setRecarding(false);
            ScreenShotManager.getInstance().setScreenShoting(false);
            DialogSkipController.getInstance().dismissCurrentDialog();
        }
    }

    /**
     * GooglePlay账号登陆，取得accessToken后与当前账号绑定，结果通过OnBindCallback回调
     *
     * @param activity
     * @param onBindCallback
     */
    public static void loginWithGoogle(final Activity activity, final OnBindCallback onBindCallback) {
        // The bind callback is stored on AuthController before connecting, so it is already in
        // place when a Google token leads to bindWithGoogleGames.
        AuthController.getInstance().setOnBindCallback(onBindCallback);
        GoogleController.getInstance().connectToGoogle(activity, new GoogleController.OnAuthCallBack() {
            @Override
            public void onLoginSuccess(String accessToken) {
                // The token is bound to the account that is logged in when the Google login
                // succeeds, read at that moment rather than when loginWithGoogle was called.
                AuthController.getInstance().bindWithGoogleGames(activity, AuthController.getInstance().getCurrentAccountUserId(), accessToken, true, false);
            }
        });
    }

    /**
     * 设置GoogleLogin回调函数
     */
    public static void setOnGoogleLoginListener(AuthController.OnGoogleLoginListener onGoogleLoginListener) {
        AuthController.getInstance().setOnGoogleLoginListener(onGoogleLoginListener);
    }


    /**
     * GooglePlay渠道登陆回调
     */
    public static void onGoogleLoginResult(int requestCode, int resultCode, Intent data) {
        // Hosts pass their onActivityResult arguments here, and GoogleController receives them
        // unchanged.
        GoogleController.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * @return 包装后的Context
     */
    public static Context getSDKNewBase(Context newBase) {
        // Meant for the host's attachBaseContext: the Calligraphy wrapper lets its font settings
        // apply to views inflated from the returned context.
        return CalligraphyContextWrapper.wrap(newBase);
    }

    /**
     * 判断当前是否有userid和sessionid
     *
     * @param context
     * @return true sessionid可用 false sessionid不可用
     */
    private static boolean judgeHasSessionid(Context context) {
        // Returns true only when an account exists and its session id is non-empty; both failure
        // cases show the same server-error toast.
        boolean result = false;
        if (AuthController.getInstance().getCurrentLoginAccount() == null) {
            ToastUtil.showToastShort(context, R.string.sdk_server_error_tooltip);
        } else if (TextUtils.isEmpty(AuthController.getInstance().getCurrentAccountSessionId())) {
            ToastUtil.showToastShort(context, R.string.sdk_server_error_tooltip);
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Kept with an empty body, so calling it has no effect.
     */
    @Deprecated
    public static void setFacebook(Activity activity, String facebookAppId) {
    }

    /**
     * Empty body: calling it does nothing.
     */
    @Deprecated
    protected static void logout(Activity activity) {
    }

    /**
     * Empty body: activity results passed here go nowhere; Google results use onGoogleLoginResult
     * instead.
     */
    @Deprecated
    protected static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Deprecated
    protected static void startRecord(RecardCallBack mRecardCallBack) {
        // The outside callback is switched in and then set before startRecord, so it is in place
        // when recording starts.
        ScreenRecordManager.getInstance().switchOutSideCallBack();
        ScreenRecordManager.getInstance().setOutSideCallBack(mRecardCallBack);
        ScreenRecordManager.getInstance().startRecord();
    }

    @Deprecated
    protected static void stopRecord() {
        ScreenRecordManager.getInstance().stopRecord();
    }

    @Deprecated
    protected static void screenShot(OnScreenShotListener onScreenShotFinishListener) {
        ScreenShotManager.getInstance().screenShot(onScreenShotFinishListener);
    }

    @Deprecated
    protected static void fastShareVideo(Context context) {
        ActivitySkipController.skipToSendPostActivity(context, 10, true, "");
    }

    @Deprecated
    protected static void fastSharePhoto(Context context) {
        // Same arguments as fastShareVideo (10, true and ""), so both methods open the same
        // send-post screen.
        ActivitySkipController.skipToSendPostActivity(context, 10, true, "");
    }

    /**
     * Empty body: the key and secret are not stored anywhere.
     */
    @Deprecated
    public static void setTwitter(String twitterConsumerKey, String twitterConsumerSecret) {
    }
}
