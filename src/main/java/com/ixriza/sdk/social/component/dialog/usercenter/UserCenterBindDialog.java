/*
 * Shows a dialog that attaches an email and password to the current account. Tapping the done
 * button checks the input locally and then sends a bind request. The request uses the user id that
 * AuthController holds as current at that moment. Closing the dialog in any way also stops the
 * button.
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

public class UserCenterBindDialog extends BaseDialog implements View.OnClickListener {
	private TextView ivTitle;
    private EditText etEmail;
    private EditText etPwd_ed;
    private SendButton btnDone;

    public UserCenterBindDialog(Activity activity) {
        super(activity);
        // A touch outside the dialog closes it, which goes through dismiss and stops the button.
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ixriza_dialog_usercenter_bind_account);

        etEmail = (EditText) findViewById(R.id.etEmail);
        btnDone = (SendButton) findViewById(R.id.btnDone);
        etPwd_ed = (EditText)findViewById(R.id.etPwd_ed);
        ivTitle = (TextView) findViewById(R.id.ivTitle);

        ivTitle.setText("・"+activity.getString(R.string.sdk_bind_account_for_email_title)+"・");

        btnDone.setTextColor(Color.WHITE);
        btnDone.setLoadingImageResource(R.drawable.ixriza_loading_light);
        btnDone.setLoadingDrawablePadding(10);
        btnDone.setText(activity.getText(R.string.sdk_bind_button));
        btnDone.setTextSize(14);
        btnDone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnDone) {
            // The keyboard is hidden before validation. The checks run in order (blank email,
            // blank password, email format, password range), and each failure shows one toast and
            // sends nothing.
            TelephoneUtil.closeInput(getWindow().getDecorView());
            String email = etEmail.getText().toString();
            String pwd = etPwd_ed.getText().toString();
            if (TextUtils.isEmpty(email)) {
                ToastUtil.showToastShort(activity, R.string.sdk_email_cannot_be_blank_message);
            }else if (TextUtils.isEmpty(pwd)) {
                ToastUtil.showToastShort(activity, R.string.sdk_password_cannot_be_blank_message);
            } else if (!StringUtil.isEmailValid(email)) {
                ToastUtil.showToastShort(getContext(), R.string.sdk_email_format_invalid_message);
            } else if(!StringUtil.isPasswordValid(pwd)){
                ToastUtil.showToastShort(activity, R.string.sdk_password_out_of_range_message);
            } else {
                // The user id is read at click time, so the bind goes to whichever account is
                // current when the button is pressed.
                String userid = AuthController.getInstance().getCurrentAccountUserId();
                AuthController.getInstance().guestBindWithEmail(activity,userid,email,pwd,btnDone);
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after the dialog closes, so the button is stopped whether the dialog is closed by
        // code or by an outside touch.
        btnDone.stop();
    }
}
