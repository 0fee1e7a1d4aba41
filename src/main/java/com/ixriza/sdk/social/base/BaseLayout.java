/*
 * RelativeLayout base that runs an onCreate hook from each constructor. It offers setContentView
 * for a layout resource or for a view filling the parent, and reports every setVisibility call to
 * an optional listener.
 */
package com.ixriza.sdk.social.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class BaseLayout extends RelativeLayout {

    private OnVisibilityChangeListener mListener;
    protected Context mContext;

    public BaseLayout(Context context) {
        super(context);
        mContext = context;
        // mContext is set first so onCreate can use it; subclass fields are not yet initialized at
        // this point.
        onCreate();
    }

    public BaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        onCreate();
    }

    public BaseLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        onCreate();
    }

    /**
     * 可处理View in XML 逻辑
     */
    protected void onCreate() {

    }

    public void setContentView(int resId) {
        // Inflating with this as root attaches the layout's views directly to this layout.
        inflate(mContext, resId, this);
    }

    public void setContentView(View view) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        addView(view, params);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Only VISIBLE reports true, while INVISIBLE and GONE both report false; the listener
        // fires on every call, even when the visibility did not change.
        if (visibility == View.VISIBLE) {
            if (mListener != null) {
                mListener.onVisibilityChange(this, true);
            }
        } else {
            if (mListener != null) {
                mListener.onVisibilityChange(this, false);
            }
        }
    }

    public void setOnVisibilityChangeListener(OnVisibilityChangeListener listener) {
        mListener = listener;
    }

    public interface OnVisibilityChangeListener {
        void onVisibilityChange(View child, boolean visibility);
    }
}
