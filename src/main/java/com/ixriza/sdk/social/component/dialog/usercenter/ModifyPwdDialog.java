/*
 * Shows a change-password dialog with fields for the current password, a new password and its
 * repeat, plus a save button. A click on save runs modify, which hides the keyboard, checks the
 * three entries in a fixed order and shows a short toast for the first failure. Only when every
 * check passes are the current and new passwords handed to AuthController.changePassword, together
 * with the save button.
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

public class ModifyPwdDialog extends BaseDialog {
    private TextView ivTitle;
    private EditText etPassword;
    private EditText etNewPassword;
    private EditText etReNewPassword;
    private SendButton btnDone;

    public ModifyPwdDialog(Activity activity) {
        super(activity);
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ixriza_dialog_usercenter_changepassword);

        etPassword = (EditText) findViewById(R.id.etPassword);
        etNewPassword = (EditText) findViewById(R.id.etNewPassword);
        etReNewPassword = (EditText) findViewById(R.id.etReNewPassword);
        // btnDone is later passed to the controller along with the passwords. Its loading image
        // and padding are set here, before any click.
        btnDone = (SendButton) findViewById(R.id.btnDone);
        ivTitle = (TextView) findViewById(R.id.ivTitle);
        // The title is framed by a dot on each side, the same pattern the other user-center
        // dialogs here use.
        ivTitle.setText("・" + activity.getString(R.string.sdk_change_password_title) + "・");
        btnDone.setText(activity.getText(R.string.sdk_save_button));
        btnDone.setTextColor(Color.WHITE);
        btnDone.setTextSize(14);
        btnDone.setLoadingImageResource(R.drawable.ixriza_loading_light);
        btnDone.setLoadingDrawablePadding(10);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modify();
            }
        });
    }

    public void modify() {

    	//修改密码的时候要求当前密码不为空，新密码不为空， 重复输入的新密码不为空。
        TelephoneUtil.closeInput(getWindow().getDecorView());

        // The keyboard has already been hidden, so it closes whether validation passes or fails.
        String oldpwd = etPassword.getText().toString();
        String newpwd = etNewPassword.getText().toString();
        String newrepwd = etReNewPassword.getText().toString();

        // Blank checks run first, in field order, so an empty field is reported before any
        // validity problem. For example, current "abc" with an empty new password gives the
        // new-password-blank toast even if "abc" would fail isPasswordValid.
        if (TextUtils.isEmpty(oldpwd)) {
            ToastUtil.showToastShort(activity, R.string.sdk_current_password_cannot_be_blank_message);
        } else if (TextUtils.isEmpty(newpwd)) {
            ToastUtil.showToastShort(activity, R.string.sdk_new_password_cannot_be_blank_message);
        } else if (TextUtils.isEmpty(newrepwd)) {
            ToastUtil.showToastShort(activity, R.string.sdk_reenter_password_cannot_be_blank_message);
        } else if (!StringUtil.isPasswordValid(oldpwd)) {
            ToastUtil.showToastShort(activity, R.string.sdk_password_out_of_range_message);
        } else if (!StringUtil.isPasswordValid(newpwd)) {
            ToastUtil.showToastShort(activity, R.string.sdk_password_out_of_range_message);
        } else if (!StringUtil.isPasswordValid(newrepwd)) {
            ToastUtil.showToastShort(activity, R.string.sdk_password_out_of_range_message);
        } else if (!newpwd.equals(newrepwd)) {
            ToastUtil.showToastShort(activity, R.string.sdk_passwords_do_not_match_message);
        } else{
            // The repeated entry is not sent; it only serves the match check above.
            AuthController.getInstance().changePassword(activity, oldpwd, newpwd, btnDone);
        }
    }
}
