/*
 * Shows a reset-password dialog for a given email, where the user enters the emailed verification
 * code and a new password twice. A Timer thread posts message 1 every second to a Handler, whose
 * countDown updates the resend label. When the count runs out, countDown stops the timer and shows
 * the resend link again. onCreate starts the first countdown, startCountDown restarts it with the
 * link hidden, and dismiss stops the timer. Save validates the inputs and calls
 * AuthController.resetPassword, and the back button returns to the forget-password dialog with the
 * same forgetPwdType.
 */
package com.ixriza.sdk.social.component.dialog.usercenter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.common.manager.TextFontManager;
import com.ixriza.sdk.common.utils.ToastUtil;
import com.ixriza.sdk.social.base.BaseDialog;
import com.ixriza.sdk.social.component.button.SendButton;
import com.ixriza.sdk.social.controller.AuthController;
import com.ixriza.sdk.social.controller.DialogSkipController;
import com.ixriza.sdk.social.controller.GlobalController;
import com.ixriza.sdk.social.main.setting.IxriZaLanguage;
import com.ixriza.sdk.social.util.StringUtil;
import com.ixriza.sdk.social.util.TelephoneUtil;

import java.util.Timer;
import java.util.TimerTask;

public class ResetPasswordDialog extends BaseDialog implements View.OnClickListener {

    /**
     * This is the timer period in milliseconds, so countDown runs once a second.
     */
    private static final int COUNT_DOWN_TIME = 1000;

    /**
     * The field is static, so each new dialog's constructor replaces the Handler that every timer
     * task posts to.
     */
    private static Handler mHandler;
    private EditText etNewPassword;
    private EditText etReNewPassword;
    private EditText etVCode;
    private TextView tvCountDown;
    private TextView tvResend;
    private SendButton btnDone;
    private Button btnBack;
    private TextView ivTitle;

    /**
     * This is the number of seconds in one countdown, and the value mCountDown goes back to when
     * it reaches zero.
     */
    private final int OVERTIME = 60;
    private int mCountDown = OVERTIME;
    private String mEmail;
    private Timer mTimer;
    private TimerTask task;

    private int forgetPwdType;

    private String resend;

    public ResetPasswordDialog(Activity activity, String email , int forgetPwdType) {
        super(activity);
        mEmail = email;
        this.forgetPwdType = forgetPwdType;
        // The Handler is created with no Looper argument, so it binds to the constructing thread's
        // looper. countDown therefore runs there rather than on the Timer thread, which lets it
        // touch views when the dialog is built on the UI thread.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if(msg.what == 1) {
                    countDown();
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCanceledOnTouchOutside(false);
        setContentView(R.layout.ixriza_dialog_usercenter_resetpassword);
        resend = activity.getString(R.string.sdk_resend_linkbutton);

        etNewPassword = (EditText) findViewById(R.id.etNewPassword);
        etReNewPassword = (EditText) findViewById(R.id.etReNewPassword);
        etVCode = (EditText) findViewById(R.id.etVCode);
        tvCountDown = (TextView) findViewById(R.id.tvCountDown);
        tvResend = (TextView) findViewById(R.id.tvResend);
        // setFlags replaces all paint flags with the underline flag alone, rather than adding the
        // underline to them.
        tvResend.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        btnDone = (SendButton) findViewById(R.id.btnDone);
        btnBack = (Button) findViewById(R.id.btnback);
        ivTitle = (TextView) findViewById(R.id.ivTitle);

        ivTitle.setText("・" + activity.getString(R.string.sdk_reset_password_title) + "・");

        TextFontManager.getInstance().setBoldTypeface(btnBack);
        btnBack.setTextSize(16);

        btnDone.setText(activity.getText(R.string.sdk_save_button));
        btnDone.setTextColor(Color.WHITE);
        btnDone.setTextSize(16);
        btnDone.setLoadingDrawablePadding(10);
        btnDone.setLoadingImageResource(R.drawable.ixriza_loading_light);

        // German text gets smaller sizes and wider loading padding than the defaults set just
        // above.
        if (GlobalController.getInstance().getLanguage() == IxriZaLanguage.DEUTSCH) {
            btnBack.setTextSize(13);
            btnDone.setTextSize(13);
            etVCode.setTextSize(12);
            etNewPassword.setTextSize(12);
            etReNewPassword.setTextSize(12);
            tvCountDown.setTextSize(11);
            tvResend.setTextSize(11);
            btnDone.setLoadingDrawablePadding(20);
        }

        tvResend.setOnClickListener(this);
        btnDone.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        createTimer();
    }

