/*
 * Dialog that lets the signed-in user bind an email address. On creation it shows the layout,
 * styles the send button and fills the field with the current login account's name. Pressing send
 * closes the soft keyboard, checks the text locally, and only a non-empty, well-formed address is
 * handed to AuthController together with the button.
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
 * 邮箱绑定页
 */
public class BindEmailDialog extends BaseDialog {

    private EditText etEmail;

    private SendButton btnDone;

    private TextView ivTitle;

    public BindEmailDialog(Activity activity) {
        super(activity);
    }

    /**
     * Needs AuthController to have a current login account, because its name is read here without
     * a null check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ixriza_dialog_usercenter_verify_email);
        etEmail = (EditText) findViewById(R.id.etEmail);
        btnDone = (SendButton) findViewById(R.id.btnDone);
        ivTitle = (TextView) findViewById(R.id.ivTitle);
        // The title is the localized verification title wrapped in "・" marks on both sides.
        ivTitle.setText("・" + activity.getString(R.string.sdk_email_verification_title) + "・");
        btnDone.setText(activity.getText(R.string.sdk_send_button));
        btnDone.setTextSize(14);
        btnDone.setTextColor(Color.WHITE);
        btnDone.setLoadingImageResource(R.drawable.ixriza_loading_light);
        btnDone.setLoadingDrawablePadding(10);

        // The field starts with the account name, so the user can send it unchanged or edit it
        // first.
        String defaultEmail = AuthController.getInstance().getCurrentLoginAccount().getName();
        etEmail.setText(defaultEmail);

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TelephoneUtil.closeInput(getWindow().getDecorView());
                String email = etEmail.getText().toString();
                // Checks run in order: an empty field gives the blank message, and a non-empty
                // value that fails StringUtil.isEmailValid gives the format message. Neither case
                // reaches the controller.
                if (TextUtils.isEmpty(email)) {
                    ToastUtil.showToastShort(activity, R.string.sdk_email_cannot_be_blank_message);
                } else if (!StringUtil.isEmailValid(email)) {
                    ToastUtil.showToastShort(getContext(), R.string.sdk_email_format_invalid_message);
                } else {
                    // The SendButton is passed along with the address, so the controller has the
                    // button that started the request.
                    AuthController.getInstance().bindWithEmail(activity,email,btnDone);
                }
            }
        });
    }
}
