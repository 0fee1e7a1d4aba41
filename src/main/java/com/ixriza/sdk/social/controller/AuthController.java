/*
 * Runs the SDK's account requests (guest, email, Facebook and Google Games registration, login and
 * binding, plus session checks and password changes) and keeps the signed-in Account in memory.
 * The request methods each build an anonymous AccountHandler or ApiResponseHandler whose callbacks
 * do the follow-up work, then pass it to a static AuthManager call that sends the request. Most
 * success handlers merge the server's account through updateAccount and save it to
 * SharedPreferences via SPUtil and to AccountDBDao. They then record the login behavior and notify
 * the game through the login callback, the reload listener or a user-center refresh broadcast.
 * currentLoginAccount is the shared state. changePassword, bindWithEmail, checkAccountSessionId's
 * success path and reloadGameByEmailOrFacebook all dereference it, so a login or register must
 * have filled it first.
 */
package com.ixriza.sdk.social.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixriza.sdk.R;
import com.ixriza.sdk.common.dao.AccountDBDao;
import com.ixriza.sdk.common.manager.DeviceIdManager;
import com.ixriza.sdk.common.utils.EncryptUtil;
import com.ixriza.sdk.common.utils.LogUtil;
import com.ixriza.sdk.common.utils.ToastUtil;
import com.ixriza.sdk.social.component.activity.usercenter.ThirdPartyLoginActivity;
import com.ixriza.sdk.social.component.button.SendButton;
import com.ixriza.sdk.social.component.dialog.usercenter.GoogleTipDialog;
import com.ixriza.sdk.social.component.dialog.usercenter.ResetPasswordDialog;
import com.ixriza.sdk.social.component.dialog.usercenter.SendVerifyCodeSuccessDialog;
import com.ixriza.sdk.social.component.dialog.usercenter.SendVerifyEmailSuccessDialog;
import com.ixriza.sdk.social.constants.PersistenceConstants;
import com.ixriza.sdk.social.http.ApiResponseHandler;
import com.ixriza.sdk.social.http.servicehandler.AccountHandler;
import com.ixriza.sdk.social.main.callback.LoginCallback;
import com.ixriza.sdk.social.main.callback.OnBindCallback;
import com.ixriza.sdk.social.main.callback.ReloadListener;
import com.ixriza.sdk.social.main.setting.IxriZaUserInfo;
import com.ixriza.sdk.social.manager.AuthManager;
import com.ixriza.sdk.social.manager.InitLoginManager;
import com.ixriza.sdk.social.model.Account;
import com.ixriza.sdk.social.util.SPUtil;
import com.ixriza.sdk.social.util.WaitingUtil;
import com.ixriza.sdk.support.main.SupportOfferSocial;

import java.security.NoSuchAlgorithmException;

/**
 * 通用认证请求控制器
 */
public class AuthController {

    /**
     * Uses the fully qualified class name as the log tag.
     */
    private static final String TAG = AuthController.class.getName();

    /**
     * Holds the single controller. It is created lazily by getInstance and is assigned nowhere
     * else in this class.
     */
    private static AuthController instance = null;

    /**
     * 当前账户
     */
    private Account currentLoginAccount;

    /**
     * getInstance installs a logging default, so this starts out non-null. setLoginCallback
     * accepts any value, which is why every success path still checks it before calling.
     */
    private LoginCallback loginCallback;

    /**
     * Read only on reload paths (isReload true, or a button-driven session check). When it is
     * null, those paths skip the whole teardown and reload.
     */
    private ReloadListener reloadListener;

    /**
     * Receives the outcome of a Google Games bind. It is set only through setOnBindCallback and
     * has no getter.
     */
    private OnBindCallback onBindCallback;

    /**
     * Fired after a Google Games bind, a non-reload Google login and a Google status check. It
     * also fires after an automatic session check while GoogleController reports a Google login.
     */
    private OnGoogleLoginListener onGoogleLoginListener;

    /**
     * Private, so getInstance is the only way to obtain the controller.
     */
    private AuthController() {
    }


    /**
     * Returns null until a login, register or setCurrentLoginAccount supplies an account.
     */
    public Account getCurrentLoginAccount() {
        return currentLoginAccount;
    }

    /**
     * Stores the reference as given. Later updateAccount calls mutate this same object rather than
     * replacing it, so callers holding the reference see those changes.
     */
    public void setCurrentLoginAccount(Account currentLoginAccount) {
        this.currentLoginAccount = currentLoginAccount;
    }

    /**
     * On the first call this creates the controller and installs a default LoginCallback that only
     * logs. Callers that never register their own callback therefore still get a non-null one,
     * while a later setLoginCallback replaces it.
     */
    public static AuthController getInstance() {
        if (instance == null) {
            instance = new AuthController();
            /**
             * 初始化默认回调，避免空回调
             */
            instance.setLoginCallback(new LoginCallback() {
                @Override
                public void onLoginSuccess(IxriZaUserInfo ixriZaUserInfo) {
                    // The default callback logs the user info it receives and takes no other
                    // action.
                    LogUtil.w(TAG, "您没设置登录回调，执行默认回调，不进行操作，仅打印信息。" + ixriZaUserInfo);
                }

                @Override
                public void onLoginFailed() {
                    LogUtil.w(TAG, "您没设置登录回调，执行默认回调，不进行操作，仅打印信息。");
                }

            });
        }
        return instance;
    }

    /**
     * Hands the startup login decision to InitLoginManager, which is obtained with this activity;
     * this controller does no other work here.
     */
    public void initLogin(Activity activity) {
        InitLoginManager.getInstance(activity).doLogin();
    }

    /**
     * Registers a guest for the given device id. The handler resends on failure and shows no
     * toasts, so failures are not shown to the user.
     */
    public void registerWithGuest(final Activity activity, final String deviceId) {

        LogUtil.v(TAG, "游客注册");

        AccountHandler accountHandler = new AccountHandler("guestRegister") {
            @Override
            protected void onParseAccountSuccess(Account accout) {
                // updateAccount must run first: the SharedPreferences save and the login report
                // below read currentLoginAccount, which is null before any account has been
                // stored.
                updateAccount(accout);
                SPUtil.saveLastLoginAccountToSp(activity, currentLoginAccount);
                // Marks the guest id as reported; among the methods here, only guest registration
                // sets this flag.
                SPUtil.putIsReportGuestId(activity, true);
                LogUtil.v(TAG, "游客注册成功");
                // A guest registration sends both a register report and a login report.
                SupportOfferSocial.reportRegister();

                // Registration reports the login under the user id the server returned, as guest
                // login does.
                SupportOfferSocial.reportLogin(currentLoginAccount.getUserid());
            }
        };

        // Resends on failure and suppresses the error toast, matching guest login below.
        accountHandler.setIfFailIsResend(true);
        accountHandler.setToast(false);
        AuthManager.guestRegister(activity, deviceId, accountHandler);
    }

