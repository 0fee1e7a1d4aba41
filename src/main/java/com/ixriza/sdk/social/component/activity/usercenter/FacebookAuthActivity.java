/*
 * Turns the four string extras into a ShareLinkContent, shows Facebook's ShareDialog, and maps the
 * dialog's outcome onto the share result callback. The CallbackManager created in onCreate links
 * the two halves: the dialog registers its result callback on it, and onActivityResult hands it
 * the result of the Facebook screen, which then fires onSuccess, onCancel or onError. Each of
 * those branches closes the screen.
 */
package com.ixriza.sdk.social.component.activity.usercenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.ixriza.sdk.social.base.BaseActivity;
import com.ixriza.sdk.support.controller.ShareController;
import com.ixriza.sdk.support.main.callback.IxriZaShareResultCallBack;

/**
 * Shares a link through the Facebook share dialog and reports success, failure or cancel to the
 * callback ShareController holds, then closes. The link comes in the extras contentUrl,
 * contentTitle, imageUrl and contentDescription. The screen has no layout of its own.
 */
public class FacebookAuthActivity extends BaseActivity {

    /**
     * Routes the share dialog's activity result back to the callback registered below; onCreate
     * always sets it before onActivityResult can run.
     */
    private CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callbackManager = CallbackManager.Factory.create();
        ShareDialog shareDialog = new ShareDialog(this);
        // Registered on every onCreate, including a recreated screen that does not show the dialog
        // again, so a share started before recreation still reaches a callback.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                // The callback is looked up when the result arrives, not when the share starts,
                // and may be null; finish runs either way, so the screen closes whatever the
                // outcome.
                IxriZaShareResultCallBack callBack = ShareController.getInstance().getIxriZaShareResultCallBack();
                if (callBack != null) {
                    callBack.onShareSuccess();
                }
                finish();
            }

            @Override
            public void onCancel() {
                IxriZaShareResultCallBack callBack = ShareController.getInstance().getIxriZaShareResultCallBack();
                if (callBack != null) {
                    callBack.onShareCancel();
                }
                finish();
            }

            @Override
            public void onError(FacebookException error) {
                IxriZaShareResultCallBack callBack = ShareController.getInstance().getIxriZaShareResultCallBack();
                if (callBack != null) {
                    callBack.onShareFailed();
                }
                finish();
            }
        });
        // A screen recreated after a configuration change waits for the result of the first share.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            // Title and description go in as given, even when absent; only the image URL below is
            // optional.
            ShareLinkContent.Builder content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(intent.getStringExtra("contentUrl")))
                    .setContentTitle(intent.getStringExtra("contentTitle"))
                    .setContentDescription(intent.getStringExtra("contentDescription"));
            String imageUrl = intent.getStringExtra("imageUrl");
            // An empty or missing imageUrl leaves the image unset instead of parsing an empty
            // string into a Uri.
            if (!TextUtils.isEmpty(imageUrl)) {
                content.setImageUrl(Uri.parse(imageUrl));
            }
            shareDialog.show(content.build());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding here is what delivers the dialog's outcome; without it none of the three
        // callbacks would run and the screen would stay open.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
