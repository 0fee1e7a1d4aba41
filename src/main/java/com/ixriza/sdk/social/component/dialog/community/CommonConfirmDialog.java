/*
 * Shows a confirm dialog whose views are bound in the constructor, so the text and visibility
 * setters work before or after show(). Every click goes through onClick. Cancel or the outer view
 * dismisses. Confirm calls the optional listener and then dismisses. The inner view's click is
 * handled without dismissing.
 */
package com.ixriza.sdk.social.component.dialog.community;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixriza.sdk.R;

public class CommonConfirmDialog extends Dialog implements View.OnClickListener {

    private TextView titleTv;

    private TextView confirmBtn;

    private TextView cancelBtn;

    private View allView;

    private View mainView;

    private OnConfirmListener onConfirmListener;

    private TextView contentTv;

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    public CommonConfirmDialog(Context context) {
        super(context, R.style.NotitleFullscreenDialog);
        setCanceledOnTouchOutside(true);

        setContentView(R.layout.ixriza_common_confirm_dialog);

        titleTv = (TextView) findViewById(R.id.title_tv_occd);
        contentTv = (TextView) findViewById(R.id.content_tv_occd);
        confirmBtn = (TextView) findViewById(R.id.confirm_btn_occd);
        cancelBtn = (TextView) findViewById(R.id.cancel_btn_occd);

        allView = findViewById(R.id.all_view_occd);
        mainView = findViewById(R.id.main_view_occd);

        // One handler serves all four views and tells them apart by id.
        confirmBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        allView.setOnClickListener(this);
        mainView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.cancel_btn_occd || i == R.id.all_view_occd) {
            this.dismiss();

        } else if (i == R.id.confirm_btn_occd) {
            // The listener runs before dismiss, so it is called while the dialog is still showing.
            triggerConfirm();
            this.dismiss();

        } else if (i == R.id.main_view_occd) {
            // Clicks on the content area keep the dialog open.
        }

    }

    private void triggerConfirm() {
        // With no listener set, confirm only dismisses.
        if (onConfirmListener != null) {
            onConfirmListener.onConfirm();
        }
    }

    @Override
    public void show() {
        super.show();
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    public void setTitleVisible(boolean visible) {
        if (visible) {
            titleTv.setVisibility(View.VISIBLE);
        } else {
            // GONE takes the title out of the layout rather than leaving an empty gap.
            titleTv.setVisibility(View.GONE);
        }
    }

    public void setContent(String conent) {
        contentTv.setText(conent);
    }

    public void setConfirmText(String confirm) {
        confirmBtn.setText(confirm);
    }

    public void setCancelText(String cancel) {
        cancelBtn.setText(cancel);
    }


    public interface OnConfirmListener {
        void onConfirm();
    }
}
