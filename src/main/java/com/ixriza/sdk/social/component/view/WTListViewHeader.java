/*
 * Pull-to-refresh header for a list. It wraps an inflated container whose height starts at zero; a
 * caller grows or shrinks it through setVisiableHeight and calls setState to swap a static image
 * for a progress bar while refreshing. Bottom gravity keeps the indicator pinned to the lower edge
 * as the height changes, and getVisiableHeight reads back the last height written.
 */
package com.ixriza.sdk.social.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.ixriza.sdk.R;

public class WTListViewHeader extends LinearLayout {
	private LinearLayout mContainer;
	private ProgressBar mProgressBar;
	private ImageView loadingIv;
	/**
	 * Starts equal to STATE_NORMAL, so a first setState(STATE_NORMAL) returns early and the
	 * layout's own visibilities stay in force.
	 */
	private int mState = 0;

	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;

	public WTListViewHeader(Context context) {
		super(context);
		initView(context);
	}

	public WTListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context) {
		// 初始情况，设置下拉刷新view高度为0
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.ixriza_listview_head_refresh, null);
		addView(mContainer, lp);
		setGravity(Gravity.BOTTOM);

		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        loadingIv = (ImageView)findViewById(R.id.loadingIv);

	}

	/**
	 * 设置当前状态;
     * 根据不同的状态切换界面 和 指示View
	 */
	public void setState(int state) {
		if (state == mState)
			return;

		if (state == STATE_REFRESHING) {
			mProgressBar.setVisibility(View.VISIBLE);
            loadingIv.setVisibility(View.GONE);
		} else {
            loadingIv.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);

		}

		mState = state;
	}

	/**
	 * 设置容器view高度的值;没有页面刷新;
	 */
	public void setVisiableHeight(int height) {
		// Negative heights clamp to zero, e.g. -15 becomes 0, so the container can collapse fully
		// but never take a negative size.
		if (height < 0)
			height = 0;
		// The cast holds because initView attached the container with this class's LayoutParams,
		// which resolve to LinearLayout.LayoutParams.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}

	/**
	 * 获取容器view高度的值;
     */
	public int getVisiableHeight() {
		return mContainer.getLayoutParams().height;
	}

    public void setImageViewRotation(float rotation){
        loadingIv.setRotation(rotation);
    }

}
