/*
 * Receives Pushwoosh registration broadcasts, logs them and passes the intent to
 * PushController.checkMessage with no second argument.
 */
package com.ixriza.sdk.social.component.receiver;

import android.content.Context;
import android.content.Intent;

import com.ixriza.sdk.common.utils.LogUtil;
import com.ixriza.sdk.support.controller.PushController;
import com.pushwoosh.BaseRegistrationReceiver;

public class PushwooshRegistrationReceiver extends BaseRegistrationReceiver {
	
    @Override
    public void onRegisterActionReceive(Context context, Intent intent) {
        LogUtil.v("PushOpen","全局推送器收到推送");
        PushController.getInstance().checkMessage(intent, null);
    }
}
