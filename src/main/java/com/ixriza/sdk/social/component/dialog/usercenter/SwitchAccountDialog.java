/*
 * Shows an email login dialog for switching accounts, with the name field prefilled from a list of
 * saved accounts. Picking a saved account from the drop-down that has a cached user id and session
 * id puts a fixed marker text into the password field and turns on auto-login. In auto-login mode
 * the done button sends a session check instead of a password login. The popup, the email watcher,
 * the delete-key listener and the click handler share isAutoLogin, isRemoveAll and
 * currentSelectedEmail. Editing the email away from the selected account cancels auto-login, and
 * pressing delete while the marker is shown clears it and removes that account's stored record.
 */
package com.ixriza.sdk.social.component.dialog.usercenter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.ixriza.sdk.social.model.Account;
import com.ixriza.sdk.social.util.SPUtil;
import com.ixriza.sdk.social.util.StringUtil;
import com.ixriza.sdk.social.util.TelephoneUtil;

import java.util.ArrayList;

public class SwitchAccountDialog extends BaseDialog implements View.OnClickListener {

    private TextView ivTitle;

    private RelativeLayout rlUsername;
    private EditText email_ed;//账号
    private EditText pwd_ed;//密码
    private TextView forgot_pwd_tv;//忘记密码
    private ImageButton ibPull;
    private ArrayList<Account> userList;
    private UserListPopupWindow userListPopupWindow;

    private SendButton btnDone;

    /**
     * True only while the password field holds defaultPassword for an account whose cached ids
     * were read; btnDone then checks the session instead of logging in with a password.
     */
    private boolean isAutoLogin = false;
    /**
     * When true, the next delete key clears the whole password field at once instead of one
     * character.
     */
    private boolean isRemoveAll = false;

    private String autoUserId;
    private String autoSessionId;
    /**
     * Marker text written into the password field to show auto-login; btnDone compares the field
     * against it before the session check.
     */
    private String defaultPassword = "ltzdgameco";
    /**
     * Name of the account last picked with usable cached ids. The email watcher uses it to restore
     * auto-login when the field matches it again; null means no such pick.
     */
    private String currentSelectedEmail = null;

    public SwitchAccountDialog(Activity activity, ArrayList<Account> userList) {
        super(activity);
        this.userList = userList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ixriza_dialog_usercenter_switchaccount);

        rlUsername = (RelativeLayout) findViewById(R.id.rlUsername);
        email_ed = (EditText) findViewById(R.id.email_ed);
        pwd_ed = (EditText) findViewById(R.id.pwd_ed);
        forgot_pwd_tv = (TextView) findViewById(R.id.forgot_pwd_tv);
        ibPull = (ImageButton) findViewById(R.id.ibPull);
        btnDone = (SendButton) findViewById(R.id.btnDone);
        ivTitle = (TextView) findViewById(R.id.ivTitle);

        ivTitle.setText("・"+activity.getString(R.string.sdk_switch_account_for_email_title)+"・");

        forgot_pwd_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        forgot_pwd_tv.getPaint().setAntiAlias(true);//抗锯齿

        btnDone.setText(activity.getText(R.string.sdk_login_button));
        btnDone.setTextColor(Color.WHITE);
        btnDone.setTextSize(14);
        btnDone.setLoadingImageResource(R.drawable.ixriza_loading_light);
        btnDone.setLoadingDrawablePadding(10);

        ibPull.setOnClickListener(this);
        btnDone.setOnClickListener(this);

        forgot_pwd_tv.setOnClickListener(this);

        final Account acc = AuthController.getInstance().getCurrentLoginAccount();
        email_ed.setText("");

        // The drop-down arrow is shown only with two or more saved accounts; with exactly one, its
        // name is still prefilled below.
        if (userList != null&&userList.size()>1) {
            ibPull.setVisibility(View.VISIBLE);
        }

        // The first saved name is prefilled only when there is no current account or its user type
        // is "01".
        if (acc == null || "01".equals(acc.getUsertype())) {
            /*Setting 默认用户名*/
            if(userList!=null&&!userList.isEmpty()) {
                email_ed.setText(userList.get(0).getName());
            }
        }

