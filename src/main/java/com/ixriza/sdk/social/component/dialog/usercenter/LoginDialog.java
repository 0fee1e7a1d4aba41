/*
 * Email/username login dialog. It can prefill the name from the current login account or a list of
 * stored accounts and offer a drop-down to pick among them. It links to sign-up, password reset
 * and third-party login. Login input is checked locally before AuthController.loginWithEmail gets
 * it. After a login attempt, the next delete key in the password field clears the whole password.
 * Cancelability is fixed by the constructor argument.
 */
package com.ixriza.sdk.social.component.dialog.usercenter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.common.utils.ToastUtil;
import com.ixriza.sdk.social.base.BaseDialog;
import com.ixriza.sdk.social.component.button.SendButton;
import com.ixriza.sdk.social.component.popupwindow.UserListPopupWindow;
import com.ixriza.sdk.social.controller.AuthController;
import com.ixriza.sdk.social.controller.DialogSkipController;
import com.ixriza.sdk.social.controller.UserCenterActivitySkipController;
import com.ixriza.sdk.social.model.Account;
import com.ixriza.sdk.social.util.StringUtil;
import com.ixriza.sdk.social.util.TelephoneUtil;

import java.util.ArrayList;

/**
 * 账户登陆页
 */
public class LoginDialog extends BaseDialog implements View.OnClickListener {

    private SendButton btnLogin;
    private EditText etUsername;
    private EditText etPassword;
    private RelativeLayout rlUsername;
    private ImageButton ibPull;
    private TextView tvSignup;
    private TextView tvForgetPassword;
    private TextView facebook_login_tv;
    private TextView ivTitle;
    /**
     * Accounts offered in the drop-down. It may be null or empty, in which case no prefill from
     * the list happens and the drop-down button stays hidden.
     */
    private ArrayList<Account> userList;
    /**
     * Created lazily on the first drop-down click and reused afterwards.
     */
    private UserListPopupWindow userListPopupWindow;
    private boolean isCancelable = true;
    /**
     * Set true when a login request is sent. The password key listener reads it and resets it.
     */
    private boolean isRemoveAll = false;

    public LoginDialog(Activity activity, ArrayList<Account> userList,boolean isCancelable) {
        super(activity);
        this.userList = userList;
        this.isCancelable = isCancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ixriza_dialog_usercenter_login);
        setCancelable(isCancelable);
        rlUsername = (RelativeLayout) findViewById(R.id.rlUsername);
        etUsername = (EditText) findViewById(R.id.etUsername);
        ibPull = (ImageButton) findViewById(R.id.ibPull);
        etPassword = (EditText) findViewById(R.id.etPassword);
        btnLogin = (SendButton) findViewById(R.id.btnLogin);
        tvSignup = (TextView) findViewById(R.id.tvSignup);
        tvForgetPassword = (TextView) findViewById(R.id.tvForgetPassword);
        facebook_login_tv = (TextView) findViewById(R.id.facebook_login_tv);
        ivTitle = (TextView) findViewById(R.id.ivTitle);
        ivTitle.setText("・" + activity.getString(R.string.sdk_login_view_title) + "・");

        tvSignup.getPaint().setFlags(8);
        tvForgetPassword.getPaint().setFlags(8);
        facebook_login_tv.getPaint().setFlags(8);
        btnLogin.setText(activity.getText(R.string.sdk_login_button));
        btnLogin.setTextColor(Color.WHITE);
        btnLogin.setLoadingImageResource(R.drawable.ixriza_loading_light);
        btnLogin.setTextSize(14);
        btnLogin.setLoadingDrawablePadding(10);
        ibPull.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        tvSignup.setOnClickListener(this);
        tvForgetPassword.setOnClickListener(this);
        facebook_login_tv.setOnClickListener(this);

        Account acc = AuthController.getInstance().getCurrentLoginAccount();
        // The current account's name is used unless there is no account or its usertype is "01".
        if (acc != null && !"01".equals(acc.getUsertype())) {
            etUsername.setText(acc.getName());
        }

        // The drop-down button is shown only when there are at least two stored accounts to pick
        // from; one account is just prefilled.
        if (userList != null && userList.size() > 1) {
            ibPull.setVisibility(View.VISIBLE);
        }

        // This is the exact opposite of the earlier condition, so the field is filled from at most
        // one source. For example, a current "01" account with list [a, b] gives "a".
        if (acc == null || "01".equals(acc.getUsertype())) {
            if (userList != null && !userList.isEmpty()) {
                etUsername.setText(userList.get(0).getName());
            }
        }

        etPassword.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The event action is not checked, so the first KEYCODE_DEL event after a login
                // attempt clears the whole password and resets the flag.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (isRemoveAll) {
                        etPassword.setText("");
                        isRemoveAll = false;
                    }
                    etPassword.requestFocus();
                }
                // Returning false lets the normal delete handling run as well.
                return false;//返回false，不消费该事件
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ibPull) {
            // The icon is swapped while the list is open, and the popup's dismiss listener swaps
            // it back.
            ibPull.setImageResource(R.drawable.ixriza_push);
            if (userListPopupWindow == null) {
                userListPopupWindow = new UserListPopupWindow(activity, rlUsername, userList, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String username = userList.get(position).getName();
                        // Picking a different name clears the password so it is not reused for
                        // another account. Picking the same name keeps it.
                        if (username != null && !username.equals(etUsername.getText().toString())) {
                            etPassword.setText(null);
                        }
                        etUsername.setText(userList.get(position).getName());
                        userListPopupWindow.dismiss();
                    }
                });
                userListPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        ibPull.setImageResource(R.drawable.ixriza_pull);
                        // After closing, the button is hidden if the list is null or empty.
                        if (userList == null || userList.isEmpty()) {
                            ibPull.setVisibility(View.GONE);
                        }
                    }
                });
            }
            // Each click shows the same popup under the username row, offset 14dp horizontally.
            userListPopupWindow.showAsDropDown(rlUsername, TelephoneUtil.dp2px(activity, 14), 0);
        } else if (view.getId() == R.id.tvSignup) {
            DialogSkipController.getInstance().skipToSignupDialog(activity);
        } else if (view.getId() == R.id.tvForgetPassword) {
            DialogSkipController.getInstance().skipToForgetPasswordDialog(activity, ForgetPasswordDialog.TYPE_LOGIN);
        } else if (view.getId() == R.id.btnLogin) {
            TelephoneUtil.closeInput(getWindow().getDecorView());
            String email = etUsername.getText().toString();
            String password = etPassword.getText().toString();

            if (TextUtils.isEmpty(email)) {
                ToastUtil.showToastShort(activity, R.string.sdk_email_cannot_be_blank_message);
            } else if (TextUtils.isEmpty(password)) {
                ToastUtil.showToastShort(activity, R.string.sdk_password_cannot_be_blank_message);
            } else if (!StringUtil.isEmailValid(email) && !StringUtil.isUsernameValid(email)|| !StringUtil.isPasswordValid(password)) {
                ToastUtil.showToastShort(activity, R.string.sdk_login_invalid_message);
            } else {
                // The flag is set before the request, so the next delete in the password field
                // wipes it whatever the login result.
                isRemoveAll = true;
                AuthController.getInstance().loginWithEmail(activity, email, password, btnLogin,false);
            }
        } else if (view.getId() == facebook_login_tv.getId()) {
            // The third-party screen opens with the flag true, and then this dialog closes.
            UserCenterActivitySkipController.skipToThirdPartyLoginActivity(activity,true);
            // 关闭登陆页Dialog
            dismiss();
        }
    }
}
