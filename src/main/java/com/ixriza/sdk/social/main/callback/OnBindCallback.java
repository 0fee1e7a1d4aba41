/*
 * Receives the result of account binding, such as IxriZaSocial.loginWithGoogle starts.
 */
package com.ixriza.sdk.social.main.callback;

import com.ixriza.sdk.social.main.setting.IxriZaUserInfo;

/**
 * 绑定回调类
 *
 */
public interface OnBindCallback {
    void onBindSuccess(IxriZaUserInfo ixriZaUserInfo);

    void onBindFailed();
}
