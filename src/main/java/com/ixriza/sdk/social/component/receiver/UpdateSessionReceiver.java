/*
 * Listens for the session-update action and writes the new session id into the current login
 * account. It then saves that account as the last login in shared preferences. Accounts that are
 * null or guests are left alone, and so are accounts whose name differs from the broadcast's
 * username extra.
 */
package com.ixriza.sdk.social.component.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixriza.sdk.common.utils.LogUtil;
import com.ixriza.sdk.social.controller.AuthController;
import com.ixriza.sdk.social.model.Account;
import com.ixriza.sdk.social.util.SPUtil;

/**
 * @description 广播接收器，更新最后一次登录信息的sessionid
 */
public class UpdateSessionReceiver extends BroadcastReceiver {
	
	public static final String ACTION_UPDATE_SESSION = "com.ixriza.sdk.social.action.UPDATE_SESSION";
	
	public static final String EXTRA_USERNAME = "com.ixriza.sdk.social.extra.USERNAME";
	
	public static final String EXTRA_SESSIONID = "com.ixriza.sdk.social.extra.SESSIONID";
	
	public static final String TAG = "UpdateSessionReceiver";


	public UpdateSessionReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other action delivered to this receiver is ignored.
		if(ACTION_UPDATE_SESSION.equals(intent.getAction())) {
			//获取到当前的登录账号
			Account acc = AuthController.getInstance().getCurrentLoginAccount();
			//账号不为null，并且不为游客，才需要更新session
			if(acc != null && !acc.isGuest()) {
				String username = acc.getName();
				// A missing username extra is null, so equals fails and nothing is updated.
				if(!TextUtils.isEmpty(username) && username.equals(intent.getStringExtra(UpdateSessionReceiver.EXTRA_USERNAME))) {
					//如果用户时与当前登录用户一致，才需要更新session
					acc.setSessionid(intent.getStringExtra(EXTRA_SESSIONID));
					//更新轻量级存储中的session，将登陆用户信息保存到SP中				
					SPUtil.saveLastLoginAccountToSp(context, acc);
					LogUtil.d(TAG, "收到广播，更新session成功");
				}
			}
		}
	}
	


}
