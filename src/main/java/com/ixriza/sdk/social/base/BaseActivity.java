/*
 * Base activity for the social screens: it fixes the screen orientation from GlobalController,
 * registers itself there, wraps its context with Calligraphy and cancels its HTTP requests when
 * destroyed. It also runs a load-state overlay. After setContentViewForLoading records a
 * container's children and builds loading, empty, failed and network-error views, the
 * LoadStateViewInterface callbacks call updateState, which shows at most one of those views and
 * hides or restores the recorded children. State codes are 0 loading, 1 empty, 2 failed, 3 done
 * and 4 no network, and loadViews holds no view for 3.
 */
package com.ixriza.sdk.social.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.ixriza.sdk.R;
import com.ixriza.sdk.common.manager.CurrentActivityManager;
import com.ixriza.sdk.common.utils.LogUtil;
import com.ixriza.sdk.social.base.load.LoadStateViewInterface;
import com.ixriza.sdk.social.component.view.CommonLoadFailView;
import com.ixriza.sdk.social.component.view.CommonNetWorkErrorView;
import com.ixriza.sdk.social.component.view.factory.ViewFactory;
import com.ixriza.sdk.social.controller.GlobalController;
import com.ixriza.sdk.social.http.ApiHttpClient;
import com.ixriza.sdk.social.main.setting.IxriZaOrientation;
import com.ixriza.sdk.social.manager.ViewManager;
import com.ixriza.sdk.support.main.IxriZaSupport;

