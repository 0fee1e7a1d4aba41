/*
 * Presents a login screen that offers Facebook, Google or email, and labels the Facebook and
 * Google buttons with the names stored on the last logged-in account. onCreate reads the
 * "skip_from_login" flag and the last account from AccountDBDao before wiring the clicks. Social
 * logins pass their access token to AuthController with false as the third argument. Email login
 * reopens the login dialog on the game's main activity with the stored email accounts and closes
 * this screen. Back presses and touches outside the window are intercepted, and activity results
 * are forwarded to FacebookController.
 */
package com.ixriza.sdk.social.component.activity.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.common.dao.AccountDBDao;
import com.ixriza.sdk.social.base.BaseThirdPartyActivity;
import com.ixriza.sdk.social.controller.AuthController;
import com.ixriza.sdk.social.controller.DialogSkipController;
import com.ixriza.sdk.social.controller.FacebookController;
import com.ixriza.sdk.social.controller.GlobalController;
import com.ixriza.sdk.social.controller.GoogleController;
import com.ixriza.sdk.social.model.Account;

public class ThirdPartyLoginActivity extends BaseThirdPartyActivity {
	private LinearLayout facebook_login_bt, email_login_bt, google_login_bt;
	private TextView fbname_tv, ggname_tv;
	private TextView ivTitle;

	/**
	 * Read from the intent in onCreate, and decides in onBackPressed whether Back does anything at
	 * all.
	 */
	private boolean isSkipFromLogin = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ixriza_activity_usecenter_facebook_login);
		facebook_login_bt = (LinearLayout) findViewById(R.id.facebook_login_bt);
		email_login_bt = (LinearLayout) findViewById(R.id.email_login_bt);
		google_login_bt = (LinearLayout) findViewById(R.id.google_login_bt);
		fbname_tv = (TextView) findViewById(R.id.fbname_tv);
		ggname_tv = (TextView) findViewById(R.id.ggname_tv);
		ivTitle = (TextView) findViewById(R.id.ivTitle);

		// Wraps the localized title in middle dots on both sides.
		ivTitle.setText("・" + getString(R.string.sdk_login_view_title) + "・");

		isSkipFromLogin = getIntent().getBooleanExtra("skip_from_login", false);

		// With no last account, both name labels keep the visibility set in the layout. Otherwise
		// each name appears in parentheses, so a stored Facebook name "abc" shows "(abc)", and an
		// empty name hides its label.
		Account account = AccountDBDao.getInstance(ThirdPartyLoginActivity.this).getLastLoginAccount();
		if (account != null) {
			String fbname = account.getFbname();
			String ggname = account.getGgname();
			if (!TextUtils.isEmpty(fbname)) {
				fbname_tv.setText("(" + fbname + ")");
				fbname_tv.setVisibility(View.VISIBLE);
			} else {
				fbname_tv.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(ggname)) {
				ggname_tv.setText("(" + ggname + ")");
				ggname_tv.setVisibility(View.VISIBLE);
			} else {
				ggname_tv.setVisibility(View.GONE);
			}
		}

		facebook_login_bt.setOnClickListener(this);
		email_login_bt.setOnClickListener(this);
		google_login_bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == facebook_login_bt.getId()) {
			FacebookController.getInstance().facebookLogin(ThirdPartyLoginActivity.this, new FacebookController.onFacebookLoginListener() {
				@Override
				public void onLoginSuccess(String accessToken) {
					AuthController.getInstance().loginWithFacebook(ThirdPartyLoginActivity.this, accessToken, false);
				}
			});
		} else if (v.getId() == email_login_bt.getId()) {
			// The dialog is shown on the game's main activity rather than on this one, because
			// this activity finishes on the next line.
			DialogSkipController.getInstance().skipToLoginDialog(GlobalController.getInstance().getGameMainActivity(), AccountDBDao.getInstance(mContext).getEmailAccountList(), false);
			finish();
		} else if (v.getId() == google_login_bt.getId()) {
			GoogleController.getInstance().connectToGoogle(this, new GoogleController.OnAuthCallBack(){

				@Override
				public void onLoginSuccess(String accessToken) {
					AuthController.getInstance().loginWithGoogleGames(ThirdPartyLoginActivity.this, accessToken, false, null);
				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		// super is never called, so Back is ignored when the screen was not opened with
		// skip_from_login. Otherwise it goes back to the email login dialog and then closes.
		if (isSkipFromLogin) {
			DialogSkipController.getInstance().skipToLoginDialog(GlobalController.getInstance().getGameMainActivity(), AccountDBDao.getInstance(ThirdPartyLoginActivity.this).getEmailAccountList(), false);
			finish();
		}
	}

	/**
	 * 消费窗口范围外的按下事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only an ACTION_DOWN outside the window is consumed, so the default Activity handling,
		// which can finish the activity on an outside touch, is skipped for it.
		if (event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(this, event)) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		// The slop widens the accepted area. With a slop of 16 and a decor view 400 pixels wide, x
		// values from -16 to 416 still count as inside.
		final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		final View decorView = context.getWindow().getDecorView();
		return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Lets the Facebook login started in onClick receive the result of its sign-in activity.
		FacebookController.getInstance().onActivityResult(requestCode, resultCode, data);
	}
}
