/*
 * Modal dialog that spins one image endlessly while showing and stops the spin when dismissed; the
 * animation is built in onCreate, which Dialog runs during the first show, so show can start it
 * right after super.show.
 */
package com.ixriza.sdk.pay.component.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.ixriza.sdk.R;

/**
 * loading 动画弹框
 */
public class LoadingDialog extends AlertDialog {

    private ImageView loading_iv;
    private RotateAnimation rotateAnimation;
    private static final int LOADING_DURATION = 1000;

    public LoadingDialog(Context context) {
        super(context, R.style.IxriZaLoadingDialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ixriza_dialog_common_loading);
        loading_iv = (ImageView) findViewById(R.id.loading_iv);
        // Rotates from 0 to 359 degrees about the image's own centre, one turn per
        // LOADING_DURATION milliseconds, repeating forever at constant speed.
        rotateAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(LOADING_DURATION);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setFillAfter(false);
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }

    @Override
    public void show() {
        super.show();
        loading_iv.startAnimation(rotateAnimation);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // dismiss can run before the dialog was ever created, while loading_iv is still null.
        if (loading_iv != null) {
            loading_iv.clearAnimation();
        }
    }
}