import java.util.HashMap;
import java.util.Map;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaseActivity extends FragmentActivity implements OnClickListener, LoadStateViewInterface {

    protected static final int STATE_NONE = 0;
    protected static final int STATE_LOADMORE = 1;
    protected static final int STATE_REFRESH = 2;

    // 延时载入时长
    private static final int MIN_LOADING_TIME = 1000;
    private final String TAG = BaseActivity.class.getName();
    protected Context mContext;
    /**
     * Maps each direct child of the loading container to the visibility it had when
     * setContentViewForLoading ran, so showContent can leave originally GONE children hidden.
     */
    private Map<View, Integer> childViews;
    private View contentView;
    private Map<Integer, View> loadViews;
    private long startLoadingTime;
    /**
     * Created in the constructor, so it posts to the looper of the thread that builds the
     * activity; runnable is the delayed done step posted by onLoadSuccess.
     */
    private Handler mHandler;
    private Runnable runnable;

    public BaseActivity() {
        loadViews = new HashMap<Integer, View>();
        mHandler = new Handler();
        childViews = new HashMap<View, Integer>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (GlobalController.getInstance().getIxriZaOrientation() == IxriZaOrientation.LANDSCAPE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        mContext = this;
        GlobalController.getInstance().addActivity(this);
        GlobalController.getInstance().updateLanguage(mContext);
        if (runnable == null) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    updateState(3);
                }
            };
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GlobalController.getInstance().updateLanguage(mContext);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops any pending delayed success so it cannot run updateState after the activity is
        // destroyed.
        mHandler.removeCallbacks(runnable);
        GlobalController.getInstance().removeActivity(this);
        ApiHttpClient.cancelAll(this);
    }

    @Override
    public void onClick(View v) {
        // Only a view whose id is R.id.back is handled here; other clicks do nothing unless a
        // subclass overrides this.
        if (v.getId() == R.id.back) {
            onBackPressed();
        }
    }

    /**
     * 设置显示Content视图
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    /**
     * @Description: 调用加载方法之前必须先设置setContentViewForLoad()
     */
    public void setContentViewForLoading(View view) {
        // The view must be a ViewGroup or the cast below throws. Its children are recorded only
        // now, so children added later are never hidden or shown by the load states.
        contentView = view;
        ViewGroup group;
        group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child != null) {
                childViews.put(child, child.getVisibility());
            }
        }
        initLoadViews();
    }

    private void initLoadViews() {
        View mLoadingView = onCreateLoadingView();
        View mLoadFailedView = onCreateLoadFailedView();
        View mLoadEmptyView = onCreateLoadEmptyView();
        View mNetWorkErrorView = onCreateNetWorkErrorView();
        //将view隐藏
        mLoadingView.setVisibility(View.GONE);
        mLoadFailedView.setVisibility(View.GONE);
        mLoadEmptyView.setVisibility(View.GONE);
        mNetWorkErrorView.setVisibility(View.GONE);
        //将view加入loadViews集合中去
        loadViews.put(STATE_LOADMORE, mLoadEmptyView);
        loadViews.put(STATE_REFRESH, mLoadFailedView);
        loadViews.put(STATE_NONE, mLoadingView);
        // 4 is the no-network state. The other keys use the STATE_ constants as they stand, so
        // STATE_LOADMORE picks the empty view and STATE_REFRESH the failed view.
        loadViews.put(4, mNetWorkErrorView);
    }

    /**
     * 加载 view
     */
    private void updateLoadView(int loadState) {
        //将loadViews中的状态页隐藏
        for (Map.Entry<Integer, View> entry : loadViews.entrySet()) {
            // Hides every state view first, so switching states never leaves two of them visible.
            entry.getValue().setVisibility(View.GONE);
        }
        //如果当前状态不是"完成" 就显示当前要显示的状态页
        if (loadState != 3) {
            //加入状态页
            if (loadViews.get((Integer) loadState) != null) {
                View view = loadViews.get((Integer) loadState);
                //如果当前状态页的parentView为null 就添加paentView里
                if (view.getParent() == null) {
                    // A state view is attached through ViewManager with contentView only the first
                    // time it is shown; later calls just toggle its visibility.
                    ViewManager.addViewInParentView(contentView, view);
                }
                view.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * 更新view状态
     */
    @SuppressWarnings("null")
    private void updateState(int state) {
        try {
            // Cancelling a pending delayed success first keeps an earlier onLoadSuccess from
            // overriding a newer state. For example, success at 400 ms then failure at 500 ms
            // leaves the failed view up instead of the content appearing at 1000 ms.
            mHandler.removeCallbacks(runnable);
            //更新view
            updateLoadView(state);
            //更改页面
            switch (state) {
                case STATE_NONE:
                    hideContent();
                    break;
                case STATE_LOADMORE:
                    hideContent();
                    break;
                case STATE_REFRESH:
                    hideContent();
                    break;
                case 3:
                    showContent();
                    break;
                case 4:
                    //无网络
                    hideContent();
                    break;
            }
        } catch (Exception e) {
            // Any exception from the view updates is logged and swallowed, so it never reaches the
            // caller.
            e.printStackTrace();
            LogUtil.e(TAG, "调用加载方法之前必须先设置setContentViewForLoad()");
        }

    }

    //按结束时间延时隐藏"加载中"提示
    @Override
    public void onLoadSuccess() {
        // For example, onLoadStart at t and success at t+400 posts runnable with a 600 ms delay.
        // Without a prior onLoadStart, startLoadingTime is 0 and the content shows at once.
        long betweenTime = System.currentTimeMillis() - startLoadingTime;
        if (betweenTime >= MIN_LOADING_TIME) {
            updateState(3);
        } else {
            mHandler.postDelayed(runnable, MIN_LOADING_TIME - betweenTime);
        }
    }

    @Override
    public void onLoadNetWorkError() {
        updateState(4);
    }

    /**
     * 将childview显示出来
     */
    private void showContent() {

        for (Map.Entry<View, Integer> entry : childViews.entrySet()) {
            // Children recorded as GONE stay hidden, while VISIBLE and INVISIBLE ones are all set
            // VISIBLE, so an originally INVISIBLE child shows after a load.
            if (entry.getValue() != View.GONE) {
                entry.getKey().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 将childview影藏掉
     */
    private void hideContent() {
        for (Map.Entry<View, Integer> entry : childViews.entrySet()) {
            entry.getKey().setVisibility(View.GONE);
        }
    }

    /**
     * 初始化各种View
     */
    @Override
    public View onCreateLoadingView() {
        return ViewFactory.getLoadingView(this);
    }

    @Override
    public View onCreateLoadFailedView() {
        return ViewFactory.getLoadFailView(this, new CustomOnReloadListener());
    }

    public View onCreateLoadFailedView(int contentResid) {
        return ViewFactory.getLoadFailView(this, contentResid, new CustomOnReloadListener());
    }

    @Override
    public View onCreateLoadEmptyView() {
        return ViewFactory.getLoadEmptyView(this);
    }

    @Override
    public View onCreateNetWorkErrorView() {
        return ViewFactory.getNetWordErrorView(this, new CustomOnReloadListener());
    }

    @Override
    public void onLoadStart() {
        startLoadingTime = System.currentTimeMillis();
        updateState(0);
    }

    @Override
    public void onLoadFailed() {
        updateState(2);
    }

    @Override
    public void onLoadEmpty() {
        updateState(1);
    }

    protected void onFailedReLoad() {
    }

    /**
     * Routes reload taps from both the failed view and the network-error view to onFailedReLoad,
     * which subclasses override to retry.
     */
    private class CustomOnReloadListener implements CommonLoadFailView.OnReloadListener, CommonNetWorkErrorView.OnReloadListener {

        @Override
        public void onReload() {
            onFailedReLoad();
        }
    }

    protected View getContentView() {
        // Returns the root of the layout set by setContentView, the first child of the window's
        // content frame.
        return ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its font settings to views inflated by
        // this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
        CurrentActivityManager.getInstance().setCurrentActivity(this);
        IxriZaSupport.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        IxriZaSupport.onPause(this);
    }
}
