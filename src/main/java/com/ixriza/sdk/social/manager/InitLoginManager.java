/*
 * Chooses how the SDK signs a player in at startup, based on the last account saved in shared
 * preferences. doLogin runs logicWithVersion2, which loads the account lists once and then
 * branches. With no saved account, guestLocalLogin builds a device-id account. A saved account of
 * user type "01", the type createGuestInfoByDeviceId assigns, reports success and then calls the
 * guest login or register endpoint. Any other account logs in automatically only while its session
 * is valid; otherwise the email login dialog or the third-party login screen opens.
 */
package com.ixriza.sdk.social.manager;

import android.app.Activity;

import com.ixriza.sdk.common.dao.AccountDBDao;
import com.ixriza.sdk.common.manager.DeviceIdManager;
import com.ixriza.sdk.common.utils.LogUtil;
import com.ixriza.sdk.social.constants.PersistenceConstants;
import com.ixriza.sdk.social.controller.AuthController;
import com.ixriza.sdk.social.controller.DialogSkipController;
import com.ixriza.sdk.social.controller.GoogleController;
import com.ixriza.sdk.social.controller.UserCenterActivitySkipController;
import com.ixriza.sdk.social.main.setting.IxriZaUserInfo;
import com.ixriza.sdk.social.model.Account;
import com.ixriza.sdk.social.util.SPUtil;

import java.util.ArrayList;

public class InitLoginManager {

    private static final String TAG = InitLoginManager.class.getName();
    private static InitLoginManager instance = null;

    /**
     * Read fresh on each logicWithVersion2 call; null means nothing has been saved for this game,
     * and that selects the local guest path.
     */
    private Account laseAccountInSp;
    private Activity activity;
    /**
     * Both lists are loaded from AccountDBDao on first use and then reused by the singleton, so
     * later database changes are not seen here.
     */
    private ArrayList<Account> mAllAccountList;
    private ArrayList<Account> mEmailAccoutList;

