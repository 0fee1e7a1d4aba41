/*
 * Abstract RelativeLayout for floating panels; it inflates its content once in the constructor
 * through onCreateView and adds it as its first child, with empty onRelease and onClick hooks.
 */
package com.ixriza.sdk.social.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

/**
 * 悬浮窗
 */
public abstract class BaseFloatingView extends RelativeLayout implements OnClickListener {
    protected Context mContext;

    public BaseFloatingView(Context context) {
        super(context);
        mContext = context;

        LayoutInflater inflater = LayoutInflater.from(mContext);
        // This runs during the subclass's super call, before its own field initializers, so
        // onCreateView must not rely on subclass fields.
        addView(onCreateView(inflater));
    }

    public abstract View onCreateView(LayoutInflater inflater);

    public void onRelease() {

    }

    @Override
    public void onClick(View v) {

    }
}
