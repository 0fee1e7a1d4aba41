/*
 * Starts a payment by launching PayActivity with the order and game details as intent extras, and
 * hands the payment result callback to the PayController singleton.
 */
package com.ixriza.sdk.pay;

import android.content.Context;
import android.content.Intent;

import com.ixriza.sdk.pay.component.activity.PayActivity;
import com.ixriza.sdk.pay.controller.PayController;
import com.ixriza.sdk.pay.model.OnPayCallBack;

public class IxriZaPay {

	public static void pay(Context context,String rgid,String gamemoney,String price,int activity,String gameaccount,String gamerole,String serverid) {
		// Each argument goes into an extra of the same name; activity is put as an int and all
		// other values as strings.
		Intent intent = new Intent(context, PayActivity.class);
		intent.putExtra("rgid", rgid);
		intent.putExtra("price", price);
		intent.putExtra("gamemoney", gamemoney);
		intent.putExtra("serverid", serverid);
		intent.putExtra("activity", activity);
		intent.putExtra("gameaccount", gameaccount);
		intent.putExtra("gamerole", gamerole);
		context.startActivity(intent);
	}
	
	/**
	 * 设置支付成功回调的callback
	 * @param onPayCallBack 支付成功回调的callback
	 */
	public static void setOnPayCallBack(OnPayCallBack onPayCallBack) {
		// The callback is stored in the PayController singleton, and this class keeps no state of
		// its own.
		PayController.getInstance().setOnPayCallBack(onPayCallBack);
	}

}
