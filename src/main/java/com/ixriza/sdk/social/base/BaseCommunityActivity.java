/*
 * Template activity whose onCreate, after the base setup, sets the layout from setViewResId and
 * then calls initIntent, initView, initListener and initData in that order, so views exist before
 * listeners and data are wired.
 */
package com.ixriza.sdk.social.base;

import android.os.Bundle;

public abstract class BaseCommunityActivity extends BaseActivity {

    protected abstract int setViewResId();

    protected abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(setViewResId());
        initIntent();
        initView();
        initListener();
        initData();
    }

    protected abstract void initIntent();

    protected abstract void initListener();

    protected abstract void initData();
}
