/*
 * A RelativeLayout that shows one of four child views (content, loading, failed, empty) according
 * to the last reported load state. The constructors build the views through the subclass factory
 * methods and attach them with the overridden addView. The onLoad methods only post a message; the
 * handler then sets one view VISIBLE and the other three GONE. The Handler is created with no
 * Looper argument, so the visibility changes run on the thread that built the layout, in the order
 * the calls were made.
 */
package com.ixriza.sdk.social.load;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

@SuppressLint("HandlerLeak")
public abstract class LoadstateRelativeLayout extends RelativeLayout implements ILoadState {
    /**
     * Created by onCreateContentView. Its parent decides where the other state views are added.
     */
    protected View mContentView;
    private View mLoadingView,mLoadFailedView,mEmptyView;
    /**
     * Guards initStateViews, which is public, so a later call does not create or add the views a
     * second time.
     */
    private boolean isInit = false;
    /**
     * Overrides dispatchMessage, so every message on this handler reaches the switch. An unknown
     * what code falls to default and changes nothing.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_ID_COMMON_LOADDATA_START:
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadFailedView.setVisibility(View.GONE);
                    mContentView.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.GONE);
                    break;
                case MESSAGE_ID_COMMON_LOADDATA_EMPTY:
                    mLoadingView.setVisibility(View.GONE);
                    mLoadFailedView.setVisibility(View.GONE);
                    mContentView.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                    break;
                case MESSAGE_ID_COMMON_LOADDATA_FINISH:
                    mLoadingView.setVisibility(View.GONE);
                    mLoadFailedView.setVisibility(View.GONE);
                    mContentView.setVisibility(View.VISIBLE);
                    mEmptyView.setVisibility(View.GONE);
                    break;
                case MESSAGE_ID_COMMON_LOADDATA_FAILED:
                    mLoadingView.setVisibility(View.GONE);
                    mLoadFailedView.setVisibility(View.VISIBLE);
                    mContentView.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    public LoadstateRelativeLayout(Context context) {
        super(context);
        // initStateViews calls the abstract factory methods while the subclass is still being
        // constructed. Those methods therefore run before the subclass's own field initializers
        // and must not depend on them.
        initStateViews();
    }
    public LoadstateRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStateViews();
    }
    public LoadstateRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initStateViews();
    }

    @Override
    public void initStateViews() {
        if (!isInit){
            // The content view is created and added first because addView reads mContentView's
            // parent and needs it set.
            mContentView = onCreateContentView();
            mLoadingView = onCreateLoadingView();
            mLoadFailedView = onCreateLoadFailedView();
            mEmptyView = onCreateLoadEmptyView();
            // Views added later are drawn above earlier ones. No visibility is set here, so until
            // the first onLoad call each view keeps the visibility its factory gave it.
            addView(mContentView);
            addView(mLoadingView);
            addView(mLoadFailedView);
            addView(mEmptyView);
            isInit = true;
        }
    }

    @Override
    public void onLoadStart() {
        // Only posts a message; the views change when the handler runs it. Several quick calls are
        // applied one after another, and the last one wins.
        mHandler.sendEmptyMessage(MESSAGE_ID_COMMON_LOADDATA_START);
    }

    @Override
    public void onLoadFailed() {
        mHandler.sendEmptyMessage(MESSAGE_ID_COMMON_LOADDATA_FAILED);
    }

    @Override
    public void onLoadEmpty() {
        mHandler.sendEmptyMessage(MESSAGE_ID_COMMON_LOADDATA_EMPTY);
    }

    @Override
    public void onLoadSuccess() {
        mHandler.sendEmptyMessage(MESSAGE_ID_COMMON_LOADDATA_FINISH);
    }

    @Override
    public void addView(View view) {
        // Views go beside the content view in its parent. If the content view has no parent yet,
        // they go into this layout.
        View parentView = mContentView.getParent() == null ? this : (View) mContentView.getParent();
        if (parentView != null){
            if (parentView instanceof RelativeLayout){
                RelativeLayout parent = (RelativeLayout) parentView;
                if (parent == this) {
                    // super.addView is needed here, since calling this class's addView would
                    // re-enter this method.
                    super.addView(view);
                } else {
                    parent.addView(view);
                }
                // The params are copied only after adding because addView gives a view without
                // params default ones, so getLayoutParams is not null here. Each view then fills
                // the parent and is centered, so the four views overlap.
                LayoutParams l = new LayoutParams(view.getLayoutParams());
                l.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
                l.width = LayoutParams.MATCH_PARENT;
                l.height = LayoutParams.MATCH_PARENT;
                view.setLayoutParams(l);
            }else if (parentView instanceof LinearLayout){
                LinearLayout parent = (LinearLayout) parentView;
                // In a LinearLayout the views are appended after the content view instead of
                // stacked. GONE views take no space, so MATCH_PARENT lets the one visible view
                // fill the parent.
                parent.addView(view);
                LinearLayout.LayoutParams l =
                        new LinearLayout.LayoutParams(view.getLayoutParams());
                l.width = LinearLayout.LayoutParams.MATCH_PARENT;
                l.height = LinearLayout.LayoutParams.MATCH_PARENT;
                l.gravity = Gravity.CENTER;
                view.setLayoutParams(l);
            }else{
                // Any other parent type is refused, which can happen during construction, since
                // the constructors add the views.
                throw new IllegalArgumentException(
                        "ParentView must be a RelativeLayout or LinearLayout!!!");
            }
        }
    }
}
