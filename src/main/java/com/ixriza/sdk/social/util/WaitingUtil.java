/*
 * Keeps one shared progress dialog that the user can't cancel. The show overloads create it on
 * first use and display it, optionally with a title and message. dismiss hides it and drops the
 * reference, and isShowing reports its state.
 */
package com.ixriza.sdk.social.util;

import android.app.ProgressDialog;
import android.content.Context;

import com.ixriza.sdk.R;

public class WaitingUtil {
	/**
	 * Created with the first context passed in, then reused by later show calls until dismiss sets
	 * it back to null.
	 */
	private static ProgressDialog mWaitingDialog = null;
	
	public static void show(Context context) {
		if (null == mWaitingDialog) {
			mWaitingDialog = new ProgressDialog(context);
			mWaitingDialog.setCancelable(false);
		}
		mWaitingDialog.show();
		
	}
	
	public static void show(Context context, String text) {
		if (null == mWaitingDialog) {
			mWaitingDialog = new ProgressDialog(context);
			mWaitingDialog.setCancelable(false);
		}
		mWaitingDialog.setTitle(R.string.sdk_tips_title);
		mWaitingDialog.setMessage(text);
		mWaitingDialog.show();
	}
	
	public static void show(Context context, int textid) {
		if (null == mWaitingDialog) {
			mWaitingDialog = new ProgressDialog(context);
			mWaitingDialog.setCancelable(false);
		}
		mWaitingDialog.setTitle(R.string.sdk_tips_title);
		mWaitingDialog.setMessage(context.getString(textid));
		mWaitingDialog.show();
	}
	
	public static void dismiss() {
		if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
			mWaitingDialog.dismiss();
		}
		// Cleared even when the dialog is not showing, so the next show builds a fresh dialog with
		// the new context.
		mWaitingDialog = null;
	}
	
	public static Boolean isShowing() {
		return null != mWaitingDialog ? mWaitingDialog.isShowing() : false;
	}
}