    /**
     * Logs in an existing guest by user id and device id, using the same silent, resending handler
     * setup as registerWithGuest.
     */
    public void loginWithGuest(final Activity activity, final String userid, final String deviceId) {

        LogUtil.v(TAG, "游客登录");

        AccountHandler accountHandler = new AccountHandler("guestLogin") {
            @Override
            protected void onParseAccountSuccess(Account accout) {
                updateAccount(accout);
                SPUtil.saveLastLoginAccountToSp(activity, currentLoginAccount);
                LogUtil.v(TAG, "游客登录成功");
                SupportOfferSocial.reportRegister();
                // The login is reported under the caller's userid argument, not the id in the
                // server response. A register report is also sent on every guest login.
                SupportOfferSocial.reportLogin(userid);

            }
        };

        accountHandler.setIfFailIsResend(true);
        accountHandler.setToast(false);
        AuthManager.guestLogin(activity, userid, deviceId, accountHandler);
    }


    /**
     * Binds a Facebook access token to the given user. On success the merged account is saved to
     * both stores, the last behavior becomes Facebook, and a refresh broadcast goes out; no login
     * callback or reload happens.
     */
    public void bindWithFacebook(final Activity activity, String userid, String accesstoken) {

        LogUtil.d(TAG, "账号绑定Facebook");

        // setToast returns the handler, which lets it be chained onto the anonymous class and
        // assigned directly.
        ApiResponseHandler guestBindHandler = new AccountHandler("guestBindFaceBook") {
            @Override
            protected void onParseAccountSuccess(Account accout) {
                LogUtil.d("ApiResponseHandler", "账号绑定Facebook成功");

                updateAccount(accout);
                SPUtil.saveLastLoginAccountToSp(activity, currentLoginAccount);
                // Saved in two places: SharedPreferences keep the last-login account, and
                // AccountDBDao keeps it among the stored accounts (resetPassword later lists email
                // accounts from there).
                AccountDBDao.getInstance(activity).insertOrUpdateAccount(currentLoginAccount);

                SPUtil.saveLastLoginBehavior(activity, PersistenceConstants.BEHAVIOR_FACEBOOK);

                SupportOfferSocial.reportRegister();
                // The user-center refresh action that every refresh path in this class broadcasts;
                // receivers must listen for exactly this action string.
                activity.sendBroadcast(new Intent("com.usercenter.refresh"));
            }

            @Override
            protected void onRequestFailure(Throwable throwable, String errorCode, String errorMessage) {
                super.onRequestFailure(throwable, errorCode, errorMessage);
            }

            @Override
            public void onStart() {
                super.onStart();
                // A waiting dialog is shown in onStart and dismissed in onFinish; the two calls
                // stay paired so the overlay does not outlive the request.
                WaitingUtil.show(activity, R.string.sdk_loading_tooltip);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                WaitingUtil.dismiss();
            }
        }.setToast(true);

        // AuthManager takes the access token before the user id, the reverse of this method's
        // parameter order.
        AuthManager.faceBookBind(activity, accesstoken, userid, guestBindHandler);
    }

    /**
     * 游客绑定邮箱URL
     *
     * @param activity
     * @param userId
     * @param email
     * @param password
     * @param sendButton
     */
    public void guestBindWithEmail(final Activity activity, String userId, String email, String password, final SendButton sendButton) {

        LogUtil.d(TAG, "游客绑定邮箱");

        try {

            // The password goes through EncryptUtil before it leaves the device. If the algorithm
            // is unavailable, the catch below shows a generic failure toast and no request is
            // sent.
            String encryptPwd = EncryptUtil.encryptPwd(password);
            AccountHandler accountHandler = new AccountHandler("guestBind") {
                @Override
                protected void onParseAccountSuccess(Account accout) {
                    LogUtil.d("ApiResponseHandler", "游客绑定成功");

                    updateAccount(accout);
                    SPUtil.saveLastLoginAccountToSp(activity, currentLoginAccount);
                    AccountDBDao.getInstance(activity).insertOrUpdateAccount(currentLoginAccount);

                    SPUtil.saveLastLoginBehavior(activity, PersistenceConstants.BEHAVIOR_EMAIL);

                    SupportOfferSocial.reportRegister();

                    // Closes the bind dialog before the user center is told to refresh.
                    DialogSkipController.getInstance().dismissCurrentDialog();
                    activity.sendBroadcast(new Intent("com.usercenter.refresh"));

                }

                @Override
                public void onStart() {
                    super.onStart();
                    // sendButton is required here because onStart and onFinish call it without a
                    // null check, unlike in loginWithEmail.
                    sendButton.start();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    sendButton.stop();
                }
            };
            // setToast(true) returns the handler, so the configured handler is passed in the same
            // expression.
            AuthManager.guestBind(activity, userId, email, encryptPwd, accountHandler.setToast(true));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            ToastUtil.showToastShort(activity, R.string.sdk_failed_to_retrieve_data_tooltip);
        }
    }

