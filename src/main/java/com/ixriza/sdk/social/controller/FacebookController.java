/*
 * Wraps Facebook login for the SDK. initFacebook initializes the Facebook SDK and registers one
 * callback with LoginManager, and facebookLogin stores a listener and starts a read-permission
 * login. The hosting activity must pass its results to onActivityResult so the callback runs, and
 * that method uses the callbackManager created in initFacebook. A successful login with a
 * non-empty token reaches the stored listener, while errors and empty tokens show a toast instead
 * and a cancel does nothing.
 */
package com.ixriza.sdk.social.controller;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.ixriza.sdk.R;
import com.ixriza.sdk.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class FacebookController {
	
	private static final String TAG = "FacebookController";
	private static FacebookController instance = null;
	private CallbackManager callbackManager;
	private String mFacekBookToken = null;
	/**
	 * Filled by the constructor; getInstance builds only one controller, so the list holds
	 * public_profile once.
	 */
	private static final List<String> PERMISSION = new ArrayList<>(); //只需要获得账号信息
	private onFacebookLoginListener listener = null;
	
	
	public interface onFacebookLoginListener{
		void onLoginSuccess(String token);
	}
	
	
	private FacebookController(){
		PERMISSION.add("public_profile");
	}
	
	public static FacebookController getInstance() {
		if(instance == null)
			instance = new FacebookController();
		return instance;
	}
	
	public void initFacebook(final Activity activity){
		FacebookSdk.sdkInitialize(activity.getApplicationContext());
		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				// With no listener set, the result is dropped and no token is stored.
				if (listener != null) {
					mFacekBookToken = loginResult.getAccessToken().getToken();
					Log.v(TAG, "FacebookAccessToken received");
					if(!TextUtils.isEmpty(mFacekBookToken)){
						listener.onLoginSuccess(mFacekBookToken);
					}else{
						ToastUtil.showToastShort(activity, R.string.sdk_facebook_connection_failed_message);
					}
				}
			}
			@Override
			public void onCancel() {
			
			}
			@Override
			public void onError(FacebookException error) {
				error.printStackTrace();
				// An authorization error while a token is still present logs out, so the next
				// login starts with no session.
				if(error instanceof FacebookAuthorizationException){
					if(AccessToken.getCurrentAccessToken()!=null){
						LoginManager.getInstance().logOut();
					}
				}
				ToastUtil.showToastShort(activity, R.string.sdk_facebook_connection_failed_message);
			}
		});
	}
	
	/**
	 * 用户登录，获取AccessToken
	 * @param activity
	 * @param listener
	 */
	public void facebookLogin(Activity activity, onFacebookLoginListener listener){
		this.listener = listener;
		// Logging out first forces a fresh login and a new token instead of reusing the cached
		// session.
		if(AccessToken.getCurrentAccessToken()!=null){
			LoginManager.getInstance().logOut();
		}
		LoginManager.getInstance().logInWithReadPermissions(activity, PERMISSION);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The callback manager dispatches the result to the callback registered in initFacebook.
		callbackManager.onActivityResult(requestCode,resultCode,data);
	}

	/**
	 * 获取带发布权限的token
	 * @param activity
	 * @param listener
	 */
	@Deprecated
	public void getToken(Activity activity, onFacebookLoginListener listener) {
		// If the current token already carries publish_actions, it is returned at once with no
		// login flow.
		if (hasPublishPermission()) {
			//已获得发布权限.直接返回token
			if (listener != null) {
				AccessToken currentAccessToken = AccessToken.getCurrentAccessToken();
				listener.onLoginSuccess(currentAccessToken.getToken());
			}
		} else {
			// Replaces the stored listener, so the callback from initFacebook reports the new
			// publish-permission token to this caller.
			this.listener = listener;
			List<String> permisions = new ArrayList<>();
			permisions.add("publish_actions");
			LoginManager.getInstance().logInWithPublishPermissions(activity,
					permisions);
		}
	}

	/**
	 * 是否已获得发布权限
	 */
	@Deprecated
	private boolean hasPublishPermission() {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		return accessToken != null
				&& accessToken.getPermissions().contains("publish_actions");
	}


}
