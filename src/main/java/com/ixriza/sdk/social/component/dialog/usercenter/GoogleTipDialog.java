/*
 * Dialog asking whether to keep the current account or switch to the account tied to a Google
 * Games token. Instances come only from the nested Builder, which takes the activity and the token
 * to check. The dialog is not cancelable. "Continue" signs out of Google and closes it. "Switch"
 * starts a Google Games login with the stored token and passes this dialog along.
 */
package com.ixriza.sdk.social.component.dialog.usercenter;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixriza.sdk.R;
import com.ixriza.sdk.common.utils.LogUtil;
import com.ixriza.sdk.social.base.BaseDialog;
import com.ixriza.sdk.social.controller.AuthController;
import com.ixriza.sdk.social.controller.GoogleController;

/**
 * 提示是否切换google登录的对话框
 */
public class GoogleTipDialog extends BaseDialog {

    private static final String TAG = GoogleTipDialog.class.getName();

    private Button btnContinue;

    private Button btnSwitch;

    private String googleToken;

    /**
     * Private so that callers go through Builder.
     */
    private GoogleTipDialog(Activity activity,String accessToken) {
        super(activity);
        this.googleToken = accessToken;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ixriza_dialog_google_tip);
        btnContinue = (Button) findViewById(R.id.btnContinue);
        btnSwitch = (Button) findViewById(R.id.btnSwitch);

        setCancelable(false);

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue signs out of Google, leaves the current login as it is, and logs that
                // account's Google name.
                GoogleController.getInstance().signOut();
                // Reads the current login account without a null check, so one must exist when
                // Continue is pressed.
                LogUtil.v(TAG,"不切换，使用原账号："+AuthController.getInstance().getCurrentLoginAccount().getGgname()+"登录");
                dismiss();
            }
        });

        btnSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is not dismissed here; it is passed to the controller along with the
                // token and the true flag.
                AuthController.getInstance().loginWithGoogleGames(activity,googleToken,true,GoogleTipDialog.this);
                LogUtil.v(TAG,"切换，使用新进度账号登录");
            }
        });
    }

    public static class Builder {
        private Activity mActivity;
        private String googleToken;

        /**
         * The activity can be changed later through setActivity; the last value set is used by
         * build.
         */
        public Builder(Activity activity) {
            this.mActivity = activity;
        }

        /**
         * 设置Activity
         */
        public Builder setActivity(Activity activity) {
            this.mActivity = activity;
            return Builder.this;
        }

        /**
         * 待验证的Google Games的Token的值
         * @param ggToken   google游戏服务的token
         */
        public Builder setCheckedGoogleToken(String ggToken){
            this.googleToken = ggToken;
            return Builder.this;
        }

        /**
         * 创建GoogleTipDialog
         */
        public Dialog build() {
            // If setCheckedGoogleToken was never called, the dialog is built with a null token.
            GoogleTipDialog googleTipDialog = new GoogleTipDialog(mActivity,googleToken);
            return googleTipDialog;
        }
    }
}
