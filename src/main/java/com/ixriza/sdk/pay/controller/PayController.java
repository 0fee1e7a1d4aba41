/*
 * Process-wide holder for one payment-result callback: getInstance creates the shared instance on
 * first use, and setOnPayCallBack replaces any callback registered before.
 */
package com.ixriza.sdk.pay.controller;

import com.ixriza.sdk.pay.model.OnPayCallBack;

/**
 * 支付回调监听控制类
 */
public class PayController {
    private OnPayCallBack onPayCallBack;
    private static PayController payController;

    public static PayController getInstance() {
        if (payController == null) {
            payController = new PayController();
        }
        return payController;
    }

    public OnPayCallBack getOnPayCallBack() {
        return onPayCallBack;
    }

    public void setOnPayCallBack(OnPayCallBack onPayCallBack) {
        this.onPayCallBack = onPayCallBack;
    }

}
