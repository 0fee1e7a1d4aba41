// Stand-in for the Facebook SDK's ShareDialog: Facebook can't be reached here, so a link with a
// URL is taken as shared and one without fails; the result reaches the callback later on the
// main looper, as the real dialog's would.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(final ShareLinkContent content) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (content.getContentUrl() != null && content.getContentUrl().getHost() != null) {
                    callback.onSuccess(new Sharer.Result());
                } else {
                    callback.onError(new FacebookException("no link to share"));
                }
            }
        });
    }
}
