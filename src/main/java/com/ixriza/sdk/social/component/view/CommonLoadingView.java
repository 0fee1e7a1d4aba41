package com.ixriza.sdk.social.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.social.base.BaseLayout;

/**
 * Descrip: 自定义 加载中 View.
 */
public class CommonLoadingView extends BaseLayout {

    /**
     * Instantiates a new common loading view.
     *
     * @param context Context参数
     */
    public CommonLoadingView(Context context) {
        super(context);
    }

    /**
     * Instantiates a new common loading view.
     *
     * @param context Context参数
     * @param attrs   属性参数
     */
    public CommonLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Instantiates a new common loading view.
     *
     * @param context  Context参数
     * @param attrs    属性参数
     * @param defStyle 默认风格参数
     */
    public CommonLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onCreate() {
        setContentView(R.layout.ixriza_view_common_loading);
        // One full turn around the icon's centre every 500 ms, repeated forever. The linear
        // interpolator means no easing between turns.
        final Animation animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(500);
        animation.setFillAfter(true);
        animation.setRepeatCount(Animation.INFINITE);
        // Assigned before the listener is registered, since the listener reads it.
        mImageView=(ImageView)findViewById(R.id.loadingIv);
        // The spin runs only while the view is visible. Hiding clears it, and showing again
        // restarts the same Animation from 0.
        setOnVisibilityChangeListener(new OnVisibilityChangeListener() {
			
			@Override
			public void onVisibilityChange(View view, boolean isVisible) {
				if (isVisible) {
					mImageView.startAnimation(animation);
				} else {
					mImageView.clearAnimation();
				}
			}
		});
    }
    private ImageView mImageView;
}
