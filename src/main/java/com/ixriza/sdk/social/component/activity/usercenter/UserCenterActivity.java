/*
 * Shows the user center in one of two panels. The guest panel offers bind buttons; the normal
 * panel lists the current account's email, Facebook and Google bindings and offers password change
 * and email verification. The starting panel comes from the "usercenter_type" extra. Afterwards, a
 * REFRESH_ACTION broadcast redraws the normal panel from AuthController's current account; the
 * receiver is registered in onCreate and unregistered in onDestroy. Clicks open
 * DialogSkipController dialogs, open SelectAccountTypeActivity for switching or a new game, or
 * start a Facebook or Google sign-in whose token is bound to the current user id.
 */
package com.ixriza.sdk.social.component.activity.usercenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.common.constants.ConfigConstants;
import com.ixriza.sdk.common.constants.SDKConstants;
import com.ixriza.sdk.common.utils.LogUtil;
import com.ixriza.sdk.common.utils.ToastUtil;
import com.ixriza.sdk.social.base.BaseThirdPartyActivity;
import com.ixriza.sdk.social.controller.AuthController;
import com.ixriza.sdk.social.controller.DialogSkipController;
import com.ixriza.sdk.social.controller.FacebookController;
import com.ixriza.sdk.social.controller.GoogleController;
import com.ixriza.sdk.social.controller.UserCenterActivitySkipController;
import com.ixriza.sdk.social.manager.ScreenRecordManager;
import com.ixriza.sdk.social.model.Account;

public class UserCenterActivity extends BaseThirdPartyActivity implements View.OnClickListener {
	/**
	 * 游客状态
	 */
	public static final int TYPE_GUEST = 1;
	/**
	 * 正常状态
	 */
	public static final int TYPE_NORMAL = 2;
	/**
	 * 刷新UserCenter的广播
	 */
	public static final String REFRESH_ACTION = "com.usercenter.refresh";

	/**
	 * 显示SDK版本号
	 */
	private TextView version_tv;

	/**
	 * After refreshUserCenter handles TYPE_GUEST or TYPE_NORMAL, exactly one of these panels is
	 * visible. Any other type leaves both as the layout defines them.
	 */
	private RelativeLayout guest_usercenter_parent, normal_usercenter_parent;
	/**
	 * 游客模式下的三个按钮
	 */
	private TextView guest_account_hint_tv;
	private LinearLayout guest_email_bind_bt, guest_facebook_bind_bt, guest_google_bind_bt;
	/**
	 * 绑定帐号下的三个按钮
	 */
	private LinearLayout bind_parent, normal_email_bind_bt, normal_facebook_bind_bt, normal_google_bind_bt;
	private ImageView back_bt;
	private Button switch_bt, start_newgame_bt;
	/**
	 * email使用情况展示TextView
	 */
	private TextView normal_email_tv;
	private TextView normal_account_status_tv;
	private TextView normal_facebook_status_tv;
	private TextView normal_googleplus_status_tv;
	private TextView normal_change_pwd_tv;
	private TextView normal_verify_email_tv;

