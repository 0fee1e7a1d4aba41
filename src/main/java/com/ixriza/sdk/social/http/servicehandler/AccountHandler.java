/*
 * Turns a successful response's JSON text into an Account with Account.parseAccount and passes it
 * to the subclass through onParseAccountSuccess. The option string goes unchanged to
 * ApiResponseHandler.
 */
package com.ixriza.sdk.social.http.servicehandler;

import com.ixriza.sdk.social.http.ApiResponseHandler;
import com.ixriza.sdk.social.model.Account;

public abstract class AccountHandler extends ApiResponseHandler {

    public AccountHandler(String mOption) {
        super(mOption);
    }

    @Override
    protected void onRealSuccess(String jsonString) {
        Account acc = Account.parseAccount(jsonString);
        onParseAccountSuccess(acc);
    }

    protected abstract void onParseAccountSuccess(Account account);
}
