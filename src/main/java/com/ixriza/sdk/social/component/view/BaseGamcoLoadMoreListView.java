package com.ixriza.sdk.social.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixriza.sdk.R;

/**
 * Descrip: ListView加载更多功能的自定义View.
 */
public class BaseGamcoLoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * 开启加载更多.
     */
    private boolean isLoadMoreEnable = true;
    /**
     * 状态，是否正在加载.
     */
    private boolean isLoading = false;
    /**
     * 是否全部都加载完成.
     */
    private boolean isFull = false;
    /**
     * 是否可以滑动.
     */
    private boolean isCanScroll = true;
    /**
     * 底部View.
     */
    private LoadMoreFooterView loadMoreFooterView;
    /**
     * 是否已删除底部View.
     */
    private boolean footviewDeleted = true;
    /**
     * {@link OnLoadMoreListener}.
     */
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * 加载更多状态.
     * 可加载更多
     */
    public static final int STATE_LOAD_MORE = 1;
    /**
     * 加载更多状态.
     * 已经全部加载完毕，没有更多
     */
    public static final int STATE_NO_MORE = 2;
    /**
     * 加载更多状态.
     * 加载未完成
     */
    public static final int STATE_NONE = 3;
    /**
     * 加载更多状态.
     * 全部加载完毕,也没有数据
     */
    public static final int STATE_NODATA = 4;
    /**
     * 加载更多状态.
     * 禁止滚动
     */
    public static final int STATE_BANEDSCROLL = 5;
    /**
     * 加载更多状态.
     */
    private int footState;
    /**
     * 上下文.
     */
    private Context mContext;
    /**
     * LISTVIEW的OnScrollListener.
     */
    public OnScrollListener mOnScrollListener;

    /**
     * Instantiates a new common list view.
     *
     * @param context Context参数
     */
    public BaseGamcoLoadMoreListView(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    /**
     * Instantiates a new common list view.
     *
     * @param context Context参数
     * @param attrs   属性参数
     */
    public BaseGamcoLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        if (!isInEditMode())
            init(context);
    }

    /**
     * Instantiates a new common list view.
     *
     * @param context  Context参数
     * @param attrs    属性参数
     * @param defStyle 默认样式参数
     */
    public BaseGamcoLoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        if (!isInEditMode())
            init(context);
    }

    /**
     * 设置是否可以滚动.
     *
     * @param isCanScroll 是否可以滚动
     */
    public void setCanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    /**
     * 初始化.
     *
     * @param context 上下文赋值
     */
    private void init(Context context) {
        // 初始化上拉刷新View
        loadMoreFooterView = new LoadMoreFooterView(mContext);
        // The list listens to its own scrolls. Callers must use setOnCustomScrollListener, because
        // setOnScrollListener would replace this listener and stop load-more.
        setOnScrollListener(this);
    }


    /**
     * 自定义滚动监听器
     *
     * @param onScrollListener OnScroll监听器
     */
    public void setOnCustomScrollListener(OnScrollListener onScrollListener) {
        this.mOnScrollListener = onScrollListener;
    }

    /**
     * 设置加载更多监听.
     *
     * @param onLoadMoreListener OnLoadMore监听器
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * 是否允许加载更多.
     *
     * @return true, if is load more enable
     */
    public boolean isLoadMoreEnable() {
        return isLoadMoreEnable;
    }

    /**
     * 设置是否可以加载更多.
     *
     * @param isLoadMoreEnable the new load more enable
     */
    public void setLoadMoreEnable(boolean isLoadMoreEnable) {
        this.isLoadMoreEnable = isLoadMoreEnable;
    }

    /**
     * This only forwards; load-more is decided in onScrollStateChanged.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisiableItem, int visibleItemCount, int totalItemCount) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisiableItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * Load-more fires once scrolling stops with the last row in view, counting header and footer
     * rows. isLoading then stays true and blocks further requests until the caller sets
     * STATE_NO_MORE, STATE_NONE, STATE_NODATA or STATE_BANEDSCROLL.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //开启加载更多 && 加载状态
        if (isLoadMoreEnable && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            //可以加载更多的时候
            if (!isLoading && !isFull) {
                // 满足拉到底部
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (onLoadMoreListener != null && isCanScroll) {
                        // The footer switches to loading before the callback runs, so a state set
                        // synchronously inside onLoadMore is kept.
                        setFootState(STATE_LOAD_MORE);
                        onLoadMoreListener.onLoadMore(view);
                    }
                }
            }
        }
        // Forwarded on every state change, whether or not load-more fired.
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * 上拉加载更多.
     */
    public interface OnLoadMoreListener {
        /**
         * On load more.
         *
         * @param view 视图
         */
        public void onLoadMore(AbsListView view);
    }

    /**
     * Gets the foot state.
     *
     * @return 底部状态
     */
    public int getFootState() {
        return footState;
    }

    /**
     * 底部状态的控制.
     *
     * @param footState 底部状态的控制
     */
    public void setFootState(int footState) {
        // Values outside 1..5 are only stored; the flags and the footer stay as they were.
        this.footState = footState;
        if (this.footState == STATE_LOAD_MORE) {
            // footviewDeleted keeps the footer from being added twice.
            if (footviewDeleted) {
                addFooterView(loadMoreFooterView);
                footviewDeleted = false;
            }
            loadMoreFooterView.setText(mContext.getString(R.string.sdk_loading_list_linkbutton));
            isLoading = true;
            isFull = false;
            isCanScroll = true;
            setSelection(getCount() - 1);
        } else if (this.footState == STATE_NO_MORE) {
            // Here the check is whether any footer is present, not footviewDeleted.
            if (getFooterViewsCount() == 0) {
                addFooterView(loadMoreFooterView);
                footviewDeleted = false;
            }
            // isFull blocks further load-more until STATE_NONE or STATE_LOAD_MORE clears it.
            isCanScroll = false;
            loadMoreFooterView.setText(mContext.getString(R.string.sdk_no_more_content_tooltip));
            isLoading = false;
            isFull = true;
        } else if (this.footState == STATE_NONE) {
            removeFooterView(loadMoreFooterView);
            footviewDeleted = true;
            isLoading = false;
            isFull = false;
            isCanScroll = true;
        } else if (this.footState == STATE_NODATA) {
            removeFooterView(loadMoreFooterView);
            footviewDeleted = true;
            isLoading = false;
            isCanScroll = false;
            isFull = false;
        } else if (this.footState == STATE_BANEDSCROLL) {
            removeFooterView(loadMoreFooterView);
            footviewDeleted = true;
            isLoading = false;
            isFull = false;
            isCanScroll = false;
        }
    }

    /*解决ScrollView包含listView的显示异常问题*/
    /**
     * Sets the list view height based on children.
     *
     * @param listView 列表视图
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // With no adapter the height is left unchanged.
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED for both specs, so each row takes its natural size.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // For 3 rows of 100 px and a 2 px divider: 300 + 2 * 2 = 304 px.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);


    }

    /**
     * 设置适配器.
     *
     * @param adapter 列表的适配器
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        // Adding the footer before super.setAdapter makes ListView wrap the adapter in a
        // HeaderViewListAdapter, so setFootState can later add and remove it. It is removed again
        // so the list starts without a footer, matching footviewDeleted = true.
        addFooterView(loadMoreFooterView);
        super.setAdapter(adapter);
        removeFooterView(loadMoreFooterView);
    }
}
