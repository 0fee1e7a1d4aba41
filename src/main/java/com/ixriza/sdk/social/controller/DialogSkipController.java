/*
 * Shows the SDK's account and community dialogs one at a time. Each skipTo method first dismisses
 * the dialog shown last, then builds a fresh dialog from its arguments, shows it and records it as
 * currentDialog. The per-type fields keep the latest instance of each kind, but only currentDialog
 * is read again, by dismissCurrentDialog. onRelease closes the current dialog and drops every
 * stored reference. getInstance creates the singleton lazily with no lock.
 */
package com.ixriza.sdk.social.controller;

import android.app.Activity;
import android.view.View;

import com.ixriza.sdk.common.dao.AccountDBDao;
import com.ixriza.sdk.social.base.BaseDialog;
import com.ixriza.sdk.social.component.dialog.community.PostHandleDialog;
import com.ixriza.sdk.social.component.dialog.usercenter.BindEmailDialog;
import com.ixriza.sdk.social.component.dialog.usercenter.CommonTipDialog;
import com.ixriza.sdk.social.component.dialog.usercenter.CommonWarnDialog;
import com.ixriza.sdk.social.component.dialog.usercenter.ForgetPasswordDialog;
import com.ixriza.sdk.social.component.dialog.usercenter.LoginDialog;
import com.ixriza.sdk.social.component.dialog.usercenter.ModifyPwdDialog;
import com.ixriza.sdk.social.component.dialog.usercenter.OldGuestUpdateFailTipDialog;
import com.ixriza.sdk.social.component.dialog.usercenter.ResetPasswordDialog;
import com.ixriza.sdk.social.component.dialog.usercenter.SignupDialog;
import com.ixriza.sdk.social.component.dialog.usercenter.StartNewGameDialog;
import com.ixriza.sdk.social.component.dialog.usercenter.SwitchAccountDialog;
import com.ixriza.sdk.social.component.dialog.usercenter.UserCenterBindDialog;
import com.ixriza.sdk.social.model.Account;

import java.util.ArrayList;

/**
 * 控制Dialog的统一类
 */
public class DialogSkipController {

    private static DialogSkipController instance = null;
    private BaseDialog currentDialog; //当前显示的Dialog,调用dismissCurrentDialog清除弹出框
    /**
     * Each per-type field is overwritten with a new instance on every call of its skipTo method;
     * an old dialog is never reused or shown again.
     */
    private LoginDialog loginDialog;
    private SignupDialog signupDialog;
    private ForgetPasswordDialog forgetPasswordDialog;
    private ResetPasswordDialog resetPasswordDialog;
    private ModifyPwdDialog modifyPwdDialog;
    private BindEmailDialog bindEmailDialog;
    private UserCenterBindDialog userCenterBindDialog;
    private SwitchAccountDialog switchAccountDialog;
    private StartNewGameDialog startNewGameDialog;
    private CommonWarnDialog commonWarnDialog;
    private CommonTipDialog commonTipDialog;
    private OldGuestUpdateFailTipDialog oldGuestUpdateFailTipDialog;

    /**
     * Private so that getInstance is the only way to obtain the controller.
     */
    private DialogSkipController() {
    }

    /**
     * The first call builds the instance and every later call returns that same object.
     */
    public static DialogSkipController getInstance() {
        if (instance == null) {
            instance = new DialogSkipController();
        }
        return instance;
    }


    /**
     * @param activity
     * @param userList
     * @param isCancelable
     * @Description 跳转到登录页面
     */
    public void skipToLoginDialog(Activity activity, ArrayList<Account> userList, boolean isCancelable) {
        // Dismissing first keeps at most one SDK dialog on screen, because currentDialog still
        // points at the previous dialog until the new one is recorded below.
        dismissCurrentDialog();
        loginDialog = new LoginDialog(activity, userList, isCancelable);
        loginDialog.show();
        // Recording the new dialog lets the next skipTo call, or onRelease, close it.
        currentDialog = loginDialog;
    }

    /**
     * @param activity
     * @Description 跳转到注册页面
     */
    public void skipToSignupDialog(Activity activity) {
        dismissCurrentDialog();
        signupDialog = new SignupDialog(activity);
        signupDialog.show();
        currentDialog = signupDialog;
    }

    /**
     * @param activity
     * @param forgetPasswordDialogType
     * @Description 忘记密码页面
     */
    public void skipToForgetPasswordDialog(Activity activity, int forgetPasswordDialogType) {
        dismissCurrentDialog();
        // The type is passed through unchanged; the dialog itself decides what it means.
        forgetPasswordDialog = new ForgetPasswordDialog(activity, forgetPasswordDialogType);
        forgetPasswordDialog.show();
        currentDialog = forgetPasswordDialog;
    }

    /**
     * @param activity
     * @param email          邮箱需要带到重置密码页面
     * @param forgetPwdType
     * @Description 重置密码页面
     */
    public void skipToResetPasswordDialog(Activity activity, String email, int forgetPwdType) {
        dismissCurrentDialog();
        // The email and forget-password type gathered in the previous step are handed to the reset
        // dialog.
        resetPasswordDialog = new ResetPasswordDialog(activity, email, forgetPwdType);
        resetPasswordDialog.show();
        currentDialog = resetPasswordDialog;
    }

    /**
     * @param activity
     * @Description 跳转到用户中心绑定页
     */
    public void skipToUserCenterBindDialog(Activity activity) {
        dismissCurrentDialog();
        userCenterBindDialog = new UserCenterBindDialog(activity);
        userCenterBindDialog.show();
        currentDialog = userCenterBindDialog;
    }

