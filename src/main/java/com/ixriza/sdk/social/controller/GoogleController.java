/*
 * Drives one shared Google API client (Plus and Games) for sign-in, achievement unlocks and the
 * achievements screen. initGoogleGamesApi must build the client before connectToGoogle,
 * initializeGoogleGamesAuth or unlock calls can do anything. Each successful connection lands in
 * onConnected, which starts GetTokenTask to fetch an OAuth token in the background. The task then
 * hands the token to the login callback or starts a bind. The flags isOnlyAuth and
 * isLoginByDisplay, set by the entry point that started the connection, decide whether a spinner
 * shows, the callback fires, achievements open or a bind runs. Sign-in results must be forwarded
 * to onActivityResult so a granted sign-in reconnects and a refusal is remembered.
 */
package com.ixriza.sdk.social.controller;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.ixriza.sdk.R;
import com.ixriza.sdk.common.utils.LogUtil;
import com.ixriza.sdk.common.utils.ToastUtil;
import com.ixriza.sdk.social.model.Account;
import com.ixriza.sdk.social.util.SPUtil;
import com.ixriza.sdk.social.util.WaitingUtil;

import java.io.IOException;

public class GoogleController implements GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks {

    private static final String   TAG              = GoogleController.class.getName();

    public static final String    SP_NAME          = "IxriZa_SP";

    /**
     * Preference key set to true in onActivityResult when the user declines sign-in;
     * initializeGoogleGamesAuth then skips connecting, and nothing here sets it back to false.
     */
    public static final String    SP_KEY_REFUSED_AUTH = "RefusedAuth";

    /**
     * Set by displayAchievement; while true, onConnected opens achievements, the token task shows
     * no spinner and may bind the account.
     */
    private boolean               isLoginByDisplay = false;

    /**
     * True only during initializeGoogleGamesAuth's silent sign-in, which suppresses both the
     * spinner and the login callback.
     */
    private boolean               isOnlyAuth       = false;

    /**
     * Request code passed to startResolutionForResult and matched in onActivityResult to recognize
     * the sign-in result.
     */
    private static final int      RC_SIGN_IN       = 9001;

    private static GoogleController googleController;

    private GoogleApiClient       mGoogleApiClient;

    private Activity              mActivity;

    private OnAuthCallBack        onAuthCallBack   = null;

    /**
     * Cleared at each connection and filled by GetTokenTask; juageIsNeedCheckGoogleStatus treats
     * null as not yet authorized.
     */
    private String                currnetAccessToken;

    /**
     * Receives the token from GetTokenTask, which can be null when the account name is empty or
     * the token fetch fails.
     */
    public interface OnAuthCallBack {

        void onLoginSuccess(String accessToken);
    };

    public static GoogleController getInstance() {
        if (googleController == null) {
            googleController = new GoogleController();
        }
        return googleController;
    }

    /**
     * Stored by unlockAchievement and read by doUnlock.
     */
    private String mAchievementId;

    /**
     * Counts delayed retries in juageIsNeedCheckGoogleStatus; retries continue while it is at most
     * 5.
     */
    private int    retryCount = 1;