    @Override
	public void onClick(View v) {
        if (v.getId() == R.id.tvResend) {
        	// Resend passes this dialog instance to the controller together with the stored email
        	// and forgetPwdType.
        	AuthController.getInstance().sendVerifyCodeToEmail(activity, mEmail, this, forgetPwdType, null);
        } else if (v.getId() == R.id.btnDone) {
            TelephoneUtil.closeInput(getWindow().getDecorView());

            String newPassword = etNewPassword.getText().toString();
            String reNewPassword = etReNewPassword.getText().toString();
            String emailVC = etVCode.getText().toString();

            // The code is checked before the passwords: first that it is not empty, then
            // isEmailVCodeValid, then both passwords through isPasswordValid, then an exact match.
            // Only the new password, the code and the constructor's email reach resetPassword.
            if (TextUtils.isEmpty(emailVC)) {
                ToastUtil.showToastShort(activity, R.string.sdk_verification_code_cannot_be_blank_message);
            } else if (!StringUtil.isEmailVCodeValid(emailVC)) {
                ToastUtil.showToastShort(activity, R.string.sdk_verification_code_invalid_message);
            } else if (!StringUtil.isPasswordValid(newPassword) || !StringUtil.isPasswordValid(reNewPassword)) {
                ToastUtil.showToastShort(activity, R.string.sdk_password_out_of_range_message);
            } else if (!newPassword.equals(reNewPassword)) {
                ToastUtil.showToastShort(activity, R.string.sdk_passwords_do_not_match_message);
            } else {
            	AuthController.getInstance().resetPassword( activity, mEmail, emailVC, newPassword, btnDone);
            }
            
        } else if (v.getId() == btnBack.getId()) {
            DialogSkipController.getInstance().skipToForgetPasswordDialog(activity, forgetPwdType);
        }
    }

    @Override
    public void dismiss() {
        // The timer is cancelled after the dialog closes, so no further ticks are scheduled for
        // this instance.
        super.dismiss();
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Back dismisses without calling super, whatever the cancelable setting, and it goes
        // through the dismiss override so the timer stops too.
        dismiss();
    }

    /**
     * This restarts the ticks without resetting mCountDown. The count resets only when countDown
     * reaches zero, so a call mid-countdown continues from the current value.
     */
    public void startCountDown() {
        tvResend.setVisibility(View.GONE);
        tvCountDown.setVisibility(View.VISIBLE);
        createTimer();
    }

    private void createTimer() {
        // Any earlier timer is cancelled first, so only the newest timer keeps scheduling ticks.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(1);
            }
        };
        // A delay of 0 makes the first tick, and so the first label update, happen at once.
        mTimer.schedule(task, 0, COUNT_DOWN_TIME);
    }

    private void countDown() {
        // With OVERTIME 60, the label reads resend(60) on the first tick and resend(1) on the
        // 60th. The 61st tick, about 60 seconds in, finds zero, stops the timer, resets the count
        // and swaps the label back to the resend link.
        if (mCountDown > 0) {
            tvCountDown.setText(resend + "(" + mCountDown + ")");
            mCountDown--;
        } else {
            mTimer.cancel();
            mCountDown = OVERTIME;
            tvCountDown.setVisibility(View.GONE);
            tvResend.setVisibility(View.VISIBLE);
        }
    }
}
