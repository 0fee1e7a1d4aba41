package com.ixriza.sdk.social.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.social.base.BaseLayout;

/**
 * Descrip: 加载数据失败View.
 */
public class CommonLoadFailView extends BaseLayout {

    /** 信息. */
    private TextView messageTv;
    
    /**
     * Instantiates a new common load fail view.
     *
     * @param context Context参数
     */
    public CommonLoadFailView(Context context) {
        super(context);
    }

    /**
     * Instantiates a new common load fail view.
     *
     * @param context Context参数
     * @param attrs   属性参数
     */
    public CommonLoadFailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Instantiates a new common load fail view.
     *
     * @param context  Context参数
     * @param attrs    属性参数
     * @param defStyle 默认风格参数
     */
    public CommonLoadFailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onCreate() {
        setContentView(R.layout.ixriza_view_common_loadfailed);
        // messageTv is only assigned here, so setContent must come after onCreate.
        messageTv = (TextView) findViewById(R.id.tv_message);
        // The whole view is the retry target; with no listener set, a tap does nothing.
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onReloadListener != null) {
                    onReloadListener.onReload();
                }
            }
        });
    }

    /** reload的监听器. */
    private OnReloadListener onReloadListener;

    /**
     * Sets the on reload listener.
     *
     * @param onReloadListener reload的监听器
     */
    public void setOnReloadListener(OnReloadListener onReloadListener) {
        this.onReloadListener = onReloadListener;
    }

    /**
     * reload的接口.
     */
    public interface OnReloadListener {
        
        /**
         * On reload.
         */
        void onReload();
    }

    /**
     * Sets the content.
     *
     * @param content 内容
     */
    public void setContent(String content) {
        messageTv.setText(content);
    }
    
    /**
     * Sets the content.
     *
     * @param contentid the new content
     */
    public void setContent(int contentid) {
        // contentid is a string resource id, not a number to display. setText(int) throws
        // Resources.NotFoundException for an unknown id.
        messageTv.setText(contentid);
    }
}