    /**
     * Every call returns the same object and replaces the kept Activity with the caller's
     * argument.
     */
    public static InitLoginManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new InitLoginManager(activity);
        } else {
            instance.activity = activity;
        }
        return instance;
    }

    private InitLoginManager(Activity activity) {
        this.activity = activity;
    }

    public void doLogin() {
        logicWithVersion2();
    }

    /**
     * 用户中心2.0版本启动逻辑
     */
    public void logicWithVersion2() {
        // Runs first because the email dialog branch below passes mEmailAccoutList.
        initAccoutData();
        laseAccountInSp = SPUtil.getLastLoginAccountFromSp(activity);
        try {
            LogUtil.v(TAG, "执行用户中心2.0逻辑");
            if (laseAccountInSp == null) {
                // 游戏没有用户登录
                LogUtil.v(TAG, "判断，该游戏SP里没有用户记录，是新游戏");
                LogUtil.v(TAG, "以游客身份登录");
                guestLocalLogin();
            } else {
                // 该游戏有成功登录过的账号
                LogUtil.v(TAG, "该游戏SP有用户记录");
                // Putting the constant first means a null user type does not throw; it falls
                // through to the regular-account branch.
                if ("01".equals(laseAccountInSp.getUsertype())) {
                    LogUtil.v(TAG, "最后一次登录账号是游客,执行游客登录");
                    // 获取游客信息
                    final IxriZaUserInfo info = laseAccountInSp.toIxriZaUserInfo();
                    // userSession
                   AuthController.getInstance().setCurrentLoginAccount(laseAccountInSp);

                    if (AuthController.getInstance().getLoginCallback() != null) {
                        AuthController.getInstance().getLoginCallback()
                                .onLoginSuccess(info);
                    }
                    GoogleController.getInstance().checkAccountIsConsistent(activity, laseAccountInSp);
                    final String deviceId = DeviceIdManager.getInstance().getCurrentDeviceId();
                    // The preference flag picks the call: when true, loginWithGuest gets the saved
                    // user id and the current device id; when false, registerWithGuest gets only
                    // the user id.
                    if (SPUtil.getIsReportGuestId(activity)) {
                        LogUtil.v(TAG, "异步调用游客登录接口");
                        AuthController.getInstance().loginWithGuest(activity, info.getUserId(), deviceId);
                    } else {
                        LogUtil.v(TAG, "异步调用游客注册接口");
                        AuthController.getInstance().registerWithGuest(activity, info.getUserId());
                    }
                } else {
                    // 正式用户
                    LogUtil.v(TAG, "最后一次登录账号是正式账号,执行账号登录");
                    // Both checks must pass: checkTimeIsOverdue must be false and iscanloginnext
                    // true. If either fails, a login screen is shown instead of logging in
                    // automatically.
                    if (!laseAccountInSp.checkTimeIsOverdue() && laseAccountInSp.getIscanloginnext()) {
                        LogUtil.v(TAG, "最后一次登录账号Session未过期而且上次Session验证成功,执行自动登录");
                        IxriZaUserInfo info = laseAccountInSp.toIxriZaUserInfo();
                        AuthController.getInstance().setCurrentLoginAccount(laseAccountInSp);
                        AuthController.getInstance().getLoginCallback().onLoginSuccess(info);
                        // 后台验证是否session是可以用
                        AuthController.getInstance().checkAccountSessionId(activity,
                                laseAccountInSp.getName(),
                                laseAccountInSp.getUserid(),
                                laseAccountInSp.getSessionid(),
                                null,
                                true);
                        GoogleController.getInstance().checkAccountIsConsistent(activity, laseAccountInSp);
                    } else {
                        // 否则弹出用户中心对话框
                        LogUtil.v(TAG, "最后一次登帐账号Session已过期或上次Session验证失败,不执行自动登录,弹出对话框");
                       // Only a last behaviour equal to BEHAVIOR_EMAIL opens the email dialog with
                       // the cached email accounts; any other value opens the third-party login
                       // activity.
                       if (SPUtil.getLastLoginBehavior(activity) == PersistenceConstants.BEHAVIOR_EMAIL) {
                           DialogSkipController.getInstance().skipToLoginDialog(activity, mEmailAccoutList,false);
                       } else {
                           UserCenterActivitySkipController.skipToThirdPartyLoginActivity(activity,false);
                       }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from the branches above is reported to the caller as onLoginFailed.
            e.printStackTrace();
            AuthController.getInstance().getLoginCallback().onLoginFailed();
        }
    }

    /*
     * 游客本地登录逻辑
     *
     */
    public void guestLocalLogin() {
        // The device id doubles as the guest user id, so loginWithGuest receives it for both
        // arguments.
        String deviceId = DeviceIdManager.getInstance().getCurrentDeviceId();
        Account newAccount = this.createGuestInfoByDeviceId(deviceId);
        AuthController.getInstance().setCurrentLoginAccount(newAccount);
        if (SPUtil.getIsReportGuestId(activity)) {
            AuthController.getInstance().loginWithGuest(activity, deviceId, deviceId);
        } else {
            AuthController.getInstance().registerWithGuest(activity, deviceId);
        }
        // The success notification and the account-consistency check run only when a login
        // callback is registered; the account is saved to preferences either way.
        if (AuthController.getInstance().getLoginCallback() != null) {
            LogUtil.v(TAG, "LoginCallBack is not null, " +
                    "will invoke and the userid=" + newAccount.toIxriZaUserInfo().getUserId());
            AuthController.getInstance().getLoginCallback()
                    .onLoginSuccess(newAccount.toIxriZaUserInfo());
            GoogleController.getInstance().checkAccountIsConsistent(activity, newAccount);
        }
        // 设置SDK登录模式为游客
        SPUtil.saveLastLoginAccountToSp(activity, newAccount);
    }


    /**
     * Builds an account that is not saved here: empty email, image, session id and name, user type
     * "01", the device id as user id, iscanloginnext true, and the current epoch milliseconds as
     * last login time.
     */
    public Account createGuestInfoByDeviceId(String deviceId) {
        Account guestAccount = new Account();
        guestAccount.setIscanloginnext(true);
        guestAccount.setEmail("");
        guestAccount.setImage("");
        guestAccount.setSessionid("");
        guestAccount.setUserid(deviceId);
        guestAccount.setUsertype("01");
        guestAccount.setName("");
        guestAccount.setLastlogintime(System.currentTimeMillis());
        return guestAccount;
    }


    /**
     * A null result from the DAO leaves the field null, so the next call queries again.
     */
    private void initAccoutData() {
        if (mAllAccountList == null) {
            mAllAccountList = AccountDBDao.getInstance(activity).getAllAccountList();
        }

        if (mEmailAccoutList == null) {
            mEmailAccoutList = AccountDBDao.getInstance(activity).getEmailAccountList();
        }
    }
}
