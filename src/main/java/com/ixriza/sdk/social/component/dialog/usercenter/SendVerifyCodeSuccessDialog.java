/*
 * Shows a notice that the verification code was sent, with one OK button, and it does not close on
 * an outside touch. OK opens the reset-password dialog through DialogSkipController, using the
 * email and forgetPwdType given to the constructor, and then dismisses this notice.
 */
package com.ixriza.sdk.social.component.dialog.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.social.base.BaseDialog;
import com.ixriza.sdk.social.controller.DialogSkipController;

public class SendVerifyCodeSuccessDialog extends BaseDialog {

	private Button btnOk;
	private TextView warn_text_tv;
	private String email;
	private int forgetPwdType;
	
	public SendVerifyCodeSuccessDialog(Activity activity, String email, int forgetPwdType) {
		super(activity);
		this.email = email;
		this.forgetPwdType = forgetPwdType;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ixriza_dialog_usercenter_resetpwd_sendverify);
		btnOk = (Button) findViewById(R.id.btnOk);
		warn_text_tv = (TextView) findViewById(R.id.warn_text_tv);
		warn_text_tv.setText(R.string.sdk_verification_code_has_been_sent_message);
		setCanceledOnTouchOutside(false);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The next dialog is requested before this one is dismissed, so the reset dialog
				// is already on its way when the notice closes.
				DialogSkipController.getInstance().skipToResetPasswordDialog(activity, email, forgetPwdType);
				dismiss();
			}
		});

	}
}
