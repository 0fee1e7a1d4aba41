package com.ixriza.sdk.social.component.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Footer row of BaseGamcoLoadMoreListView: one centred line that says "loading" or "no more"
 * (set through TextView.setText).
 */
public class LoadMoreFooterView extends TextView {

    public LoadMoreFooterView(Context context) {
        super(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER);
    }
}
