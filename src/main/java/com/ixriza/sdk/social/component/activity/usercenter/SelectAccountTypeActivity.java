/*
 * Shows a screen for choosing email, Facebook or Google either to switch to another account or to
 * start a new game. The mode is read once from the launching intent. onCreate inflates the layout,
 * then initViews sets currentType and the title and hint texts, then initListener wires the
 * buttons to onClick, which relies on the views that initViews found. The Facebook and Google
 * flows pass their access token to AuthController, choosing login in switch mode and register
 * otherwise, while email opens a dialog instead.
 */
package com.ixriza.sdk.social.component.activity.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.social.base.BaseThirdPartyActivity;
import com.ixriza.sdk.social.controller.AuthController;
import com.ixriza.sdk.social.controller.DialogSkipController;
import com.ixriza.sdk.social.controller.FacebookController;
import com.ixriza.sdk.social.controller.GoogleController;

public class SelectAccountTypeActivity extends BaseThirdPartyActivity {

	private LinearLayout select_email_bt, select_facebook_bt,select_google_bt;
	private TextView title_tv, hint_tv;
	private ImageView back_bt;
	/**
	 * Defaults to switch mode and is overwritten in initViews. Any value other than 1, not only
	 * TYPE_START_NEW_GAME, takes the new-game branches.
	 */
	private int currentType = TYPE_SWITCH_ACCOUNT;
	public static final int TYPE_SWITCH_ACCOUNT = 1;
	public static final int TYPE_START_NEW_GAME = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ixriza_activity_usercenter_select_accounttype);
		initViews();
		initListener();
	}

	public void initViews() {
		select_facebook_bt = (LinearLayout) findViewById(R.id.select_facebook_bt);
		select_email_bt = (LinearLayout) findViewById(R.id.select_email_bt);
		select_google_bt = (LinearLayout) findViewById(R.id.select_google_bt);
		title_tv = (TextView) findViewById(R.id.title_tv);
		hint_tv = (TextView) findViewById(R.id.hint_tv);
		back_bt = (ImageView) findViewById(R.id.back_bt);
		// A missing "select_account_type_key" extra falls back to switch mode, while an extra of 2
		// shows the new-game title and hint.
		currentType = getIntent().getIntExtra("select_account_type_key", TYPE_SWITCH_ACCOUNT);
		if (currentType == TYPE_SWITCH_ACCOUNT) {
			title_tv.setText(R.string.sdk_switch_account_button);
			hint_tv.setText(R.string.sdk_switch_account_for_android_tooltip);
		} else {
			title_tv.setText(R.string.sdk_start_a_new_game_button);
			hint_tv.setText(R.string.sdk_start_a_new_game_for_android_tooltip);
		}
	}

	public void initListener() {
		select_email_bt.setOnClickListener(this);
		select_facebook_bt.setOnClickListener(this);
		select_google_bt.setOnClickListener(this);
		back_bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == select_facebook_bt.getId()) {
			// The token arrives later through the listener, so currentType is checked at callback
			// time and not when the button is pressed.
			FacebookController.getInstance().facebookLogin(SelectAccountTypeActivity.this, new FacebookController.onFacebookLoginListener() {
				@Override
				public void onLoginSuccess(String accessToken) {
					if (currentType == TYPE_SWITCH_ACCOUNT) {
						AuthController.getInstance().loginWithFacebook(SelectAccountTypeActivity.this, accessToken, true);
					} else {
						AuthController.getInstance().registerWithFacebook(SelectAccountTypeActivity.this, accessToken, true);
					}
				}
			});
		} else if (id == select_email_bt.getId()) {
			// Email does not sign in here; it only opens the matching dialog, chosen by the same
			// mode check as the social flows.
			if (currentType == TYPE_SWITCH_ACCOUNT) {
				DialogSkipController.getInstance().skipToSwicthAccountDialog(this);
			} else {
				DialogSkipController.getInstance().skipToStartNewGameDialog(this);
			}
		}else if (id == select_google_bt.getId()) {
			GoogleController.getInstance().connectToGoogle(this, new GoogleController.OnAuthCallBack(){

				@Override
				public void onLoginSuccess(String accessToken) {
					if (currentType == TYPE_SWITCH_ACCOUNT) {
						AuthController.getInstance().loginWithGoogleGames(SelectAccountTypeActivity.this, accessToken, true, null);
					} else {
						AuthController.getInstance().registerWithGoogleGames(SelectAccountTypeActivity.this, accessToken, true);
					}
				}
				
			});
		} else if (id == back_bt.getId()) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is handed to FacebookController, because the Facebook login started from
		// this activity in onClick returns its results here.
		FacebookController.getInstance().onActivityResult(requestCode, resultCode, data);
	}
}