    /**
     * @param activity
     * @Description 切换用户页面
     */
    public void skipToSwicthAccountDialog(Activity activity) {
        dismissCurrentDialog();
        // The account list is read from the local database on every call, so it includes accounts
        // saved since the dialog was last shown.
        ArrayList<Account> userList = AccountDBDao.getInstance(activity).getEmailAccountList();
        switchAccountDialog = new SwitchAccountDialog(activity, userList);
        switchAccountDialog.show();
        currentDialog = switchAccountDialog;
    }

    /**
     * @param activity
     * @Description 跳转到开始新游戏提示框页面
     */
    public void skipToStartNewGameDialog(Activity activity) {
        dismissCurrentDialog();
        startNewGameDialog = new StartNewGameDialog(activity);
        startNewGameDialog.show();
        currentDialog = startNewGameDialog;
    }

    /**
     * @param activity
     * @Description 跳转到显示警告信息
     */
    public void skipToCommonWarnDialog(Activity activity, int commonWarnDialogType) {
        dismissCurrentDialog();
        commonWarnDialog = new CommonWarnDialog(activity, commonWarnDialogType);
        commonWarnDialog.show();
        currentDialog = commonWarnDialog;
    }

    /**
     * @param activity
     * @Description 显示警告信息 传入标题和内容
     */
    public void skipToCommonWarnDialog(Activity activity, int commonWarnDialogType, String title, String desc, boolean isCancelable, View.OnClickListener onClickListener) {
        dismissCurrentDialog();
        commonWarnDialog = new CommonWarnDialog(activity, commonWarnDialogType, title, desc, isCancelable, onClickListener);
        commonWarnDialog.show();
        currentDialog = commonWarnDialog;
    }

    /**
     * @param activity
     * @Description 显示警告信息 传入标题和内容的资源id
     */
    public void skipToCommonWarnDialog(Activity activity, int commonWarnDialogType, int title, int desc, boolean isCancelable, View.OnClickListener onClickListener) {
        dismissCurrentDialog();
        // Resolves both resource ids to strings through the activity, then builds the dialog the
        // same way as the string overload.
        commonWarnDialog = new CommonWarnDialog(activity, commonWarnDialogType, activity.getString(title), activity.getString(desc), isCancelable, onClickListener);
        commonWarnDialog.show();
        currentDialog = commonWarnDialog;
    }

    /**
     * @param activity
     * @Description 跳转到修改密码页面
     */
    public void skipToModifyPasswordDialog(Activity activity) {
        dismissCurrentDialog();
        modifyPwdDialog = new ModifyPwdDialog(activity);
        modifyPwdDialog.show();
        currentDialog = modifyPwdDialog;
    }

    /**
     * @param activity
     * @Description 跳转到绑定邮件页面
     */
    public void skipToBindEmailDialog(Activity activity) {
        dismissCurrentDialog();
        bindEmailDialog = new BindEmailDialog(activity);
        bindEmailDialog.show();
        currentDialog = bindEmailDialog;
    }

    /**
     * @param activity
     * @Description 跳转到提示框页面
     */
    public void skipToCommonTipDialog(Activity activity, int commonTipDialogType) {
        dismissCurrentDialog();
        commonTipDialog = new CommonTipDialog(activity, commonTipDialogType);
        commonTipDialog.show();
        currentDialog = commonTipDialog;
    }

    /**
     * @param activity
     * @Description 跳转到老游客更新失败提示弹窗
     */
    public void skipToOldGuestUpdateFailTipDialog(Activity activity) {
        dismissCurrentDialog();
        oldGuestUpdateFailTipDialog = new OldGuestUpdateFailTipDialog(activity);
        oldGuestUpdateFailTipDialog.show();
        currentDialog = oldGuestUpdateFailTipDialog;
    }

    /**
     * 显示帖子操作弹窗
     *
     * @param activity
     * @param itemArray
     * @param onItemClickListener
     */
    public void skipToPostHandleDialog(Activity activity, String[] itemArray, PostHandleDialog.OnItemClickListener onItemClickListener) {
        dismissCurrentDialog();
        // This dialog is kept only in currentDialog, with no field of its own, so onRelease
        // reaches it only through currentDialog.
        PostHandleDialog postHandleDialog = new PostHandleDialog(activity, itemArray);
        // The listener is attached before show, so it is already in place when the items first
        // appear.
        postHandleDialog.setOnItemClickListener(onItemClickListener);
        postHandleDialog.show();
        currentDialog = postHandleDialog;
    }

    /**
     * currentDialog is left set, so calling this again dismisses the same dialog until a skipTo
     * call replaces it or onRelease clears it.
     */
    public void dismissCurrentDialog() {
        if (currentDialog != null)
            currentDialog.dismiss();
    }

    /**
     * 关闭当前Dialog并清除对各Dialog的引用
     */
    public void onRelease() {
        // The dismissal has to come before the nulling: once currentDialog is cleared, nothing is
        // left to close the visible dialog.
        dismissCurrentDialog();
        currentDialog = null;
        loginDialog = null;
        signupDialog = null;
        forgetPasswordDialog = null;
        resetPasswordDialog = null;
        userCenterBindDialog = null;
        switchAccountDialog = null;
        startNewGameDialog = null;
        commonWarnDialog = null;
        modifyPwdDialog = null;
        bindEmailDialog = null;
        commonTipDialog = null;
        oldGuestUpdateFailTipDialog = null;

    }


}
