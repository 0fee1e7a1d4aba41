/*
 * Non-cancelable notice dialog with two modes chosen in the constructor: an expired session or
 * several stored accounts. The mode sets the message, and for the multi-account mode also the
 * button label. The mode also decides what the single button does. In the session mode it releases
 * SDK state and calls the reload listener. In the multi-account mode it reads the stored email,
 * Facebook and Google accounts and picks which sign-in screen to open.
 */
package com.ixriza.sdk.social.component.dialog.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.common.dao.AccountDBDao;
import com.ixriza.sdk.social.base.BaseDialog;
import com.ixriza.sdk.social.controller.AuthController;
import com.ixriza.sdk.social.controller.DialogSkipController;
import com.ixriza.sdk.social.controller.UserCenterActivitySkipController;
import com.ixriza.sdk.social.main.IxriZaSocial;
import com.ixriza.sdk.social.model.Account;
import com.ixriza.sdk.social.util.TelephoneUtil;

import java.util.ArrayList;

/**
 * 自定义提示语的Dialog
 */
public class CommonTipDialog extends BaseDialog implements View.OnClickListener {

    private Button btnGotIt;

    private TextView warn_text_tv;

    /**
     * Defaults to the session-expired mode, but the constructor always overwrites it. A value
     * other than 1 or 2 leaves the default layout text and makes the button do nothing.
     */
    private int currentType = TYPE_SESSIONID_INVALID;

    /**
     * Session过期
     */
    public static final int TYPE_SESSIONID_INVALID = 1;


    /**
     * 弹出切换多个账号的提醒框
     */
    public static final int TYPE_SD_MORE_ACCOUNT = 2;


    /**
     * Dialog类型，TYPE_SESSIONID_INVALID用于提醒session过期，TYPE_SD_MORE_ACCOUNT用于提醒用户存在多个账号
     */
    public CommonTipDialog(Activity activity, int commonTipDialogType) {
        super(activity);
        this.currentType = commonTipDialogType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back press and outside taps cannot close it, so the button is the only way out.
        setCancelable(false);
        setContentView(R.layout.ixriza_dialog_usercenter_common_tip);

        btnGotIt = (Button) findViewById(R.id.btnGotIt);
        warn_text_tv = (TextView) findViewById(R.id.warn_text_tv);
        if (currentType == TYPE_SESSIONID_INVALID) {
            warn_text_tv.setText(R.string.sdk_session_expired_tooltip);
        } else if(currentType == TYPE_SD_MORE_ACCOUNT){
            warn_text_tv.setText(R.string.sdk_multiple_account_tooltip);
            btnGotIt.setText(R.string.sdk_multiple_account_button);
        }

        btnGotIt.setOnClickListener(this);
    }

    /**
     * Only clicks from btnGotIt are handled; any other view id is ignored.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnGotIt) {
            // session过期，点击执行重新加载逻辑
            if (currentType == TYPE_SESSIONID_INVALID) {
                TelephoneUtil.closeInput(getWindow().getDecorView());
                // The dialog is dismissed before any release happens. If no reload listener is
                // registered, dismissal is the only effect.
                dismiss();
                if (AuthController.getInstance().getReloadListener() != null) {
                    // Dialog navigation and the SDK are released before onReload runs, so the
                    // reload starts from released state.
                    DialogSkipController.getInstance().onRelease();
                    IxriZaSocial.release();
                    AuthController.getInstance().getReloadListener().onReload();
                }
            } else if (currentType == TYPE_SD_MORE_ACCOUNT) {
                // 弹出切换多个账号的提醒框，点击事件处理
                ArrayList<Account> emailList = AccountDBDao.getInstance(activity).getEmailAccountList();
                // Three lookups on AccountDBDao, one per account kind, feed the routing decision
                // below.
                ArrayList<Account> facebookList = AccountDBDao.getInstance(activity).getFacebookAccountList();
                ArrayList<Account> googleList = AccountDBDao.getInstance(activity).getGoogleAccountList();

                // facebook、google列表为空，并且email列表不为空，才会跳转到登录页面，其他情况，都跳转到第三方登录页面
                if(!emailList.isEmpty() && facebookList.isEmpty() && googleList.isEmpty() ){
                    // Only email accounts are stored, so the email login dialog opens with that
                    // list. For example, 2 email, 0 Facebook and 0 Google accounts land here,
                    // while 2 email and 1 Google account go to the third-party screen. This branch
                    // does not dismiss the tip dialog itself.
                    DialogSkipController.getInstance().skipToLoginDialog(activity,emailList,false);
                }else {
                    UserCenterActivitySkipController.skipToThirdPartyLoginActivity(activity,false);
                }
            }
        }
    }
}
