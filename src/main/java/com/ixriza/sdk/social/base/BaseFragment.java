/*
 * Fragment counterpart of BaseActivity's load-state overlay. setContentViewForLoad records the
 * container's children with their visibility and builds the four state views, and the
 * LoadStateViewInterface callbacks route through updateState to show one state view and hide or
 * restore the content. A success that arrives sooner than MIN_LOADING_TIME after onLoadStart is
 * posted to a Handler and applied later, and onDestroyView drops that pending step.
 */
package com.ixriza.sdk.social.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.ixriza.sdk.common.utils.LogUtil;
import com.ixriza.sdk.social.base.load.LoadStateViewInterface;
import com.ixriza.sdk.social.component.view.CommonLoadFailView;
import com.ixriza.sdk.social.component.view.CommonNetWorkErrorView;
import com.ixriza.sdk.social.component.view.factory.ViewFactory;
import com.ixriza.sdk.social.manager.ViewManager;

import java.util.HashMap;
import java.util.Map;

public class BaseFragment extends Fragment implements LoadStateViewInterface {

    // 延时载入时长
    private static final int MIN_LOADING_TIME = 1000;
    private final String TAG = BaseFragment.class.getName();
    protected Context mContext;
    private View contentView;
    /**
     * Created lazily in setContentViewForLoad, so it is null until that call, and hideContent or
     * showContent throw before it.
     */
    private HashMap<View, Integer> childViews;
    private Map<Integer, View> loadViews = new HashMap<Integer, View>();
    //开始加载的时间
    private long startLoadingTime;
    /**
     * The field initializer runs at construction, so the Handler uses the looper of the thread
     * that creates the fragment.
     */
    private Handler mHandler = new Handler();
    private Runnable runnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is the hosting activity. It is used by onCreateLoadFailedView(int), while the
        // other view factories call getActivity() directly.
        mContext = getActivity();
        if (runnable == null) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    updateState(3);
                }
            };
        }
    }

    /**
     * @Description: 调用加载方法之前必须先设置setContentViewForLoad()
     */
    public void setContentViewForLoad(View view) {
        contentView = view;
        // Repeated calls keep the existing map, adding or updating entries for the new container's
        // children rather than clearing earlier ones.
        if (childViews == null) {
            childViews = new HashMap<View, Integer>();
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child != null) {
                childViews.put(child, child.getVisibility());
            }
        }

        View mLoadingView = onCreateLoadingView();
        View mLoadFailedView = onCreateLoadFailedView();
        View mLoadEmptyView = onCreateLoadEmptyView();
        View mNetWorkErrorView = onCreateNetWorkErrorView();
        //将view隐藏
        mLoadingView.setVisibility(View.GONE);
        mLoadFailedView.setVisibility(View.GONE);
        mLoadEmptyView.setVisibility(View.GONE);
        mNetWorkErrorView.setVisibility(View.GONE);
        //将view加入loadViews集合中去,封装到Map集合中
        loadViews.put(1, mLoadEmptyView);
        loadViews.put(2, mLoadFailedView);
        loadViews.put(0, mLoadingView);
        loadViews.put(4, mNetWorkErrorView);
    }

    /**
     * 加载 view
     */
    private void updateLoadView(int loadState) {
        //将loadViews中的状态页隐藏
        for (Map.Entry<Integer, View> entry : loadViews.entrySet()) {
            entry.getValue().setVisibility(View.GONE);
        }
        //如果当前状态不是"完成" 就显示当前要显示的状态页
        if (loadState != 3) {
            //加入状态页
            View view = loadViews.get((Integer) loadState);
            //如果当前状态页的parentView为null 就添加paentView里
            if (view.getParent() == null) {
                ViewManager.addViewInParentView(contentView, view);
            }
            view.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 更新view状态,页面显示哪个
     */
    @SuppressWarnings({"null", "unused"})
    private void updateState(int state) {
        try {
            // Cancels a pending delayed success first, so a later onLoadFailed or onLoadStart is
            // not overwritten when the delay runs out.
            mHandler.removeCallbacks(runnable);
            //更新view
            updateLoadView(state);
            //更改页面: 0 加载中, 1 加载无数据, 2 加载失败, 3 加载完成, 4 无网络
            switch (state) {
                case 0:
                    hideContent();
                    break;
                case 1:
                    hideContent();
                    break;
                case 2:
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
            // Exceptions, such as those from calls before setContentViewForLoad, are printed and
            // logged but never rethrown.
            e.printStackTrace();
            LogUtil.e(TAG, "调用加载方法之前必须先设置setContentViewForLoad()");
        }

    }

    @Override
    public View onCreateLoadingView() {
        return ViewFactory.getLoadingView(getActivity());
    }

    @Override
    public View onCreateLoadFailedView() {
        return ViewFactory.getLoadFailView(getActivity(), new CustomOnReloadListener());
    }

    public View onCreateLoadFailedView(int contentResid) {
        return ViewFactory.getLoadFailView(mContext, contentResid, new CustomOnReloadListener());
    }

    @Override
    public View onCreateNetWorkErrorView() {
        return ViewFactory.getNetWordErrorView(getActivity(), new CustomOnReloadListener());
    }

    @Override
    public View onCreateLoadEmptyView() {
        return ViewFactory.getLoadEmptyView(getActivity());
    }

    //开始加载
    @Override
    public void onLoadStart() {
        startLoadingTime = System.currentTimeMillis();
        updateState(0);
    }

    //加载失败
    @Override
    public void onLoadFailed() {
        updateState(2);
    }

    //加载空数据页面
    @Override
    public void onLoadEmpty() {
        updateState(1);
    }

    //加载成功
    @Override
    public void onLoadSuccess() {
        // For example, success 250 ms after onLoadStart posts runnable with a 750 ms delay, so the
        // loading view shows for 1000 ms in total.
        long betweenTime = System.currentTimeMillis() - startLoadingTime;
        if (betweenTime >= MIN_LOADING_TIME) {
            updateState(3);
        } else {
            mHandler.postDelayed(runnable, MIN_LOADING_TIME - betweenTime);
        }
    }

    //加载无网络
    @Override
    public void onLoadNetWorkError() {
        updateState(4);
    }

    //将childview显示出来
    private void showContent() {
        for (Map.Entry<View, Integer> entry : childViews.entrySet()) {
            // Only children recorded as GONE are left hidden; all others become VISIBLE.
            if (entry.getValue() != View.GONE) {
                entry.getKey().setVisibility(View.VISIBLE);
            }
        }
    }

    //将childview影藏掉
    private void hideContent() {
        for (Map.Entry<View, Integer> entry : childViews.entrySet()) {
            entry.getKey().setVisibility(View.GONE);
        }
    }



    //点击加载失败的页面,尝试再次加载
    protected void onFailedReLoad() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a pending success from touching views after they are destroyed.
        mHandler.removeCallbacks(runnable);
    }

    private class CustomOnReloadListener implements CommonLoadFailView.OnReloadListener, CommonNetWorkErrorView.OnReloadListener {
        @Override
        public void onReload() {
            onFailedReLoad();
        }
    }
}
