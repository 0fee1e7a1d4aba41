package com.ixriza.sdk.social.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ixriza.sdk.R;
import com.ixriza.sdk.social.base.BaseLayout;

/**
 * Descrip: 网络异常View.
 */
public class CommonNetWorkErrorView extends BaseLayout {

    /**
     * Instantiates a new common network error view.
     *
     * @param context Context参数
     */
    public CommonNetWorkErrorView(Context context) {
        super(context);
    }

    /**
     * Instantiates a new common network error view.
     *
     * @param context Context参数
     * @param attrs   属性参数
     */
    public CommonNetWorkErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Instantiates a new common network error view.
     *
     * @param context  Context参数
     * @param attrs    属性参数
     * @param defStyle 默认风格参数
     */
    public CommonNetWorkErrorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onCreate() {
        setContentView(R.layout.ixriza_view_common_loadnetworkerror);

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

    /**
     * reload的监听器.
     * The on reload listener.
     */
    private OnReloadListener onReloadListener;

    /**
     * Sets the on reload listener.
     *
     * @param onReloadListener reload的监听器
     */
	public void setOnReloadListener(OnReloadListener onReloadListener) {
        // This OnReloadListener is a separate type from CommonLoadFailView.OnReloadListener. One
        // object can serve both views only by implementing both.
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

}
