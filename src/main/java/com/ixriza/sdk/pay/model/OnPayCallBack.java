package com.ixriza.sdk.pay.model;

/**
 * 支付结果回调
 */
public interface OnPayCallBack {
    /**
     * 支付回调结果
     * 
     * @param payResult
     *            true表示支付成功，false表示支付失败
     */
    public void onPayResult(boolean payResult);
}