        pwd_ed.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if(isRemoveAll) {
                        pwd_ed.setText("");
                        isRemoveAll = false;
                        isAutoLogin = false;
                        //删除全部时，同时删除本地记录
                        SPUtil.removeSpRecordByKey(activity, email_ed.getText().toString());
                        currentSelectedEmail = null;
                    }
                    pwd_ed.requestFocus();
                }
                // Returning false lets the delete key still reach the field's normal handling.
                return false;
            }
        });

        email_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //判断当前界面值是否有改变
                if(currentSelectedEmail!=null){
                    //如果账号框改为完全相同的账号，则自动登录
                    if(email_ed.getText().toString().equals(currentSelectedEmail)){
                        pwd_ed.setText(defaultPassword);
                        isAutoLogin = true;
                        isRemoveAll = true;
                    }else{
                        //如果修改了当前界面的值，置自动登录为false
                        if(isAutoLogin){
                            pwd_ed.setText("");
                            isRemoveAll = false;
                            isAutoLogin = false;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibPull) {
            ibPull.setImageResource(R.drawable.ixriza_push);
            // The popup and its listeners are built on the first arrow tap and reused afterwards.
            if (userListPopupWindow == null) {
                userListPopupWindow = new UserListPopupWindow(activity, rlUsername, userList, new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        //两次选中一样的用户不重置密码框
                        String username = userList.get(position).getName();
                        // Picking the name already in the field leaves the password and flags
                        // untouched.
                        if (username != null && !username.equals(email_ed.getText().toString())) {
                            String cache = SPUtil.getCacheSessionIdByEmail(activity, username);
                            if (TextUtils.isEmpty(cache)) {
                                pwd_ed.setText(null);
                                isAutoLogin = false;
                            } else {
                                // The cached value holds the user id and the session id joined by
                                // "IxriZa".
                                autoUserId = cache.split("IxriZa")[0];
                                autoSessionId = cache.split("IxriZa")[1];
                                if (TextUtils.isEmpty(autoUserId) || TextUtils.isEmpty(autoSessionId)) {
                                    pwd_ed.setText(null);
                                    isAutoLogin = false;
                                } else {
                                    // This must be set before the field change at the end of this
                                    // method. That setText fires the email watcher, which then
                                    // sees a match and keeps the marker instead of clearing it.
                                    currentSelectedEmail = username;
                                    pwd_ed.setText(defaultPassword);
                                    isAutoLogin = true;
                                    isRemoveAll = true;
                                }
                            }
                        }
                        // This runs for every pick, including one with no usable cache. In that
                        // case isAutoLogin is already false, so the watcher clears nothing.
                        email_ed.setText(userList.get(position).getName());
                        userListPopupWindow.dismiss();
                    }
                });
                userListPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        ibPull.setImageResource(R.drawable.ixriza_pull);
                        if(userList==null||userList.isEmpty()){
                            ibPull.setVisibility(View.GONE);
                        }
                    }
                });
            }
            // Drops the list below the username row, shifted 14dp to the right.
            userListPopupWindow.showAsDropDown(rlUsername, TelephoneUtil.dp2px(activity, 14), 0);
        } else if (v.getId() == R.id.tvSignup) {
            DialogSkipController.getInstance().skipToSignupDialog(activity);
        } else if (v.getId() == R.id.btnDone) {
            // In auto-login mode a click does nothing unless the password field still holds the
            // marker text exactly. It then checks the cached user id and session id for the typed
            // email.
            if (isAutoLogin) {
                if(defaultPassword.equals(pwd_ed.getText().toString())){
                    AuthController.getInstance().checkAccountSessionId(activity,email_ed.getText().toString(),autoUserId,autoSessionId,btnDone,true);
                }
            } else {
                // The keyboard is hidden first. The checks run in order (blank email, blank
                // password, email format, password range), and only the first failure is shown as
                // a toast.
                TelephoneUtil.closeInput(getWindow().getDecorView());
                String email = email_ed.getText().toString();
                String password = pwd_ed.getText().toString();

                if (TextUtils.isEmpty(email)) {
                    ToastUtil.showToastShort(activity, R.string.sdk_email_cannot_be_blank_message);
                } else if (TextUtils.isEmpty(password)) {
                    ToastUtil.showToastShort(activity, R.string.sdk_password_cannot_be_blank_message);
                } else if (!StringUtil.isEmailValid(email)) {
                    ToastUtil.showToastShort(activity, R.string.sdk_email_format_invalid_message);
                } else if (!StringUtil.isPasswordValid(password)) {
                    ToastUtil.showToastShort(activity, R.string.sdk_password_out_of_range_message);
                } else {
                    // Set before the login so that a later delete key clears the typed password in
                    // one step.
                    isRemoveAll = true;
                    AuthController.getInstance().loginWithEmail(activity, email, password, btnDone,true);
                }
            }
        } else if(v.getId()==forgot_pwd_tv.getId()){
            DialogSkipController.getInstance().skipToForgetPasswordDialog(activity,2);
        }
    }
}
