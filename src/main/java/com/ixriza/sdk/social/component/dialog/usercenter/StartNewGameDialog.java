/*
 * Reuses the sign-up layout as a start-new-game form. onCreate retitles it, hides the login link
 * and restyles the create button; onClick closes the keyboard, validates the typed email and
 * password in order, and on success hands them, together with the SendButton, to AuthController.
 * The fields set in onCreate are what onClick reads, so the dialog must be shown before any tap
 * can reach it.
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
import com.ixriza.sdk.common.utils.ToastUtil;
import com.ixriza.sdk.social.base.BaseDialog;
import com.ixriza.sdk.social.component.button.SendButton;
import com.ixriza.sdk.social.controller.AuthController;
import com.ixriza.sdk.social.util.StringUtil;
import com.ixriza.sdk.social.util.TelephoneUtil;

/**
 * Start a new game on a fresh email account: the sign-up form, registering with reload, so the
 * game restarts on the new account. Reached from SelectAccountTypeActivity (start new game, email).
 */
public class StartNewGameDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Kept as fields because onClick reads the text and passes the button on after onCreate has
     * run; they are null before onCreate.
     */
    private EditText etUsername;
    private EditText etPassword;
    private SendButton btnCreateAccount;

    public StartNewGameDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ixriza_dialog_usercenter_signup);

        etUsername = (EditText) findViewById(R.id.etUsername);
        etPassword = (EditText) findViewById(R.id.etPassword);
        btnCreateAccount = (SendButton) findViewById(R.id.btnCreateAccount);
        TextView ivTitle = (TextView) findViewById(R.id.ivTitle);
        // Logging in to an old account is the switch-account path, not this one.
        findViewById(R.id.tvLogin).setVisibility(View.GONE);

        // The title is framed by a dot on each side, for example a title Foo shows as ・Foo・.
        ivTitle.setText("・" + activity.getString(R.string.sdk_start_a_new_game_for_email_title) + "・");
        btnCreateAccount.setText(activity.getText(R.string.sdk_start_a_new_game_button));
        btnCreateAccount.setTextColor(Color.WHITE);
        btnCreateAccount.setLoadingImageResource(R.drawable.ixriza_loading_light);
        btnCreateAccount.setTextSize(14);
        btnCreateAccount.setLoadingDrawablePadding(10);

        btnCreateAccount.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnCreateAccount) {
            // The keyboard closes before any check, so it closes even when validation fails and a
            // toast is shown.
            TelephoneUtil.closeInput(getWindow().getDecorView());

            // Text is taken as typed, untrimmed, so a lone space passes the blank check and is
            // caught only by the format check.
            String email = etUsername.getText().toString();
            String password = etPassword.getText().toString();

            // The same checks as SignupDialog, stopping at the first failure.
            if (TextUtils.isEmpty(email))
                ToastUtil.showToastShort(activity, R.string.sdk_email_cannot_be_blank_message);
            else if (TextUtils.isEmpty(password))
                ToastUtil.showToastShort(activity, R.string.sdk_password_cannot_be_blank_message);
            else if (!StringUtil.isEmailValid(email))
                ToastUtil.showToastShort(activity, R.string.sdk_email_format_invalid_message);
            else if (!StringUtil.isPasswordValid(password))
                ToastUtil.showToastShort(activity, R.string.sdk_password_out_of_range_message);
            else {
                // Reached only when all four checks pass; the activity given to the constructor
                // serves as the context, and the button goes along with the credentials.
                AuthController.getInstance().registerWithEmail(activity, email, password, btnCreateAccount, true);
            }
        }
    }
}
