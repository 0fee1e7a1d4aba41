/*
 * Dialog in the SDK's dialog theme that refreshes the language through GlobalController when
 * created. Unless a subclass clears isCancelRequestIfDismiss, it cancels the owning activity's
 * HTTP requests through ApiHttpClient whenever it is dismissed.
 */
package com.ixriza.sdk.social.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.ixriza.sdk.R;
import com.ixriza.sdk.social.controller.GlobalController;
import com.ixriza.sdk.social.http.ApiHttpClient;

public class BaseDialog extends Dialog {

    protected Activity activity;
    protected boolean isCancelRequestIfDismiss = true;

    public BaseDialog(Activity activity) {
        super(activity, R.style.IxriZaDialogTheme);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A tap outside cancels the dialog, and Dialog.cancel goes through dismiss, so it also
        // reaches the request cancelling below.
        setCanceledOnTouchOutside(true);
        GlobalController.getInstance().updateLanguage(activity);
    }

    public Activity getActivity() {
        return this.activity;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (isCancelRequestIfDismiss) {
            ApiHttpClient.cancelAll(activity);
        }
    }
}
