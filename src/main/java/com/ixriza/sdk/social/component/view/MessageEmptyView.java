/*
 * Placeholder view for an empty message list; it only inflates its layout in onCreate and has no
 * fields or behaviour of its own.
 */
package com.ixriza.sdk.social.component.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ixriza.sdk.R;
import com.ixriza.sdk.social.base.BaseLayout;

public class MessageEmptyView extends BaseLayout {

    public MessageEmptyView(Context context) {
        super(context);
    }

    public MessageEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onCreate() {
        setContentView(R.layout.ixriza_view_message_empty);
    }
}
