package com.ixriza.sdk.social.component.dialog.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.ixriza.sdk.R;
import com.ixriza.sdk.social.base.BaseDialog;

/**
 * Tells the player that a verification mail was sent to the email just bound. OK closes it.
 */
public class SendVerifyEmailSuccessDialog extends BaseDialog {

    public SendVerifyEmailSuccessDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ixriza_dialog_usercenter_verify_email_sent);
        findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
