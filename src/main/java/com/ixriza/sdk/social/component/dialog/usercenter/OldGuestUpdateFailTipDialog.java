/*
 * A one-button dialog: onCreate inflates the failure tip layout and wires its btnOk to dismiss.
 */
package com.ixriza.sdk.social.component.dialog.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.ixriza.sdk.R;
import com.ixriza.sdk.social.base.BaseDialog;

/**
 * Tells the player that an old guest account could not be upgraded. OK closes it.
 */
public class OldGuestUpdateFailTipDialog extends BaseDialog {

    public OldGuestUpdateFailTipDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ixriza_dialog_usercenter_oldguest_fail_tip);
        // Dismissing is the only action; nothing is reported back, so the caller gets no signal
        // about when the player closed it.
        findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