    /**
     * Registers a new account from a Facebook token using the current device id. isReload chooses
     * whether a game reload follows success.
     */
    public void registerWithFacebook(final Activity activity, String fbtoken, final boolean isReload) {

        LogUtil.d(TAG, "Facebook注册");

        // The device id is read once, when the request is built, not when the response arrives.
        String deviceId = DeviceIdManager.getInstance().getCurrentDeviceId();

        ApiResponseHandler facebookRegisterHandler = new AccountHandler("Facebook注册") {
            @Override
            protected void onParseAccountSuccess(Account accout) {
                LogUtil.d("ApiResponseHandler", "Facebook注册成功");

                updateAccount(accout);
                SPUtil.saveLastLoginAccountToSp(activity, currentLoginAccount);
                AccountDBDao.getInstance(activity).insertOrUpdateAccount(currentLoginAccount);

                SPUtil.saveLastLoginBehavior(activity, PersistenceConstants.BEHAVIOR_FACEBOOK);

                // Reloading needs both isReload and a registered ReloadListener. Unlike the login
                // methods, the toast, the login callback and the reports below still run after a
                // reload.
                if (isReload && AuthController.getInstance().getReloadListener() != null) {
                    DialogSkipController.getInstance().onRelease();
                    GlobalController.getInstance().removeAllSdkActivity();
                    // reloadGameByEmailOrFacebook reads the Google id of currentLoginAccount, so
                    // it has to come after updateAccount. It runs before onReload so any Google
                    // sign-out and the reload flag are set before the game reloads.
                    reloadGameByEmailOrFacebook();
                    AuthController.getInstance().getReloadListener().onReload();
                }
                ToastUtil.showToastShort(activity, R.string.sdk_registration_completed_message);
                // User登录成功逻辑：fb注册；
                if (loginCallback != null) {
                    // The log builds a user-info object only to print the id; the callback then
                    // receives a second, separately built one.
                    LogUtil.v("ApiResponseHandler", "LoginCallBack is not null, will invoke and the userid=" + currentLoginAccount.toIxriZaUserInfo().getUserId());
                    loginCallback.onLoginSuccess(currentLoginAccount.toIxriZaUserInfo());

                }

                // fb注册成功就上报统计
                SupportOfferSocial.reportRegister();
                SupportOfferSocial.reportLogin(currentLoginAccount.getUserid());
            }

            @Override
            public void onStart() {
                super.onStart();
                WaitingUtil.show(activity, R.string.sdk_loading_tooltip);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                WaitingUtil.dismiss();
            }

            @Override
            protected void onServerFailure(String errorCode, String errorMessage) {
                super.onServerFailure(errorCode, errorMessage);
                // Also toasts the server's own error message after the base handler's failure
                // handling.
                ToastUtil.showToastShort(activity, errorMessage);
            }
        };
        // Sends the device id, then the Facebook token, with toasts enabled for errors.
        AuthManager.facebookRegister(activity, deviceId, fbtoken, facebookRegisterHandler.setToast(true));
    }

    /**
     * 邮箱注册URL
     */
    public void registerWithEmail(final Activity activity, String email, String password, final SendButton sendButton, final boolean isReload) {

        LogUtil.d(TAG, "Email注册");

        try {

            // Both the password transform and the device id lookup happen before the handler
            // exists. A NoSuchAlgorithmException therefore skips the request entirely.
            String encryptPwd = EncryptUtil.encryptPwd(password);
            String deviceId = DeviceIdManager.getInstance().getCurrentDeviceId();
            AccountHandler accountHandler = new AccountHandler("邮箱注册") {
                @Override
                protected void onParseAccountSuccess(Account accout) {


                    updateAccount(accout);
                    SPUtil.saveLastLoginAccountToSp(activity, currentLoginAccount);
                    AccountDBDao.getInstance(activity).insertOrUpdateAccount(currentLoginAccount);

                    SPUtil.saveLastLoginBehavior(activity, PersistenceConstants.BEHAVIOR_EMAIL);
                    // The email paths also save the account session to SharedPreferences; the
                    // Facebook and Google paths here do not make this call.
                    SPUtil.saveAccountSessionToSp(activity, currentLoginAccount);
                    // The current dialog is closed before any reload, so the reload teardown runs
                    // with no SDK dialog on top.
                    DialogSkipController.getInstance().dismissCurrentDialog();
                    // Same reload rule as Facebook registration: both isReload and a listener are
                    // needed, and the toast, callback and reports below run either way.
                    if (isReload && AuthController.getInstance().getReloadListener() != null) {
                        DialogSkipController.getInstance().onRelease();
                        GlobalController.getInstance().removeAllSdkActivity();
                        reloadGameByEmailOrFacebook();
                        AuthController.getInstance().getReloadListener().onReload();
                    }
                    // Shown even after a reload, using the activity the request was started from.
                    ToastUtil.showToastShort(activity, R.string.sdk_registration_completed_message);
                    // User登录成功逻辑
                    if (loginCallback != null) {
                        LogUtil.v("ApiResponseHandler", "LoginCallBack is not null, will invoke and the userid=" + currentLoginAccount.toIxriZaUserInfo().getUserId());

                        loginCallback.onLoginSuccess(currentLoginAccount.toIxriZaUserInfo());

                    }

                    // 上报注册登陆
                    SupportOfferSocial.reportRegister();
                    SupportOfferSocial.reportLogin(currentLoginAccount.getUserid());
                }

                @Override
                public void onStart() {
                    super.onStart();
                    sendButton.start();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    sendButton.stop();
                }
            };

            AuthManager.emailRegister(activity, deviceId, email, encryptPwd, accountHandler.setToast(true));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            ToastUtil.showToastShort(activity, R.string.sdk_failed_to_retrieve_data_tooltip);
        }
    }

    /**
     * Facebook登录URL
     */
    public void loginWithFacebook(final Activity activity, String fbtoken, final boolean isReload) {

        LogUtil.d(TAG, "Facebook登录");

        String deviceId = DeviceIdManager.getInstance().getCurrentDeviceId();

        // When isReload is true, the handler only reloads (and does nothing further if
        // reloadListener is null). The toast, login callback, Google consistency check and reports
        // run only on the non-reload branch.
        AccountHandler accountHandler = new AccountHandler("Facebook登录") {
            @Override
            protected void onParseAccountSuccess(Account accout) {
                LogUtil.d("ApiResponseHandler", "Facebook登录成功");

                updateAccount(accout);
                SPUtil.saveLastLoginAccountToSp(activity, currentLoginAccount);
                AccountDBDao.getInstance(activity).insertOrUpdateAccount(currentLoginAccount);

                // 记录此次登录方式
                SPUtil.saveLastLoginBehavior(activity, PersistenceConstants.BEHAVIOR_FACEBOOK);
                // Closes the current SDK dialog on both branches before deciding between reload
                // and in-place success.
                DialogSkipController.getInstance().dismissCurrentDialog();
                // Reads the reloadListener field directly, the same value getReloadListener
                // returns.
                if(isReload){
                    if(reloadListener != null) {
                        DialogSkipController.getInstance().onRelease();
                        GlobalController.getInstance().removeAllSdkActivity();
                        reloadGameByEmailOrFacebook();
                        reloadListener.onReload();
                    }
                }
                else{
                    //如果是从第三方登录点击facebook按钮跳转
                    if (activity != null && activity instanceof ThirdPartyLoginActivity) {
                        // A ThirdPartyLoginActivity host is finished first, but the same activity
                        // is still used below to send the broadcast and show the toast.
                        activity.finish();
                    }
                    // Refreshes the user center before the toast and the login callback.
                    activity.sendBroadcast(new Intent("com.usercenter.refresh"));


                    ToastUtil.showToastShort(activity, R.string.sdk_logged_in_message);
                    // User登录成功逻辑
                    if (loginCallback != null) {
                        // The Google consistency check that follows runs only when a login
                        // callback is set, because it sits inside this null check.
                        LogUtil.v("ApiResponseHandler", "LoginCallBack is not null, will invoke and the userid=" + currentLoginAccount.toIxriZaUserInfo().getUserId());

                        loginCallback.onLoginSuccess(currentLoginAccount.toIxriZaUserInfo());
                        // checkout whether the google account and the login account is consistent or not
                        GoogleController.getInstance().checkAccountIsConsistent(activity, currentLoginAccount);
                    }
                    // 上报注册登陆
                    SupportOfferSocial.reportRegister();
                    SupportOfferSocial.reportLogin(currentLoginAccount.getUserid());

                }
            }

            @Override
            public void onStart() {
                super.onStart();
                WaitingUtil.show(activity, R.string.sdk_loading_tooltip);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                WaitingUtil.dismiss();
            }
        };

        // Sends the device id and the Facebook token; this handler has no onServerFailure
        // override, so errors get only the base handler's toast.
        AuthManager.facebookLogin(activity, deviceId, fbtoken, accountHandler.setToast(true));
    }

