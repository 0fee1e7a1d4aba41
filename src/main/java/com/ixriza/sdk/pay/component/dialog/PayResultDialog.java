/*
 * Shows the outcome of a payment with an OK button and, on failure, a feedback button that opens
 * the post screen prefilled with the order id. The status given to the constructor is read once in
 * onCreate to pick the message, the feedback button's visibility and whether a tap outside closes
 * the dialog. setPayOrderId has to be called before the feedback button is tapped for the id to
 * reach the prefilled text.
 */
package com.ixriza.sdk.pay.component.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.social.base.BaseDialog;
import com.ixriza.sdk.social.controller.ActivitySkipController;
import com.ixriza.sdk.social.controller.GlobalController;
import com.ixriza.sdk.social.manager.SendPostManager;

/**
 * <pre>
 * 支付结果对话框
 * </pre>
 */
public class PayResultDialog extends BaseDialog {
    /**
     * 支付成功
     */
    public static final int STATUS_SUCCESS = 1;
    /**
     * 支付失败
     */
    public static final int STATUS_FAILED = 2;

    private Button btnOk;
    private Button btnFeedback;
    /**
     * 支付结果对话框当前状态
     */
    public int currentStatus = STATUS_SUCCESS;
    private TextView warn_text_tv;
    private String payOrderId;

    /**
     * Any status other than STATUS_SUCCESS, not only STATUS_FAILED, is shown as a failure.
     */
    public PayResultDialog(Activity activity, int payResultDialogStatus) {
        super(activity);
        this.currentStatus = payResultDialogStatus;// 支付结果对话框当前状态
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ixriza_dialog_pay_result);
        btnOk = (Button) findViewById(R.id.btnOk);
        btnFeedback = (Button) findViewById(R.id.btnFeedback);
        warn_text_tv = (TextView) findViewById(R.id.warn_text_tv);

        // A failed result cannot be closed by tapping outside, so the user has to choose OK or
        // feedback.
        if (currentStatus == STATUS_SUCCESS) {
            warn_text_tv.setText(R.string.sdk_payment_successfully_message);
            btnFeedback.setVisibility(View.GONE);
            setCanceledOnTouchOutside(true);
        } else {
            warn_text_tv.setText(R.string.sdk_payment_failed_message);
            btnFeedback.setVisibility(View.VISIBLE);
            setCanceledOnTouchOutside(false);
        }

        btnFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalController.getInstance().setEntrytype(SendPostManager.ENTRY_TYPE_PAYMENTFAILED);
                // The draft starts with the localized prompt, a colon, the order id and a dashed
                // separator line; an unset order id is joined as the text null.
                String defaultContent = activity.getString(R.string.sdk_feedback_from_payment_failed_inputbox) + ":" + payOrderId + "\n------------------------------\n";
                ActivitySkipController.skipToSendPostActivityFromPay(activity, defaultContent);
                dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public String getPayOrderId() {
        return payOrderId;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }
}
