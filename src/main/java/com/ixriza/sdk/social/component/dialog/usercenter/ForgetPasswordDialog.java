/*
 * Dialog where the user enters an email to receive a password-reset verification code. It can be
 * opened from the login dialog or from the account-switch flow, and that origin is kept in
 * currentType. The origin sets whether the dialog is cancelable. It also sets which dialog the
 * login link and the back key return to. It is passed on to AuthController when a code is
 * requested.
 */
package com.ixriza.sdk.social.component.dialog.usercenter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.common.dao.AccountDBDao;
import com.ixriza.sdk.common.utils.ToastUtil;
import com.ixriza.sdk.social.base.BaseDialog;
import com.ixriza.sdk.social.component.button.SendButton;
import com.ixriza.sdk.social.controller.AuthController;
import com.ixriza.sdk.social.controller.DialogSkipController;
import com.ixriza.sdk.social.util.StringUtil;
import com.ixriza.sdk.social.util.TelephoneUtil;

/**
 * 账户忘记密码页
 */
public class ForgetPasswordDialog extends BaseDialog implements View.OnClickListener {

    /**
     * 登陆页进来
     */
    public static final int TYPE_LOGIN = 1;

    /**
     * 切换界面进来
     */
    public static final int TYPE_SWITCH = 2;

    /**
     * 接收类型，区分从登录页，还是切换账号页进的
     */
    private int currentType;

    private EditText etEmail;

    private SendButton btnSend;

    private TextView tvLogin;

    private TextView ivTitle;

    public ForgetPasswordDialog(Activity activity, int forgetPasswordDialogType) {
        super(activity);
        currentType = forgetPasswordDialogType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ixriza_dialog_usercenter_forgetpassword);
        // When opened from the login dialog the dialog cannot be cancelled, although back is still
        // routed by onBackPressed below.
        if (currentType == TYPE_LOGIN) {
            setCancelable(false);
        } else {
            setCancelable(true);
        }
        etEmail = (EditText) findViewById(R.id.etEmail);
        btnSend = (SendButton) findViewById(R.id.btnSend);
        tvLogin = (TextView) findViewById(R.id.tvLogin);
        // Only the paint flags change here; the text and click behaviour are unaffected.
        tvLogin.getPaint().setFlags(8);
        ivTitle = (TextView) findViewById(R.id.ivTitle);
        ivTitle.setText("・" + activity.getString(R.string.sdk_reset_password_title) + "・");
        btnSend.setText(activity.getText(R.string.sdk_send_button));
        btnSend.setTextColor(Color.WHITE);
        btnSend.setTextSize(14);
        btnSend.setLoadingImageResource(R.drawable.ixriza_loading_light);
        btnSend.setLoadingDrawablePadding(10);
        btnSend.setTextBold(true);
        btnSend.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnSend) {
            // The keyboard is closed before validation, so a toast is not hidden behind it.
            TelephoneUtil.closeInput(getWindow().getDecorView());

            String email = etEmail.getText().toString();
            // An empty address or one failing StringUtil.isEmailValid gets a toast and no request
            // is sent.
            if (TextUtils.isEmpty(email)) {
                ToastUtil.showToastShort(activity, R.string.sdk_email_cannot_be_blank_message);
            } else if (!StringUtil.isEmailValid(email)) {
                ToastUtil.showToastShort(activity, R.string.sdk_email_format_invalid_message);
            } else {
                // currentType is passed through so the controller knows where the user came from.
                // The button is passed so the controller has the view that started the send.
                AuthController.getInstance().sendVerifyCodeToEmail(activity,email,null,currentType,btnSend);
            }
        } else if (view.getId() == tvLogin.getId()) {
            // From login, the login dialog is rebuilt with the current stored email accounts. Any
            // other type goes to the switch-account dialog.
            if (currentType == TYPE_LOGIN) {
                DialogSkipController.getInstance().skipToLoginDialog(activity, AccountDBDao.getInstance(activity).getEmailAccountList(),false);
            } else {
                DialogSkipController.getInstance().skipToSwicthAccountDialog(activity);
            }
        }
    }

    /**
     * Replaces the default back behaviour without calling super. Back moves to the origin dialog
     * instead of plainly closing this one, using the same routing as the login link.
     */
    @Override
    public void onBackPressed() {
        if (currentType == TYPE_LOGIN) {
            DialogSkipController.getInstance().skipToLoginDialog(activity, AccountDBDao.getInstance(activity).getEmailAccountList(),false);
        } else {
            DialogSkipController.getInstance().skipToSwicthAccountDialog(activity);
        }
    }
}
