/*
 * Shown when a load returns no data. onCreate gives BaseLayout its content layout, and
 * setTipTvContent puts a message in that layout's TextView.
 */
package com.ixriza.sdk.social.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.social.base.BaseLayout;

/**
 * Description:数据加载为空时，用于提示用户当前页面为什么没有数据的View.
 */

public class CommonLoadEmptyView extends BaseLayout {

    public CommonLoadEmptyView(Context context) {
        super(context);
    }

    public CommonLoadEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonLoadEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private String tipTvContent;

    @Override
    public void onCreate() {
        setContentView(R.layout.ixriza_view_common_loadempty);
    }

    /**
     * 设置TipTv的值.
     * @param content TipTv的内容
     */
    public void setTipTvContent(String content) {
        tipTvContent = content;
        // The TextView is looked up on every call, so the content must be set before this is
        // called.
        TextView tipTv = (TextView) findViewById(R.id.load_empty_tv);
        // A null content keeps whatever text is already shown, although the null is still stored
        // in tipTvContent.
        if (tipTvContent != null){
            tipTv.setText(tipTvContent);
        }

    }
}
