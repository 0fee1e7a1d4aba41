/*
 * Shows an email sign-up dialog with email and password fields, a create-account button and an
 * underlined login link. Create validates the entries and calls AuthController.registerWithEmail.
 * The login link and the back key both open the login dialog, passing the email accounts stored by
 * AccountDBDao.
 */
package com.ixriza.sdk.social.component.dialog.usercenter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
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

public class SignupDialog extends BaseDialog implements View.OnClickListener {
    private EditText etUsername;
    private EditText etPassword;
    private SendButton btnCreateAccount;
    private TextView tvLogin;
    private TextView ivTitle;

    public SignupDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ixriza_dialog_usercenter_signup);
        // The dialog is marked not cancelable, and the back key is handled by the onBackPressed
        // override below.
        setCancelable(false);

        etUsername = (EditText) findViewById(R.id.etUsername);
        etPassword = (EditText) findViewById(R.id.etPassword);
        btnCreateAccount = (SendButton) findViewById(R.id.btnCreateAccount);
        tvLogin = (TextView) findViewById(R.id.tvLogin);
        // As in the reset dialog, setFlags leaves the underline as the only paint flag rather than
        // adding it to the existing ones.
        tvLogin.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        ivTitle = (TextView) findViewById(R.id.ivTitle);

        ivTitle.setText("・" + activity.getString(R.string.sdk_start_a_new_game_for_email_title) + "・");
        btnCreateAccount.setText(activity.getText(R.string.sdk_create_account_button));
        btnCreateAccount.setTextColor(Color.WHITE);
        btnCreateAccount.setLoadingImageResource(R.drawable.ixriza_loading_light);
        btnCreateAccount.setTextSize(14);
        btnCreateAccount.setLoadingDrawablePadding(10);

        btnCreateAccount.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvLogin){
            // The saved email account list is read from AccountDBDao at click time and passed with
            // false, the same arguments the back key uses.
            DialogSkipController.getInstance().skipToLoginDialog(activity, AccountDBDao.getInstance(activity).getEmailAccountList(), false);
        } else if (v.getId() == R.id.btnCreateAccount) {
            // The keyboard is closed before the checks, so it is hidden even when a toast follows.
            TelephoneUtil.closeInput(getWindow().getDecorView());

            String email = etUsername.getText().toString();
            String password = etPassword.getText().toString();

            // The blank checks for both fields come before the format checks. For example, email
            // "a@b" with an empty password shows the password-blank toast, not the email-format
            // one.
            if (TextUtils.isEmpty(email))
                ToastUtil.showToastShort(activity, R.string.sdk_email_cannot_be_blank_message);
            else if (TextUtils.isEmpty(password))
                ToastUtil.showToastShort(activity, R.string.sdk_password_cannot_be_blank_message);
            else if (!StringUtil.isEmailValid(email))
                ToastUtil.showToastShort(activity, R.string.sdk_email_format_invalid_message);
            else if (!StringUtil.isPasswordValid(password))
                ToastUtil.showToastShort(activity, R.string.sdk_password_out_of_range_message);
            else {
                // The create button, given its loading image in onCreate, is passed to the
                // controller along with the email and password.
                AuthController.getInstance().registerWithEmail(activity, email, password, btnCreateAccount, false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the superclass handling, back always leads to the login dialog with the same
        // arguments the login link uses.
        DialogSkipController.getInstance().skipToLoginDialog(activity, AccountDBDao.getInstance(activity).getEmailAccountList(), false);
    }
}
