package com.ixriza.sdk.social.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixriza.sdk.social.component.activity.usercenter.SelectAccountTypeActivity;
import com.ixriza.sdk.social.component.activity.usercenter.ThirdPartyLoginActivity;
import com.ixriza.sdk.social.component.activity.usercenter.UserCenterActivity;
import com.ixriza.sdk.social.constants.IntentConstants;

/**
 * Static helpers that open the user-center screens with the extras those screens read.
 */
public class UserCenterActivitySkipController {

    /**
     * @param type SelectAccountTypeActivity.TYPE_SWITCH_ACCOUNT (1) or TYPE_START_NEW_GAME (2)
     */
    public static void skipToSelectAccountTypeActivity(Context context, int type) {
        Intent intent = new Intent(context, SelectAccountTypeActivity.class);
        intent.putExtra(IntentConstants.SELECT_ACCOUNT_TYPE_KEY, type);
        context.startActivity(intent);
    }

    /**
     * @param isSkipFromLogin true when opened from the login dialog, so back returns to it
     */
    public static void skipToThirdPartyLoginActivity(Activity activity, boolean isSkipFromLogin) {
        Intent intent = new Intent(activity, ThirdPartyLoginActivity.class);
        intent.putExtra(IntentConstants.IS_SKIP_FROM_LOGIN, isSkipFromLogin);
        activity.startActivity(intent);
    }

    /**
     * @param type UserCenterActivity.TYPE_GUEST (1) or TYPE_NORMAL (2)
     */
    public static void skipToUserCenterActivity(Activity activity, int type) {
        Intent intent = new Intent(activity, UserCenterActivity.class);
        intent.putExtra(IntentConstants.USERCENTER_TYPE_KEY, type);
        activity.startActivity(intent);
    }
}
