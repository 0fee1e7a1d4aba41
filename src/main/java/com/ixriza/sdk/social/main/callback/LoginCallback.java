/*
 * Receives the outcome of IxriZaSocial.login: user info on success, nothing on failure.
 */
package com.ixriza.sdk.social.main.callback;

import com.ixriza.sdk.social.main.setting.IxriZaUserInfo;

/**
 * 登陆回调类
 *
 */
public interface LoginCallback {
    void onLoginSuccess(IxriZaUserInfo ixriZaUserInfo);

    void onLoginFailed();
}
