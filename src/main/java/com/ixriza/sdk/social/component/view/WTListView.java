/*
 * A ListView with a pull-to-refresh header and a load-more footer. While the first row is visible,
 * touch moves grow the header by the finger distance divided by OFFSET_RADIO. Releasing past the
 * header's measured height starts a refresh, and the Scroller, stepped in computeScroll, animates
 * the header to zero or to its resting height. The view is its own scroll listener: it calls
 * OnLoadMoreListener when the list goes idle at the last row, unless a load is pending or the list
 * is full. It also forwards scroll events to the custom listener. Callers end a refresh with
 * onRefreshComplete and a load with setFootState.
 */
package com.ixriza.sdk.social.component.view;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.ixriza.sdk.R;

public class WTListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Minimum time, in ms, that the refreshing header stays open; a refresh that ends sooner has
	 * its reset delayed to make up the gap.
	 */
	private final static int MIN_AUTO_REFRESH_TIME = 1000;
	private final static int SCROLL_DURATION = 400; // scroll back duration
	private final static float OFFSET_RADIO = 1.8f; // support iOS like pull
													// feature.
	private int mHeaderViewHeight; // header view's height
	/**
	 * -1 means no gesture is in progress; the next event seeds it, so a move arriving without a
	 * down gives a zero first delta.
	 */
	private float mLastY = -1; // save event y
	private long loadStartTime;
	private boolean enableHead = true;
	/**
	 * Set from the start of a refresh until onRefreshComplete. While set, updateHeaderHeight
	 * leaves the header state alone and resetHeaderHeight settles at mHeaderViewHeight rather than
	 * zero.
	 */
	private boolean mPullRefreshing;
	public static final int FOOT_STATE_LOAD_MORE = 1;
	public static final int FOOT_STATE_NO_MORE = 2;
	public static final int FOOT_STATE_NONE = 3;
	private WTListViewHeader mHeaderView;
	private RelativeLayout mHeaderViewContent;
	private Scroller mScroller; // used for scroll back
	public OnRefreshListener mRefreshListener;
	public OnScrollListener mOnScrollListener;

	private View footView;
	private TextView footText;
	/**
	 * isLoading blocks repeat load-more calls until setFootState runs, isFull stops load-more
	 * altogether, and footviewDeleted records that FOOT_STATE_NONE removed the footer.
	 */
	private boolean isLoading, isFull, footviewDeleted;
	private OnLoadMoreListener mOnLoadMoreListener;

	private boolean mEnablePullRefresh = true;

	/**
	 * isRecored and startY keep the y where the pull began; only the header image rotation uses
	 * them.
	 */
	private boolean isRecored;
	private float startY;

	private Handler timeHandler = new Handler();

	public WTListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	public WTListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public WTListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		mOnLoadMoreListener = onLoadMoreListener;
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		mRefreshListener = refreshListener;
	}

	public void setOnCuntomScrollListener(OnScrollListener onScrollListener) {
		mOnScrollListener = onScrollListener;
	}

	private void initWithContext(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// XListView need the scroll event, and it will dispatch the event to
		// user's listener (as a proxy).
		super.setOnScrollListener(this);
		
		mHeaderView = new WTListViewHeader(context);
		mHeaderViewContent = (RelativeLayout) mHeaderView
				.findViewById(R.id.xlistview_header_content);
		addHeaderView(mHeaderView);
		
		footView = inflater.inflate(R.layout.ixriza_listview_footer, null);
	    footText = (TextView) footView.findViewById(R.id.listview_foot_more);
		addFooterView(footView);
		
		// init header height
		mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// mHeaderViewHeight is 0 until this first layout pass. The listener
						// removes itself, so the content height is measured once and then serves
						// as the refresh threshold.
						mHeaderViewHeight = mHeaderViewContent.getHeight();
						getViewTreeObserver().removeGlobalOnLayoutListener(
								this);
					}
				});
	}

	/**
	 * stop refresh, reset header view.
	 */
	public void onRefreshComplete() {
		if (mPullRefreshing == true) {
			mPullRefreshing = false;
			long betweenTime = System.currentTimeMillis() - loadStartTime;
			// Example: a refresh that completes 300 ms after it started is reset after a further
			// 700 ms, while one that completes after 1500 ms is reset at once.
			if (betweenTime > MIN_AUTO_REFRESH_TIME) {
				resetHeaderHeight();
			} else {
				timeHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						resetHeaderHeight();
					}
				}, MIN_AUTO_REFRESH_TIME - betweenTime);
			}
		}
	}

	/**
	 * auto Refresh list.
	 */
	public void autoRefresh() {
		loadStartTime = System.currentTimeMillis();
		mPullRefreshing = true;
		mHeaderView.setState(WTListViewHeader.STATE_REFRESHING);
		// Opens the header from 0 to the header height dimension. computeScroll applies the
		// scroller's current y as the header's visible height.
		mScroller.startScroll(
				0,
				0,
				0,
				getContext().getResources().getDimensionPixelSize(
						R.dimen.ixriza_wtlv_header_height),
				0);
		if (mRefreshListener != null) {
			mRefreshListener.onRefresh();
		}
	}

	private void updateHeaderHeight(float delta) {
		// The header switches between READY and NORMAL at mHeaderViewHeight, and setSelection(0)
		// keeps the list pinned to the top while the header changes size.
		mHeaderView.setVisiableHeight((int) delta
				+ mHeaderView.getVisiableHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			if (mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
				mHeaderView.setState(WTListViewHeader.STATE_READY);
			} else {
				mHeaderView.setState(WTListViewHeader.STATE_NORMAL);
			}
		}
		setSelection(0);
	}

	/**
	 * reset header view's height.
	 */
	private void resetHeaderHeight() {
		int height = mHeaderView.getVisiableHeight();
		if (height == 0)
			return;
		// Example with a header of 200: while refreshing, a height of 300 scrolls by -100 and
		// rests at 200, and a height at or under 200 stays put; when not refreshing, 300 scrolls
		// by -300 and closes.
		if (mPullRefreshing && height <= mHeaderViewHeight) {
			return;
		}
		int finalHeight = 0;
		if (mPullRefreshing && height > mHeaderViewHeight) {
			finalHeight = mHeaderViewHeight;
		}
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (enableHead) {
			if (mLastY == -1) {
				mLastY = ev.getY();
			}
			float tempY = ev.getY();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = tempY;
				if (getFirstVisiblePosition() == 0 && !isRecored) {
					startY = tempY;
					isRecored = true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (!isRecored && getFirstVisiblePosition() == 0) { //刚好开始下拉时候，标记
					isRecored = true;
					startY = tempY;
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					// Passes 1.5 times the finger distance since the pull began, only on API
					// levels from HONEYCOMB up.
					mHeaderView.setImageViewRotation((tempY - startY) * 1.5f);
				}
				float deltaY = tempY - mLastY;
				mLastY = tempY;
				// The header grows only at the top of the list and shrinks only while partly open;
				// for example, a 90 px downward move adds 50 px.
				if (getFirstVisiblePosition() == 0
						&& (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
					updateHeaderHeight(deltaY / OFFSET_RADIO);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mLastY = -1;
				isRecored = false;
				if (getFirstVisiblePosition() == 0) {
					// A release at the top starts a refresh when the header is pulled past its
					// measured height, and resetHeaderHeight then settles or closes it.
					if (mEnablePullRefresh && mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
						mPullRefreshing = true;
						mHeaderView.setState(WTListViewHeader.STATE_REFRESHING);
						if (mRefreshListener != null) {
							mRefreshListener.onRefresh();
						}
					}
					resetHeaderHeight(); 
				}
				break;
			default:
				break;
			}
		}

		// The event still reaches ListView, so normal scrolling and item clicks keep working
		// alongside the header handling.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// Each frame while the scroller runs, its y becomes the header's visible height, and
		// postInvalidate schedules the next frame.
		if (mScroller.computeScrollOffset()) {
			mHeaderView.setVisiableHeight(mScroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

	public void disableHead() {
		// Only stops header handling in onTouchEvent; the header stays in the list as a hidden
		// view.
		mHeaderView.setVisibility(View.GONE);
		enableHead = false;
	}

	public void disableFoot() {
		removeFooterView(footView);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires once when scrolling stops with the last position visible. isLoading is set first,
		// so later idle events wait for setFootState.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && !isFull
				&& !isLoading
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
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
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	public void setFootState(int footState) {
		// Clears isLoading so the next idle stop at the bottom can load again. LOAD_MORE and
		// NO_MORE re-add a footer that NONE removed, and NO_MORE and NONE mark the list full.
		isLoading = false;
		if (footState == FOOT_STATE_LOAD_MORE) {
			if (footviewDeleted) {
				addFooterView(footView);
				footviewDeleted = false;
			}
			isFull = false;
			footText.setText(R.string.sdk_loading_list_linkbutton);
		} else if (footState == FOOT_STATE_NO_MORE) {
			if (footviewDeleted) {
				addFooterView(footView);
				footviewDeleted = false;
			}
			isFull = true;
			footText.setText(R.string.sdk_no_more_content_tooltip);
		} else if (footState == FOOT_STATE_NONE) {
			removeFooterView(footView);
			footviewDeleted = true;
			isFull = true;
		}
	}

	public interface OnLoadMoreListener {
		void onLoadMore(AbsListView view);
	}

	public interface OnRefreshListener {
		void onRefresh();
	}
}