    /**
     * 邮箱登录URL
     */
    public void loginWithEmail(final Activity activity, final String email, String password, final SendButton sendButton, final boolean isReload) {

        LogUtil.d(TAG, "邮箱登录");

        try {
            // Both the password transform and the device id lookup come before the handler, so a
            // NoSuchAlgorithmException skips the request entirely.
            String encryptPwd = EncryptUtil.encryptPwd(password);
            String deviceId = DeviceIdManager.getInstance().getCurrentDeviceId();

            AccountHandler accountHandler = new AccountHandler("邮箱登录") {
                @Override
                protected void onParseAccountSuccess(Account accout) {


                    updateAccount(accout);
                    SPUtil.saveLastLoginAccountToSp(activity, currentLoginAccount);
                    AccountDBDao.getInstance(activity).insertOrUpdateAccount(currentLoginAccount);

                    SPUtil.saveLastLoginBehavior(activity, PersistenceConstants.BEHAVIOR_EMAIL);
                    SPUtil.saveAccountSessionToSp(activity, currentLoginAccount);
                    DialogSkipController.getInstance().dismissCurrentDialog();

                    // On the non-reload branch no reports are sent directly. They come from the
                    // checkAccountSessionId call that ends that branch, which passes a null button
                    // and isReportLogin true, so reports go out only if the server accepts the new
                    // session.
                    if (isReload) {
                        if (reloadListener != null) {
                            DialogSkipController.getInstance().onRelease();
                            GlobalController.getInstance().removeAllSdkActivity();
                            reloadGameByEmailOrFacebook();
                            reloadListener.onReload();
                        }
                    } else {
                        // Broadcasts a user-center refresh and shows the logged-in toast before
                        // the callback; on the reload branch neither happens.
                        activity.sendBroadcast(new Intent("com.usercenter.refresh"));
                        ToastUtil.showToastShort(activity, R.string.sdk_logged_in_message);
                        // User登录成功逻辑
                        if (loginCallback != null) {
                            LogUtil.v("ApiResponseHandler", "LoginCallBack is not null, will invoke and the userid=" + currentLoginAccount.toIxriZaUserInfo().getUserId());

                            loginCallback.onLoginSuccess(currentLoginAccount.toIxriZaUserInfo());
                            // checkout whether the google account and the login account is consistent or not
                            GoogleController.getInstance().checkAccountIsConsistent(activity, currentLoginAccount);
                        }


                        // SessionId验证
                        checkAccountSessionId(activity, email, currentLoginAccount.getUserid(), currentLoginAccount.getSessionid(), null, true);
                    }
                }

                @Override
                public void onStart() {
                    super.onStart();
                    // sendButton may be null here, for example when the login is triggered without
                    // a button, so both lifecycle hooks guard it.
                    if (sendButton != null) {
                        sendButton.start();
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (sendButton != null) {
                        sendButton.stop();
                    }
                }
            };

            // The email doubles as the SharedPreferences key that later session failures and
            // password resets remove.
            AuthManager.emailLogin(activity, deviceId, email, encryptPwd, accountHandler.setToast(true));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            ToastUtil.showToastShort(activity, R.string.sdk_failed_to_retrieve_data_tooltip);
        }
    }

    /**
     * 更新AccountInfo
     *
     * @param serverReturnAccount
     */
    public void updateAccount(Account serverReturnAccount) {
        //游客注册或登录成功后把获取到的accout对象保存到本地内存和数据库中
        if (currentLoginAccount == null) {
            // With no account in memory, the server's object itself becomes the current account,
            // so later merges mutate that object.
            currentLoginAccount = serverReturnAccount;
        } else {
            // Otherwise the listed fields are copied onto the existing object, which keeps any
            // reference handed out earlier valid. Account fields not copied here keep their old
            // values.
            currentLoginAccount.setUserid(serverReturnAccount.getUserid());
            currentLoginAccount.setName(serverReturnAccount.getName());
            currentLoginAccount.setFbname(serverReturnAccount.getFbname());
            currentLoginAccount.setUsertype(serverReturnAccount.getUsertype());
            currentLoginAccount.setSessionid(serverReturnAccount.getSessionid());
            currentLoginAccount.setEmail(serverReturnAccount.getEmail());
            currentLoginAccount.setGgname(serverReturnAccount.getGgname());
            currentLoginAccount.setImage(serverReturnAccount.getImage());
            currentLoginAccount.setGgid(serverReturnAccount.getGgid());
        }
        // Stamped with the device clock, not a server time, and marked eligible for automatic
        // login next time. Only checkAccountSessionId's INVALID_AUTHFAIL path clears that flag.
        currentLoginAccount.setLastlogintime(System.currentTimeMillis());
        currentLoginAccount.setIscanloginnext(true);
    }

    /**
     * Validates a stored session for a user, with sendButton selecting the mode. When it is null,
     * the check is automatic: silent and resending, with reports when isReportLogin is true, the
     * Google listener and a refresh broadcast. When it is set, the check is button-driven: toasts,
     * no resend, autoSessionId is stored, and a reload follows.
     */
    public void checkAccountSessionId(final Activity activity, final String email, final String userid, final String autoSessionId, final SendButton sendButton, final boolean isReportLogin) {

        LogUtil.v(TAG, "检查SessionId");

        AccountHandler accountHandler = new AccountHandler("checkAccountSessionId") {
            @Override
            protected void onParseAccountSuccess(final Account accout) {
                LogUtil.v(TAG, "验证普通用户SessionId成功");


                // Copies the server's fields onto currentLoginAccount, which must already be
                // non-null. Unlike updateAccount, this never takes the session id from the
                // response.
                currentLoginAccount.setUserid(accout.getUserid());
                currentLoginAccount.setName(accout.getName());
                currentLoginAccount.setFbname(accout.getFbname());
                currentLoginAccount.setImage(accout.getImage());
                currentLoginAccount.setUsertype(accout.getUsertype());
                currentLoginAccount.setEmail(accout.getEmail());
                currentLoginAccount.setLastlogintime(System.currentTimeMillis());
                currentLoginAccount.setGgname(accout.getGgname());
                currentLoginAccount.setIscanloginnext(true);
                currentLoginAccount.setGgid(accout.getGgid());


                if (sendButton != null) { //点击登录按钮登录后设置currentLoginAccount的session
                    // Only button mode writes autoSessionId into the account; in automatic mode
                    // the account keeps whatever session id it already held.
                    currentLoginAccount.setSessionid(autoSessionId);
                }

                // The merged account is saved to both stores in either mode before any reload or
                // broadcast.
                SPUtil.saveLastLoginAccountToSp(activity, currentLoginAccount);
                AccountDBDao.getInstance(activity).insertOrUpdateAccount(currentLoginAccount);

                // Button mode reloads only when a listener exists and sends no refresh broadcast.
                // Automatic mode never reloads.
                if (sendButton != null) {

                    if (reloadListener != null) {
                        DialogSkipController.getInstance().onRelease();
                        GlobalController.getInstance().removeAllSdkActivity();
                        reloadGameByEmailOrFacebook();
                        reloadListener.onReload();
                    }
                } else {
                    //判断自动登录时是否需要下发和上报统计
                    if (isReportLogin) {
                        // The login report is sent before the register report here, the reverse of
                        // the order used elsewhere in this class.
                        SupportOfferSocial.reportLogin(currentLoginAccount.getUserid());
                        SupportOfferSocial.reportRegister();
                    }
                    // The Google listener fires only if GoogleController reports that the login
                    // came through Google.
                    if (onGoogleLoginListener != null && GoogleController.getInstance().isLoginByGoogle()) {
                        onGoogleLoginListener.onLoginSuccess();
                    }

                    activity.sendBroadcast(new Intent("com.usercenter.refresh"));
                }
            }

            @Override
            protected void onServerFailure(String errorCode, String errorMsg) {
                super.onServerFailure(errorCode, errorMsg);
                // Only INVALID_AUTHFAIL changes local state; the base handler alone deals with
                // every other server error code.
                if ("INVALID_AUTHFAIL".equals(errorCode)) {// 登录失败
                    // Clears the auto-login flag only when the rejected userid still matches the
                    // current account, then saves that flag to both stores so later starts skip
                    // automatic login for it.
                    if (currentLoginAccount != null && currentLoginAccount.getUserid().equals(userid)) {
                        // 只记录一次该账号自动登录失败
                        LogUtil.v(TAG, "验证普通用户SessionId失败,下次不再自动登录");
                        currentLoginAccount.setIscanloginnext(false);
                        AccountDBDao.getInstance(activity).insertOrUpdateAccount(currentLoginAccount);
                        SPUtil.saveLastLoginAccountToSp(activity, currentLoginAccount);
                    }
                    // 刷新，移除当前账号
                    SPUtil.removeSpRecordByKey(activity, email);
                    // The record keyed by the given email has already been removed whatever the
                    // user match. Only automatic mode then opens the common tip dialog, with
                    // argument 1.
                    if (sendButton == null) {
                        DialogSkipController.getInstance().skipToCommonTipDialog(activity, 1);
                    }
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                if (sendButton != null) {
                    sendButton.start();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (sendButton != null) {
                    sendButton.stop();
                }
            }
        };

        // An empty or null session id sends no request and triggers no handler callback; the only
        // trace is this log line.
        if (TextUtils.isEmpty(autoSessionId)) {
            LogUtil.v(TAG, "SessionId不能为空！");
        } else {
            // Automatic checks stay silent and resend on failure. Button checks show toasts and do
            // not resend, so a failure reaches the user once.
            if (sendButton == null) {
                accountHandler.setToast(false);
                accountHandler.setIfFailIsResend(true);
            } else {
                accountHandler.setToast(true);
                accountHandler.setIfFailIsResend(false);
            }
            // AuthManager takes the session id before the user id.
            AuthManager.checkSessionId(activity, autoSessionId, userid, accountHandler);
        }
    }

    /**
     * 发送邮箱验证码
     *
     * @param activity      Activity
     * @param email         邮箱
     * @param dialog        重置密码对话框
     * @param forgetPwdType 重置密码类型
     * @param sendButton    SendButton
     */
    public void sendVerifyCodeToEmail(final Activity activity, final String email, final ResetPasswordDialog dialog, final int forgetPwdType, final SendButton sendButton) {

        LogUtil.d(TAG, "发送邮箱验证码");

        // The countdown starts before the request is sent, so it runs even if the request later
        // fails.
        if (dialog != null) {
            dialog.startCountDown();
        }

        ApiResponseHandler reponseHandler = new ApiResponseHandler("getEmailVC") {
            @Override
            protected void onRealSuccess(String jsonString) {
                // A ResetPasswordDialog that is already open needs only its countdown. Without
                // one, a success dialog opens carrying the email and forgetPwdType.
                if (dialog == null) {
                    new SendVerifyCodeSuccessDialog(activity, email, forgetPwdType).show();
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                if (sendButton != null) {
                    sendButton.start();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (sendButton != null) {
                    sendButton.stop();
                }
            }
        };

        // The request includes the language from GlobalController along with the email.
        AuthManager.getEmailVC(activity, email, GlobalController.getInstance().getLanguage(), reponseHandler.setToast(true));
    }

    /**
     * 重置密码URL
     *
     * @param activity
     * @param email
     * @param emailvc
     * @param password
     */
    public void resetPassword(final Activity activity, final String email, String emailvc, String password, final SendButton sendButton) {

        LogUtil.d(TAG, "重置密码");

        try {
            // A NoSuchAlgorithmException here means no request is sent; the catch shows the
            // generic failure toast instead.
            String encryptPwd = EncryptUtil.encryptPwd(password);
            ApiResponseHandler reponseHandler = new ApiResponseHandler("重置密码") {
                @Override
                protected void onRealSuccess(String jsonString) {

                    ToastUtil.showToastShort(activity, R.string.sdk_password_reset_successfully_message);
                    // Drops the SharedPreferences record keyed by this email, so the old saved
                    // entry for it is no longer offered.
                    SPUtil.removeSpRecordByKey(activity, email);
                    // With an account in memory the switch-account dialog opens. Otherwise the
                    // login dialog opens, listing the email accounts held in AccountDBDao.
                    if (getCurrentLoginAccount() != null) {
                        //说明本地内存有AccountInfo对象
                        DialogSkipController.getInstance().skipToSwicthAccountDialog(activity);
                    } else {
                        //说明本地内存没有AccountInfo对象，实际中应该是不会发生的。
                        DialogSkipController.getInstance().skipToLoginDialog(activity, AccountDBDao.getInstance(activity).getEmailAccountList(), false);
                    }
                }

                @Override
                public void onStart() {
                    super.onStart();
                    if (sendButton != null) {
                        sendButton.start();
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (sendButton != null) {
                        sendButton.stop();
                    }
                }
            };

            AuthManager.resetPassword(activity, email, emailvc, encryptPwd, reponseHandler.setToast(true));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            ToastUtil.showToastShort(activity, R.string.sdk_failed_to_retrieve_data_tooltip);
        }
    }

    /**
     * 修改密码URL
     *
     * @param activity
     * @param oldPassword
     * @param newPassword
     */
    public void changePassword(final Activity activity, String oldPassword, String newPassword, final SendButton sendButton) {

        LogUtil.d(TAG, "修改密码");

        try {
            String encryptOldPwd = EncryptUtil.encryptPwd(oldPassword);
            String encryptNewPwd = EncryptUtil.encryptPwd(newPassword);
            AccountHandler accountHandler = new AccountHandler("changePassword") {
                @Override
                protected void onParseAccountSuccess(Account accout) {


                    updateAccount(accout);
                    // Removes the record keyed by the account name from the response; the merged
                    // account is then saved again as the last login.
                    SPUtil.removeSpRecordByKey(activity, accout.getName());
                    SPUtil.saveLastLoginAccountToSp(activity, currentLoginAccount);
                    AccountDBDao.getInstance(activity).insertOrUpdateAccount(currentLoginAccount);

                    ToastUtil.showToastShort(activity, R.string.sdk_password_changed_successfully_message);
                    DialogSkipController.getInstance().dismissCurrentDialog();
                    // Announces the new session to receivers in this app only, since setPackage
                    // restricts delivery to the host package. The username and session id travel
                    // as extras.
                    Intent intent = new Intent("com.ixriza.sdk.social.action.UPDATE_SESSION");
                    intent.setPackage(activity.getPackageName());
                    intent.putExtra("com.ixriza.sdk.social.extra.USERNAME", currentLoginAccount.getName());
                    intent.putExtra("com.ixriza.sdk.social.extra.SESSIONID", currentLoginAccount.getSessionid());
                    activity.sendBroadcast(intent);
                }

                @Override
                public void onStart() {
                    super.onStart();
                    sendButton.start();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    sendButton.stop();
                }
            };
            // The user id is read from currentLoginAccount when the request is built, so an
            // account must already be logged in; both passwords are transformed first.
            AuthManager.changePassword(activity, currentLoginAccount.getUserid(), encryptOldPwd, encryptNewPwd, accountHandler.setToast(true));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            ToastUtil.showToastShort(activity, R.string.sdk_failed_to_retrieve_data_tooltip);
        }

    }

    /**
     * 邮箱绑定URL
     *
     * @param activity
     * @param email
     * @param sendButton
     */
    public void bindWithEmail(final Activity activity, final String email, final SendButton sendButton) {

        LogUtil.d(TAG, "绑定邮箱");

        ApiResponseHandler reponseHandler = new ApiResponseHandler("bindEmail") {
            @Override
            protected void onRealSuccess(String jsonString) {

                // Success leaves currentLoginAccount untouched; it only closes the current dialog
                // and shows the verify-email dialog.
                DialogSkipController.getInstance().dismissCurrentDialog();
                new SendVerifyEmailSuccessDialog(activity).show();
            }

            @Override
            protected void onServerFailure(String errorCode, String errorMsg) {
                super.onServerFailure(errorCode, errorMsg);
                // BUSINESS_EMAIL_BINDED starts an automatic session check, using the account name
                // as the email key and isReportLogin false. This refreshes currentLoginAccount
                // from the server without sending reports.
                if ("BUSINESS_EMAIL_BINDED".equals(errorCode)) {
                    checkAccountSessionId(activity, currentLoginAccount.getName(), currentLoginAccount.getUserid(), currentLoginAccount.getSessionid(), null, false);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                sendButton.start();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                sendButton.stop();
            }
        };
        // The user id comes from currentLoginAccount, and GlobalController's language is sent with
        // the email.
        AuthManager.bindEmail(activity, currentLoginAccount.getUserid(), email, GlobalController.getInstance().getLanguage(), reponseHandler.setToast(true));
    }

    /**
     * 与Google Game 绑定
     *
     * @param activity
     * @param userid
     * @param ggaccesstoken
     */
    public void bindWithGoogleGames(final Activity activity, String userid, String ggaccesstoken, final boolean isFailedToast, boolean isFailedResend) {
        // isFailedToast controls the error toast, the waiting dialog and the onBindFailed
        // callback. isFailedResend turns on resending with a cap of 20 attempts.
        LogUtil.d(TAG, "账号绑定Google Plus");

        ApiResponseHandler guestBindHandler = new AccountHandler("userBindGooglePlus") {
            @Override
            protected void onParseAccountSuccess(Account accout) {
                LogUtil.d("ApiResponseHandler", "账号绑定GooglePlus成功");

                updateAccount(accout);
                SPUtil.saveLastLoginAccountToSp(activity, currentLoginAccount);
                AccountDBDao.getInstance(activity).insertOrUpdateAccount(currentLoginAccount);

                SPUtil.saveLastLoginBehavior(activity, PersistenceConstants.BEHAVIOR_GOOGLEPLUS);

                // 回调
                if (onBindCallback != null) {
                    // Google Play账号绑定成功回调
                    onBindCallback.onBindSuccess(currentLoginAccount.toIxriZaUserInfo());
                }
                if (onGoogleLoginListener != null) {
                    onGoogleLoginListener.onLoginSuccess();
                }

                SupportOfferSocial.reportRegister();
                activity.sendBroadcast(new Intent("com.usercenter.refresh"));
            }

            @Override
            protected void onRequestFailure(Throwable throwable, String errorCode, String errorMessage) {
                super.onRequestFailure(throwable, errorCode, errorMessage);
                // 此处是绑定失败回调
                if (isFailedToast) {
                    // 失败下发
                    if (onBindCallback != null) {
                        onBindCallback.onBindFailed();
                    }
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                // Without isFailedToast the bind runs without a waiting dialog.
                if (isFailedToast) {
                    WaitingUtil.show(activity, R.string.sdk_loading_tooltip);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (isFailedToast) {
                    WaitingUtil.dismiss();
                }
            }
        };

        // Both flags are applied after construction because they depend on the caller's arguments.
        guestBindHandler.setToast(isFailedToast);
        guestBindHandler.setIfFailIsResend(isFailedResend);
        // The 20-attempt cap is set only when resending is on; otherwise the handler's own default
        // stays.
        if (isFailedResend) {
            guestBindHandler.setResendMaxCount(20);
        }

        // AuthManager takes the Google token before the user id.
        AuthManager.googlePlusBind(activity, ggaccesstoken, userid, guestBindHandler);
    }

    public void registerWithGoogleGames(final Activity activity, String ggaccesstoken, final boolean isReload) {

        LogUtil.d(TAG, "GooglePlus注册");

        String deviceId = DeviceIdManager.getInstance().getCurrentDeviceId();

        ApiResponseHandler googlePlusRegHandler = new AccountHandler("Google注册") {
            @Override
            protected void onParseAccountSuccess(Account accout) {
                LogUtil.d("ApiResponseHandler", "GooglePlus注册成功");

                updateAccount(accout);
                SPUtil.saveLastLoginAccountToSp(activity, currentLoginAccount);
                AccountDBDao.getInstance(activity).insertOrUpdateAccount(currentLoginAccount);

                SPUtil.saveLastLoginBehavior(activity, PersistenceConstants.BEHAVIOR_GOOGLEPLUS);

                // This reload path does not call reloadGameByEmailOrFacebook, so unlike the email
                // and Facebook paths no Google sign-out or reload flag is set here.
                if (isReload && AuthController.getInstance().getReloadListener() != null) {
                    DialogSkipController.getInstance().onRelease();
                    GlobalController.getInstance().removeAllSdkActivity();
                    AuthController.getInstance().getReloadListener().onReload();
                }
                // The toast, login callback and reports run whether or not a reload happened.
                ToastUtil.showToastShort(activity, R.string.sdk_registration_completed_message);
                // User登录成功逻辑
                if (loginCallback != null) {
                    LogUtil.v("ApiResponseHandler", "LoginCallBack is not null, will invoke and the userid=" + currentLoginAccount.toIxriZaUserInfo().getUserId());

                    loginCallback.onLoginSuccess(currentLoginAccount.toIxriZaUserInfo());

                }

                // 注册成功就上报统计
                SupportOfferSocial.reportRegister();
                SupportOfferSocial.reportLogin(currentLoginAccount.getUserid());
            }

            @Override
            public void onStart() {
                super.onStart();
                WaitingUtil.show(activity, R.string.sdk_loading_tooltip);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                WaitingUtil.dismiss();
            }
        };

        AuthManager.googlePlusRegister(activity, deviceId, ggaccesstoken, googlePlusRegHandler.setToast(true));
    }

    /**
     * Follows loginWithFacebook, except that the optional dialog is dismissed during a reload, no
     * Google sign-out check runs, and the Google login listener fires on the non-reload branch.
     */
    public void loginWithGoogleGames(final Activity activity, String ggaccesstoken, final boolean isReload, final Dialog dialog) {

        LogUtil.d(TAG, "GooglePlus登录");

        String deviceId = DeviceIdManager.getInstance().getCurrentDeviceId();

        ApiResponseHandler googlePlusLoginHandler = new AccountHandler("Google登录") {
            @Override
            protected void onParseAccountSuccess(Account accout) {
                LogUtil.d("ApiResponseHandler", "GooglePlus登录成功");

                updateAccount(accout);
                SPUtil.saveLastLoginAccountToSp(activity, currentLoginAccount);
                AccountDBDao.getInstance(activity).insertOrUpdateAccount(currentLoginAccount);

                SPUtil.saveLastLoginBehavior(activity, PersistenceConstants.BEHAVIOR_GOOGLEPLUS);

                DialogSkipController.getInstance().dismissCurrentDialog();
                if(isReload) {
                    if (reloadListener != null) {
                        DialogSkipController.getInstance().onRelease();
                        GlobalController.getInstance().removeAllSdkActivity();
                        // The caller's dialog is closed only when a reload actually happens;
                        // otherwise it is left as it is.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        reloadListener.onReload();
                    }
                } else {
                    // A ThirdPartyLoginActivity host is finished before the listener, broadcast
                    // and toast, which still use the activity.
                    if (activity != null && activity instanceof ThirdPartyLoginActivity) {
                        activity.finish();
                    }
                    if (onGoogleLoginListener != null) {
                        onGoogleLoginListener.onLoginSuccess();
                    }
                    activity.sendBroadcast(new Intent("com.usercenter.refresh"));
                    ToastUtil.showToastShort(activity, R.string.sdk_logged_in_message);
                    // User登录成功逻辑
                    if (loginCallback != null) {
                        LogUtil.v("ApiResponseHandler", "LoginCallBack is not null, will invoke and the userid=" + currentLoginAccount.toIxriZaUserInfo().getUserId());

                        loginCallback.onLoginSuccess(currentLoginAccount.toIxriZaUserInfo());

                    }

                    // 上报注册登陆
                    SupportOfferSocial.reportRegister();
                    SupportOfferSocial.reportLogin(currentLoginAccount.getUserid());
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                WaitingUtil.show(activity, R.string.sdk_loading_tooltip);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                WaitingUtil.dismiss();
            }
        };

        AuthManager.googlePlusLogin(activity, deviceId, ggaccesstoken, googlePlusLoginHandler.setToast(true));
    }

    /**
     * 验证Google绑定状态
     * @param activity
     * @param userId IxriZa UserId
     * @param ggToken Google Token
     */
    public void checkGoogleStatus(final Activity activity, final String userId, final String ggToken) {
        LogUtil.d(TAG, "调用账号绑定或注册Google Plus");
        String deviceId = DeviceIdManager.getInstance().getCurrentDeviceId();

        // Asks the server to bind or register the Google token for this user and device. Success
        // saves the account, fires the Google login listener and sends a refresh broadcast.
        ApiResponseHandler accountHandler = new AccountHandler("验证Google绑定状态") {
            @Override
            protected void onParseAccountSuccess(Account accout) {
                LogUtil.d("ApiResponseHandler", "账号绑定或注册GooglePlus成功");
                updateAccount(accout);
                SPUtil.saveLastLoginAccountToSp(activity, currentLoginAccount);
                AccountDBDao.getInstance(activity).insertOrUpdateAccount(currentLoginAccount);

                SPUtil.saveLastLoginBehavior(activity, PersistenceConstants.BEHAVIOR_GOOGLEPLUS);
                // Goes through getInstance, which returns this same controller, so this reads the
                // same listener field as the other methods.
                if(AuthController.getInstance().getOnGoogleLoginListener() != null) {
                    AuthController.getInstance().getOnGoogleLoginListener().onLoginSuccess();
                }
                SupportOfferSocial.reportRegister();
                activity.sendBroadcast(new Intent("com.usercenter.refresh"));
            }

            @Override
            protected void onRequestFailure(Throwable throwable, String errorCode, String errorMessage) {
                super.onRequestFailure(throwable, errorCode, errorMessage);
                LogUtil.v("ApiResponseHandler", "验证错误，错误码为：" + errorCode);
                // BUSINESS_USER_GG_BOND opens GoogleTipDialog with the checked token, so the user
                // can choose whether to change which account is bound.
                if(errorCode.equals("BUSINESS_USER_GG_BOND")) {
                    // 用户已经绑定过Google账号，需要弹窗提示用户是否更换账号绑定关系
                    new GoogleTipDialog.Builder(activity)
                            .setCheckedGoogleToken(ggToken)
                            .build()
                            .show();
                }
            }
        };

        // Runs silently, with up to 20 resends.
        accountHandler.setToast(false);
        accountHandler.setIfFailIsResend(true);
        accountHandler.setResendMaxCount(20);

        AuthManager.checkGoogleStatus(activity, deviceId, ggToken, userId, accountHandler);
    }

    /**
     * 删除设备最近登录用户
     * @param context 上下文
     * @param userId IxriZa UserId
     */
    public void removeLatestLoginEmail(Context context, String userId) {
        LogUtil.d(TAG, "删除设备最近登录用户");
        String deviceId = DeviceIdManager.getInstance().getCurrentDeviceId();
        // The response body is ignored; only the request matters.
        ApiResponseHandler removeHandler = new ApiResponseHandler("removeLatestLogin") {
            @Override
            protected void onRealSuccess(String jsonString) {

            }
        };

        // No toast, no maintenance tip, and up to 5 resends, so any failure is invisible to the
        // user.
        removeHandler.setToast(false);
        removeHandler.setIsMaintenanceTip(false);
        removeHandler.setIfFailIsResend(true);
        removeHandler.setResendMaxCount(5);

        // Takes a Context rather than an Activity, so it can be called from outside the UI
        // screens.
        AuthManager.removeLatestLoginEmail(context, deviceId, userId, removeHandler);
    }

    public LoginCallback getLoginCallback() {
        return loginCallback;
    }

    /**
     * Replacing the callback drops the logging default installed by getInstance; passing null
     * makes the success paths skip the callback.
     */
    public void setLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public ReloadListener getReloadListener() {
        return reloadListener;
    }

    /**
     * Each reload path checks this listener again when a response arrives, so clearing it cancels
     * a reload that has not happened yet.
     */
    public void setReloadListener(ReloadListener reloadListener) {
        this.reloadListener = reloadListener;
    }

    /**
     * Read only by bindWithGoogleGames.
     */
    public void setOnBindCallback(OnBindCallback onBindCallback) {
        this.onBindCallback = onBindCallback;
    }

    /**
     * Checks the in-memory account only, unlike getCurrentAccountSessionId, which also falls back
     * to saved data.
     */
    public boolean isHaveSessionId() {
        return currentLoginAccount != null && !TextUtils.isEmpty(currentLoginAccount.getSessionid());
    }

    /**
     * Returns the in-memory session even when it is empty. Only when no account is in memory does
     * it fall back to the last account saved in SharedPreferences, and an empty saved session
     * there yields null.
     */
    public String getCurrentAccountSessionId() {
        if(currentLoginAccount != null) {
            return currentLoginAccount.getSessionid();
        }

        String sessionId = null;
        // Uses the game main activity from GlobalController as the Context for reading
        // SharedPreferences.
        Account account = SPUtil.getLastLoginAccountFromSp(GlobalController.getInstance().getGameMainActivity());
        if(account != null) {
            sessionId = account.getSessionid();
            if(!TextUtils.isEmpty(sessionId)) {
                return sessionId;
            }
        }
        return null;
    }

    /**
     * Returns null until an account is in memory; it does not read saved data.
     */
    public String getCurrentAccountUserId() {
        return currentLoginAccount != null ? currentLoginAccount.getUserid() : null;
    }

    // google ui callback
    public void setOnGoogleLoginListener(OnGoogleLoginListener onGoogleLoginListener) {
        // Set by the Google UI; the login, bind, status-check and session-check paths all read it.
        this.onGoogleLoginListener = onGoogleLoginListener;
    }

    public OnGoogleLoginListener getOnGoogleLoginListener() {
        return this.onGoogleLoginListener;
    }

    public void reloadGameByEmailOrFacebook() {
        // Signs out of Google and flags a game reload unless the account's Google id matches the
        // id Google is signed in with. For example, ggid "A" with Google on "A" does nothing,
        // while "A" with "B", or an empty ggid, signs out.
        if(TextUtils.isEmpty(currentLoginAccount.getGgid())) {
            GoogleController.getInstance().signOut();
            GlobalController.getInstance().setIsReloadGame(true);
        } else {
            // currentLoginAccount must be non-null here. If GoogleController returns null, equals
            // is false, so the sign-out path is taken.
            if(!currentLoginAccount.getGgid().equals(GoogleController.getInstance().getCurrentAuthAccountGoogleId())) {
                GoogleController.getInstance().signOut();
                GlobalController.getInstance().setIsReloadGame(true);
            }
        }
    }

    // google play使用的ui回调启动
    public interface OnGoogleLoginListener {
        /**
         * Takes no arguments; listeners read any account details from the controller.
         */
        void onLoginSuccess();
    }

}