	/**
	 * Set from the intent in initViews. The refresh broadcast always redraws as TYPE_NORMAL
	 * without updating this field.
	 */
	private int currentType = TYPE_GUEST;
	private RefreshReceiver mRefreshReceiver;
	/**
	 * Keeps the receiver from being registered twice, and from being unregistered when it was
	 * never registered, which would throw.
	 */
	public boolean isReceiverRegister = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ixriza_activity_usercenter_main);
		// Views must be found before initListener attaches handlers, and the receiver is
		// registered only after both, so a refresh never reaches unset view fields.
		initViews();
		initListener();
		registerRefreshReceiver();
		/* 正在录屏时进行提示 */
		ScreenRecordManager.getInstance().ifRecordingWillToast(this);
	}

	public void initViews() {
		initCommonView();
		initGuestView();
		initNormalView();
		currentType = getIntent().getIntExtra("usercenter_type", TYPE_GUEST);
		refreshUserCenter(currentType);
	}

	private void initCommonView() {
		back_bt = (ImageView) findViewById(R.id.back_bt);
		switch_bt = (Button) findViewById(R.id.switch_bt);
		start_newgame_bt = (Button) findViewById(R.id.start_newgame_bt);

		// version_tv is looked up only outside release mode, so it stays null in release builds.
		if (ConfigConstants.MODE != ConfigConstants.MODE_RELEASE) {
			version_tv = (TextView) findViewById(R.id.version_tv);
			version_tv.setText("Build v" + SDKConstants.SDK_VERSION + "." + SDKConstants.PUBLISH_DATE);
		}

	}

	private void initGuestView() {
		guest_email_bind_bt = (LinearLayout) findViewById(R.id.guest_email_bind_bt);
		guest_facebook_bind_bt = (LinearLayout) findViewById(R.id.guest_facebook_bind_bt);
		guest_usercenter_parent = (RelativeLayout) findViewById(R.id.guest_usercenter_parent);
		guest_google_bind_bt = (LinearLayout) findViewById(R.id.guest_google_bind_bt);
		guest_account_hint_tv = (TextView) findViewById(R.id.guest_account_hint_tv);
		// Appends ": " to whatever text the layout gives, so a layout text "X" becomes "X: ".
		guest_account_hint_tv.setText(guest_account_hint_tv.getText() + ": ");
	}

	private void initNormalView() {
		normal_usercenter_parent = (RelativeLayout) findViewById(R.id.normal_usercenter_parent);
		/**
		 * 中间部分的按钮及Button
		 */
		back_bt = (ImageView) findViewById(R.id.back_bt);
		switch_bt = (Button) findViewById(R.id.switch_bt);
		start_newgame_bt = (Button) findViewById(R.id.start_newgame_bt);
		/**
		 * 帐号状态及各绑定信息的展示
		 */
		normal_account_status_tv = (TextView) findViewById(R.id.normal_account_status_tv);
		normal_googleplus_status_tv = (TextView) findViewById(R.id.normal_googleplus_status_tv);
		normal_email_tv = (TextView) findViewById(R.id.normal_email_tv);
		normal_verify_email_tv = (TextView) findViewById(R.id.normal_verify_email_tv);

		normal_change_pwd_tv = (TextView) findViewById(R.id.normal_change_pwd_tv);
		// setFlags replaces the paint's whole flag set with just the underline flag, which makes
		// both links underlined.
		normal_change_pwd_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		normal_verify_email_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		normal_facebook_status_tv = (TextView) findViewById(R.id.normal_facebook_status_tv);

		/**
		 * 三个绑定按钮
		 */
		bind_parent = (LinearLayout) findViewById(R.id.bind_parent);
		normal_email_bind_bt = (LinearLayout) findViewById(R.id.normal_email_bind_bt);
		normal_facebook_bind_bt = (LinearLayout) findViewById(R.id.normal_facebook_bind_bt);
		normal_google_bind_bt = (LinearLayout) findViewById(R.id.normal_google_bind_bt);
	}

	/**
	 * Redraws the panel for the given type. Only TYPE_NORMAL reads the current account; TYPE_GUEST
	 * just swaps visibility.
	 */
	public void refreshUserCenter(int type) {
		switch (type) {
		case TYPE_GUEST:
			guest_usercenter_parent.setVisibility(View.VISIBLE);
			normal_usercenter_parent.setVisibility(View.GONE);
			break;
		case TYPE_NORMAL:
			guest_usercenter_parent.setVisibility(View.GONE);
			normal_usercenter_parent.setVisibility(View.VISIBLE);
			// A null account leaves the normal panel visible with whatever it showed before, and
			// only shows a server-error toast.
			Account account = AuthController.getInstance().getCurrentLoginAccount();
			if (account == null) {
				ToastUtil.showToastShort(UserCenterActivity.this, R.string.sdk_server_error_tooltip);
				break;
			}
			String fbname = account.getFbname();
			String name = account.getName();
			String email = account.getEmail();
			String google=account.getGgname();
			// Each binding row follows one rule: an empty value shows the unbound text and its
			// bind button, and a set value shows the value and hides the button. The email row
			// keys on name, and change-password appears only when a name is set.
			if (TextUtils.isEmpty(name)) {
				normal_email_bind_bt.setVisibility(View.VISIBLE);
				normal_change_pwd_tv.setVisibility(View.GONE);
				normal_email_tv.setText(R.string.sdk_status_unbound_info);
			} else {
				normal_email_bind_bt.setVisibility(View.GONE);
				normal_change_pwd_tv.setVisibility(View.VISIBLE);
				normal_email_tv.setText(name);
			}
			if (TextUtils.isEmpty(fbname)) {
				normal_facebook_bind_bt.setVisibility(View.VISIBLE);
				normal_facebook_status_tv.setText(R.string.sdk_status_unbound_info);
			} else {
				normal_facebook_bind_bt.setVisibility(View.GONE);
				normal_facebook_status_tv.setText(fbname);
			}
			if(TextUtils.isEmpty(google)){
				normal_google_bind_bt.setVisibility(View.VISIBLE);
				normal_googleplus_status_tv.setText(R.string.sdk_status_unbound_info);
				
			}else{
				normal_google_bind_bt.setVisibility(View.GONE);
				normal_googleplus_status_tv.setText(google);
			}

			// The bind area is hidden only when all three bindings are present, and nothing here
			// sets it back to visible.
			if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(fbname)&& !TextUtils.isEmpty(google)) {
				bind_parent.setVisibility(View.GONE);
			}

			/* email/facebook/googleplus都为空，显示未验证 */
			if (TextUtils.isEmpty(email) && TextUtils.isEmpty(fbname)&& TextUtils.isEmpty(google)) {
				// This check uses email, not name. An account with a name but no email, Facebook
				// or Google is shown as unverified in the nickname colour.
				String status = getString(R.string.sdk_status_unverified_email_info);
				normal_account_status_tv.setTextColor(getResources().getColor(R.color.ixriza_account_center_nickname));
				normal_account_status_tv.setText(" " + status);
			}
			/* email/facebook/googleplus有一个不为空，显示已保护 */
			else {
				String status = getString(R.string.sdk_status_secured_info);
				normal_account_status_tv.setTextColor(getResources().getColor(R.color.ixriza_account_center_status_normal));
				normal_account_status_tv.setText(" " + status);
			}

			// Verify-email appears when a name exists but email is empty, for example name "abc"
			// with an empty email. When both are set, or name is empty, it is hidden.
			if (TextUtils.isEmpty(email) && !TextUtils.isEmpty(name)) {
				normal_verify_email_tv.setVisibility(View.VISIBLE);
			} else {
				normal_verify_email_tv.setVisibility(View.GONE);
			}

			break;
		default:
			break;
		}
	}

	public void showFacebookIsBind() {
	}

	public void showEmailIsBind() {
	}

	public void initListener() {
		back_bt.setOnClickListener(this);
		switch_bt.setOnClickListener(this);
		start_newgame_bt.setOnClickListener(this);
		// The guest and normal handlers are attached at once, since both panels live in one layout
		// and only their visibility changes.
		initGuestListener();
		initNormalListener();
	}

	private void initGuestListener() {
		guest_email_bind_bt.setOnClickListener(this);
		guest_facebook_bind_bt.setOnClickListener(this);
		guest_google_bind_bt.setOnClickListener(this);
		// normal_google_bind_bt is wired here together with the guest buttons, so the normal
		// panel's Google button depends on this method running.
		normal_google_bind_bt.setOnClickListener(this);
	}

	private void initNormalListener() {
		normal_change_pwd_tv.setOnClickListener(this);
		normal_verify_email_tv.setOnClickListener(this);
		normal_email_bind_bt.setOnClickListener(this);
		normal_facebook_bind_bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();

		if (id == back_bt.getId()) {
			finish();
		} else if (id == guest_email_bind_bt.getId()) {
			// 跳转到游客状态下绑定界面
			DialogSkipController.getInstance().skipToUserCenterBindDialog(this);
		} else if (id == guest_facebook_bind_bt.getId()) {
			// 游客状态下绑定Facebook
			FacebookController.getInstance().facebookLogin(UserCenterActivity.this, new FacebookController.onFacebookLoginListener() {

				@Override
				public void onLoginSuccess(String accessToken) {
					LogUtil.d("UserCenterActivity", "获取到Facebook AccessToken");
					// The user id is read when the token arrives, so the binding targets whichever
					// account is current at that moment.
					String userid = AuthController.getInstance().getCurrentAccountUserId();
					AuthController.getInstance().bindWithFacebook(UserCenterActivity.this, userid, accessToken);
				}
			});
		} else if (id == guest_google_bind_bt.getId()) {

			GoogleController.getInstance().connectToGoogle(this, new GoogleController.OnAuthCallBack(){

				@Override
				public void onLoginSuccess(String accessToken) {
					String userid = AuthController.getInstance().getCurrentAccountUserId();
					AuthController.getInstance().bindWithGoogleGames(UserCenterActivity.this,userid,accessToken, true, false);
				}
				
			});

		} else if (id == switch_bt.getId()) {
			// 切换帐号
			Account account = AuthController.getInstance().getCurrentLoginAccount();
			// An account whose user type is "01" gets the common warning dialog with code 1
			// instead of the selection screen. A null account goes straight to the selection
			// screen in switch mode.
			if (account != null && "01".equals(account.getUsertype())) {
				DialogSkipController.getInstance().skipToCommonWarnDialog(this, 1);
			} else {
				UserCenterActivitySkipController.skipToSelectAccountTypeActivity(mContext, SelectAccountTypeActivity.TYPE_SWITCH_ACCOUNT);
			}
		} else if (id == start_newgame_bt.getId()) {
			// 开始新游戏
			Account account = AuthController.getInstance().getCurrentLoginAccount();
			// The same user-type check as for switching, but the warning dialog gets code 2 and
			// the selection screen opens in new-game mode.
			if (account != null && "01".equals(account.getUsertype())) {
				DialogSkipController.getInstance().skipToCommonWarnDialog(this, 2);
			} else {
				UserCenterActivitySkipController.skipToSelectAccountTypeActivity(mContext, SelectAccountTypeActivity.TYPE_START_NEW_GAME);
			}

		} else if (id == normal_change_pwd_tv.getId()) {
			// 从正常状态下跳转到修改密码界面
			DialogSkipController.getInstance().skipToModifyPasswordDialog(this);
		} else if (id == normal_verify_email_tv.getId()) {
			// 从正常状态下跳转到验证邮箱界面
			DialogSkipController.getInstance().skipToBindEmailDialog(this);
		} else if (id == normal_email_bind_bt.getId()) {
			// 从正常状态下跳转到绑定邮箱界面
			DialogSkipController.getInstance().skipToUserCenterBindDialog(this);
		} else if (id == normal_facebook_bind_bt.getId()) {
			// 从正常状态下跳转到绑定Facebook界面
			FacebookController.getInstance().facebookLogin(UserCenterActivity.this, new FacebookController.onFacebookLoginListener() {

				@Override
				public void onLoginSuccess(String accessToken) {
					String userid = AuthController.getInstance().getCurrentAccountUserId();
					AuthController.getInstance().bindWithFacebook(UserCenterActivity.this, userid, accessToken);
				}
			});
		} else if (id == normal_google_bind_bt.getId()) {
			GoogleController.getInstance().connectToGoogle(this, new GoogleController.OnAuthCallBack(){

				@Override
				public void onLoginSuccess(String accessToken) {
					// Same binding call and flags as the guest Google button, so both panels bind
					// Google the same way.
					String userid = AuthController.getInstance().getCurrentAccountUserId();
					AuthController.getInstance().bindWithGoogleGames(UserCenterActivity.this,userid,accessToken, true, false);
				}
				
			});
		

		}
	}

	private void registerRefreshReceiver() {
		if (!isReceiverRegister) {
			if (mRefreshReceiver == null) {
				mRefreshReceiver = new RefreshReceiver();
			}
			// Filters on REFRESH_ACTION alone, so any sender of that action triggers a redraw of
			// the normal panel.
			IntentFilter filter = new IntentFilter(UserCenterActivity.REFRESH_ACTION);
			registerReceiver(mRefreshReceiver, filter);
			isReceiverRegister = true;
		}
	}

	private void unRegisterRefreshReceiver() {
		if (mRefreshReceiver != null && isReceiverRegister) {
			unregisterReceiver(mRefreshReceiver);
			isReceiverRegister = false;
		}
	}

	private class RefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(UserCenterActivity.REFRESH_ACTION)) {
				// Always redraws as TYPE_NORMAL, so a broadcast received while the guest panel is
				// shown switches the screen to the normal panel.
				UserCenterActivity.this.refreshUserCenter(TYPE_NORMAL);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, and the flag check makes a repeated call do
		// nothing.
		unRegisterRefreshReceiver();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Lets the Facebook sign-ins started from either panel receive the result of their login
		// activity.
		FacebookController.getInstance().onActivityResult(requestCode, resultCode, data);
	}
}