    // 初始化
    public void initGoogleGamesApi(Activity activty) {
        // The activity is replaced on every call, but the client is built only once, so later
        // calls keep the first client.
        mActivity = activty;
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(Plus.API)
                    .addScope(Plus.SCOPE_PLUS_LOGIN)
                    .addApi(Games.API)
                    .addScope(Games.SCOPE_GAMES)
                    .build();
        }
    }

    /**
     * Requires initGoogleGamesApi to have built the client, otherwise the connect call throws.
     */
    public void connectToGoogle(Activity activity, OnAuthCallBack onAuthCallBack) {
        mActivity = activity;
        this.onAuthCallBack = onAuthCallBack;
        isOnlyAuth = false;
        // Disconnects any current session first, so connect goes through sign-in again and
        // onConnected fires afresh.
        signOut();
        // Google执行登录操作
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Reconnects straight away after any suspension.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Starts the sign-in resolution if one exists; its result comes back through
        // onActivityResult with RC_SIGN_IN.
        resolveConnectionFailure(mActivity, mGoogleApiClient, result, RC_SIGN_IN);
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        String mAccountName = Plus.AccountApi.getAccountName(mGoogleApiClient);
        LogUtil.v(TAG, "授权成功，授权的用户名为:" + (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null
                ? Plus.PeopleApi.getCurrentPerson(mGoogleApiClient).getName() : null));
        // Cleared before the background fetch, so a token from an earlier connection is never
        // reused while the new one is pending.
        currnetAccessToken = null;
        new GetTokenTask().execute(mAccountName);

        // The achievements screen opens right away, before the token task has finished.
        if (isLoginByDisplay) {
            doDisplay();
        }
    }

    // 解锁成就
    public void unlockAchievement(String achievementsId) {
        // Needs a current login account. The unlock runs only when its bound Google name is
        // non-empty, its bound id equals the authorized id and the client is connected.
        mAchievementId = achievementsId;
        LogUtil.v(TAG, "调用解锁成就");
        if (!TextUtils.isEmpty(AuthController.getInstance().getCurrentLoginAccount().getGgname())) {
            LogUtil.v(TAG, "已绑定Google，准备解锁");
            if (AuthController.getInstance().getCurrentLoginAccount().getGgid()
                    .equals(getCurrentAuthAccountGoogleId())) {
                LogUtil.v(TAG, "绑定的Google跟本地授权的Google一致");

                if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                    doUnlock();
                    LogUtil.v(TAG, "解锁成就成功");
                }
            } else {
                LogUtil.v(TAG, "绑定的Google跟本地授权的Google不一致，不执行解锁");
            }
        } else {
            LogUtil.v(TAG, "未绑定google，不执行解锁");
        }
    }

    /**
     * 成就解锁
     */
    public void doUnlock() {
        // Repeats the connection and id checks, so calling it directly is still guarded. Popups
        // attach to the game main activity's content view so the unlock banner shows over the
        // game.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            if (getCurrentAuthAccountGoogleId().equals(AuthController.getInstance().getCurrentLoginAccount().getGgid())) {
                Games.setViewForPopups(mGoogleApiClient, GlobalController.getInstance().getGameMainActivity()
                        .getWindow()
                        .getDecorView().findViewById(android.R.id.content));
                Games.Achievements.unlock(mGoogleApiClient, mAchievementId);
                LogUtil.v(TAG, "成就成功解锁");
            } else {
                LogUtil.v(TAG, "授权的账号跟绑定的账号不一致，不解锁成就");
            }
        }
    }

    /**
     * 成就打开
     */
    public void doDisplay() {
        // Notifies the login listener, then opens the achievements screen from the game main
        // activity with request code 9999, so its result goes to that activity rather than the
        // RC_SIGN_IN branch.
        if (AuthController.getInstance().getOnGoogleLoginListener() != null) {
            AuthController.getInstance().getOnGoogleLoginListener().onLoginSuccess();
        }
        GlobalController.getInstance().getGameMainActivity()
                .startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient),
                        9999);
    }

    /**
     * Inner class that reads and resets the outer flags and writes currnetAccessToken from its
     * background thread.
     */
    public class GetTokenTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner shows only for an explicit connectToGoogle login.
            if (isOnlyAuth == false && isLoginByDisplay == false) {
                WaitingUtil.show(mActivity, R.string.sdk_loading_tooltip);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String mAccountName = params[0];
            // Without an account name no token request is made and null is passed on.
            if (TextUtils.isEmpty(mAccountName)) {
                return null;
            }

            String scope = "oauth2:https://www.googleapis.com/auth/plus.login";
            try {

                // On IOException or GoogleAuthException the field stays null, which is then
                // returned.
                currnetAccessToken = GoogleAuthUtil.getToken(mActivity, mAccountName, scope);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (GoogleAuthException e) {
                e.printStackTrace();
            }
            return currnetAccessToken;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Silent sign-in never reaches the callback; with the display flow the callback was
            // already cleared.
            if (onAuthCallBack != null && isOnlyAuth == false) {
                onAuthCallBack.onLoginSuccess(result);
            }

            // Binds only in the display flow, and only when a token was obtained and the logged-in
            // account has no bound Google name.
            if (isLoginByDisplay == true && result != null
                    && AuthController.getInstance().getCurrentLoginAccount() != null
                    && TextUtils.isEmpty(AuthController.getInstance().getCurrentLoginAccount()
                            .getGgname())) {
                LogUtil.v(TAG, "打开成就并当前账号还未绑定google，执行异步绑定");
                AuthController.getInstance().bindWithGoogleGames(mActivity,
                        AuthController.getInstance().getCurrentAccountUserId(),
                        currnetAccessToken, false, true);
            }

            // Resets both flags so the next connection behaves like a plain login unless an entry
            // point sets them again.
            isLoginByDisplay = false;
            isOnlyAuth = false;
        }

    }

    /**
     * True only when the logged-in account has a bound Google name and the client is connected;
     * the bound and authorized ids are not compared.
     */
    public boolean isLoginByGoogle() {
        if (AuthController.getInstance().getCurrentLoginAccount() != null) {
            String bindedGoogleName = AuthController.getInstance().getCurrentLoginAccount().getGgname();
            if (!TextUtils.isEmpty(bindedGoogleName) && mGoogleApiClient != null
                    && mGoogleApiClient.isConnected()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Signs out of Games before disconnecting; when not connected it only logs.
     */
    public void signOut() {
        LogUtil.v(TAG, "执行Google登出");
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            Games.signOut(mGoogleApiClient);
            mGoogleApiClient.disconnect();
            LogUtil.v(TAG, "Google有登录，登出成功");
        } else {
            LogUtil.v(TAG, "Google没登录，没必要登出");
        }
    }

    /**
     * Silent sign-in. A cached account with type "01" connects unless a refusal was stored.
     * Another type connects only if it has a bound Google name, and no cached account behaves like
     * the "01" case. With a null client no case connects.
     */
    public void initializeGoogleGamesAuth(Activity activity) {
        onAuthCallBack = null;
        isOnlyAuth = true;
        LogUtil.v(TAG, "读缓存");
        Account cacheAccount = SPUtil.getLastLoginAccountFromSp(activity);
        if (cacheAccount != null) {
            // 有数据
            LogUtil.v(TAG, "缓存有数据");
            if (cacheAccount.getUsertype().equals("01")) {
                // 是游客账号，需要去判断游客是否已经授权过
                LogUtil.v(TAG, "是游客账号");
                boolean isRefuseAuthed = SPUtil.getBooleanFromSP(activity, SP_KEY_REFUSED_AUTH);
                if (!isRefuseAuthed) {
                    // 游客未拒绝过授权，那么执行授权
                    if (mGoogleApiClient != null) {
                        mGoogleApiClient.connect();
                    }
                } else {
                    // 已经拒绝过授权，不授权
                    LogUtil.v(TAG, "已拒绝过授权，不授权");
                }
            } else {
                // 账号不是游客账号，直接判断是否绑定过Google
                if (!TextUtils.isEmpty(cacheAccount.getGgname())) {
                    // 已绑定，执行授权
                    LogUtil.v(TAG, "是正式账号并已绑定google，执行授权");
                    if (mGoogleApiClient != null) {
                        mGoogleApiClient.connect();
                    }
                } else {
                    // 未绑定Google，不执行授权
                    LogUtil.v(TAG, "是正式账号并未绑定google，不执行授权");
                }
            }
        } else {
            // 缓存无数据
            LogUtil.v(TAG, "缓存无数据");
            LogUtil.v(TAG, "是游客，授权");
            boolean isRefuseAuthed = SPUtil.getBooleanFromSP(activity, SP_KEY_REFUSED_AUTH);
            if (!isRefuseAuthed) {
                LogUtil.v(TAG, "未拒绝过授权，授权");
                // 游客未拒绝过授权，那么执行授权
                if (mGoogleApiClient != null) {
                    mGoogleApiClient.connect();
                }
            } else {
                // 已经拒绝过授权，不授权
                LogUtil.v(TAG, "已拒绝过授权，不授权");
            }
        }
    }

    /**
     * The reload flag is consumed here: it is reset to false on both branches, so only one check
     * follows a reload.
     */
    public void checkAccountIsConsistent(final Activity activity, final Account account) {
        LogUtil.v(TAG, "是否是重新加载游戏");
        boolean isBySwitchAccount = GlobalController.getInstance().isReloadGame();
        if (isBySwitchAccount) {
            // 是重新加载，不需判断Google状态
            LogUtil.v(TAG, "是重新加载游戏，不做任何操作");
        } else {
            // 不是重新加载，判断Google状态
            LogUtil.v(TAG, "不是重新加载游戏");
            juageIsNeedCheckGoogleStatus(activity, account);
        }
        LogUtil.v(TAG, "重置状态");
        GlobalController.getInstance().setIsReloadGame(false);

    }

    private void juageIsNeedCheckGoogleStatus(final Activity activity, final Account account) {
        LogUtil.v(TAG, "初始化是否有授权过google");
        // Authorization counts as done only when connected and the token task has already stored a
        // token.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected() && currnetAccessToken != null) {
            // 有授权过google
            LogUtil.v(TAG, "初始化有授权过google");
            // The server check is skipped only when the account is bound and its id matches the
            // authorized one; otherwise it runs with the current token.
            if (!TextUtils.isEmpty(account.getGgname())
                    && !TextUtils.isEmpty(account.getGgid())
                    && account.getGgid().equals(getCurrentAuthAccountGoogleId())) {
                // 当前账号已绑定google并且跟本地授权的google账号一致，不做任何操作
                LogUtil.v(TAG, "当前账号已绑定google并且跟本地授权的google账号一致，不做任何操作");
            } else {
                // 当前账号未绑定google或绑定的google跟本地授权不一致
                LogUtil.v(TAG, "当前账号未绑定google或绑定的google跟本地授权不一致，去验证");
                // Sends the token fetched for the current connection.
                AuthController.getInstance().checkGoogleStatus(activity, account.getUserid(), currnetAccessToken);
            }
        } else {
            // 没有授权过google
            LogUtil.v(TAG, "初始化没有授权过google");

            // 延时2s发送重试
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Each delayed run re-checks and schedules the next one while the count is at
                    // most 5. From 1, this gives five retries at 2000 ms intervals. The sixth run
                    // resets the count to 0.
                    if (retryCount <= 5) {
                        juageIsNeedCheckGoogleStatus(activity, account);
                        LogUtil.v(TAG, "第" + retryCount + "次重试");
                        retryCount++;
                    } else {
                        // 本次重试完毕，重置重试次数
                        retryCount = 0;
                    }
                }
            }, 2000);
        }
    }

    /**
     * When not connected, it marks the display flow, clears the callback and connects; onConnected
     * then opens achievements once sign-in completes.
     */
    public void displayAchievement() {
        LogUtil.v(TAG, "打开成就");
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            // 用户已授权
            LogUtil.v(TAG, "已授权google，直接打开成就");
            doDisplay();
        } else {
            // 用户未授权
            LogUtil.v(TAG, "未授权google，授权");
            isLoginByDisplay = true;
            onAuthCallBack = null;
            initGoogleGamesApi(GlobalController.getInstance().getGameMainActivity());
            // initGoogleGamesApi builds the client if needed, so it is non-null here.
            mGoogleApiClient.connect();
        }
    }

    public String getCurrentAuthAccountGoogleId() {
        String googleid = null;
        // Returns null unless connected with a current person. Callers invoking equals on the
        // result rely on a connected check first.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()
                && Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {
            googleid = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient).getId();
        }
        return googleid;
    }

    /** A helper method to resolve the current ConnectionResult error. */
    public boolean resolveConnectionFailure(Activity activity, GoogleApiClient client, ConnectionResult result,
            int requestCode) {
        // Returns true once a resolution intent is started. It returns false when there is no
        // resolution, with nothing else done, or when sending fails, after reconnecting to get a
        // fresh result.
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(activity, requestCode);
                return true;
            } catch (IntentSender.SendIntentException e) {
                // The intent was canceled before it was sent.  Return to the default
                // state and attempt to connect to get an updated ConnectionResult.
                client.connect();
                return false;
            }
        }
        return false;
    }

    /**
     * The host activity must forward its results here. RESULT_OK reconnects; any other code stores
     * the refusal in the game main activity's preferences, clears both flags and shows a toast.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            if (resultCode == Activity.RESULT_OK) {
                mGoogleApiClient.connect();
            } else {
                // 用户拒绝了授权
                SPUtil.putBooleanToSP(GlobalController.getInstance().getGameMainActivity(),
                        SP_KEY_REFUSED_AUTH, true);

                isOnlyAuth = false;
                isLoginByDisplay = false;
                ToastUtil.showToastShort(mActivity, R.string.sdk_google_connection_failed_message);
            }
        }
    }
}
