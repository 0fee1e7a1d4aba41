package com.ixriza.sdk.social.base;

import android.content.Intent;

import com.ixriza.sdk.social.controller.GoogleController;

/**
 * Base of the user-center screens that sign in through Facebook or Google. The screens forward
 * activity results to FacebookController themselves; the Google sign-in resolution they start
 * (GoogleController.connectToGoogle) comes back here.
 */
public class BaseThirdPartyActivity extends BaseActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GoogleController.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
