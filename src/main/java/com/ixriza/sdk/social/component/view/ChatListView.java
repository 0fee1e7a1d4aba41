package com.ixriza.sdk.social.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * List of a support chat. Messages run oldest first, so older pages load at the top: a spinner
 * header shows while the server has more (head state 1), and scrolling up to it asks the
 * OnLoadMoreListener for the next page. Head state 2 (no more pages) hides the spinner and stops
 * loading. Until the first setHeadState nothing loads. Scroll events go on to the listener set
 * through setOnCuntomScrollListener.
 */
public class ChatListView extends ListView implements AbsListView.OnScrollListener {

    private static final int HEAD_STATE_LOAD_MORE = 1;
    private static final int HEAD_STATE_NO_MORE = 2;

    private View headProgress;
    private int headState;
    private boolean isLoading;
    private OnLoadMoreListener mOnLoadMoreListener;
    private OnScrollListener mOnScrollListener;

    public ChatListView(Context context) {
        super(context);
        init(context);
    }

    public ChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChatListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        super.setOnScrollListener(this);
        // The header row stays; only the spinner inside it is hidden, so a hidden header takes
        // no height.
        FrameLayout head = new FrameLayout(context);
        headProgress = new ProgressBar(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER);
        head.addView(headProgress, params);
        headProgress.setVisibility(View.GONE);
        addHeaderView(head, null, false);
    }

    public void setHeadState(int headState) {
        this.headState = headState;
        isLoading = false;
        headProgress.setVisibility(headState == HEAD_STATE_LOAD_MORE ? View.VISIBLE : View.GONE);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        mOnLoadMoreListener = onLoadMoreListener;
    }

    public void setOnCuntomScrollListener(OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // One request at a time: the flag is cleared by the next setHeadState.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && headState == HEAD_STATE_LOAD_MORE
                && !isLoading && view.getFirstVisiblePosition() == 0) {
            isLoading = true;
            if (mOnLoadMoreListener != null) {
                mOnLoadMoreListener.onLoadMore(view);
            }
        }
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore(AbsListView view);
    }
}
