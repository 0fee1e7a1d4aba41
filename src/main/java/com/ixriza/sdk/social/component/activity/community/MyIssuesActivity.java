/*
 * Shows the user's support tickets as a paged list with pull-to-refresh and load-more. On open it
 * uses the session cache if one exists, or else fetches page 0 through CommunityManager. The inner
 * handler merges each response into currentDatas, sets the list footer and advances the page
 * index. mState records whether a request is an initial load, a load-more or a refresh, so that
 * errors are shown differently for each. A broadcast receiver inserts a newly sent ticket at the
 * top, and onDestroy saves the adapter's rows back to the cache and unregisters the receiver.
 */
package com.ixriza.sdk.social.component.activity.community;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;

import com.ixriza.sdk.R;
import com.ixriza.sdk.social.base.BaseCommunityActivity;
import com.ixriza.sdk.social.component.adapter.MyIssuesAdapter;
import com.ixriza.sdk.social.component.view.WTListView;
import com.ixriza.sdk.social.controller.ActivitySkipController;
import com.ixriza.sdk.social.controller.GlobalController;
import com.ixriza.sdk.social.http.servicehandler.MyIssuesHandler;
import com.ixriza.sdk.social.manager.CommunityManager;
import com.ixriza.sdk.social.manager.SendPostManager;
import com.ixriza.sdk.social.manager.SessionCacheManger;
import com.ixriza.sdk.social.model.CSPost;
import com.ixriza.sdk.social.model.MyTicketsItem;
import com.ixriza.sdk.social.model.SupportSendPost;

import java.util.ArrayList;
import java.util.List;

public class MyIssuesActivity extends BaseCommunityActivity {

	public final static int FAILURE_VIDEO_SEND = 1;
	public final static int SUCCESS_VIDEO_SEND = 2;

	private WTListView listview;

	private MyIssuesAdapter adapter;
	private List<MyTicketsItem> currentDatas;

	private Button backBtn;
	/**
	 * Set from each response by onGetSupportConfig and incremented after every non-empty page; 0
	 * means the next request replaces the list instead of appending to it.
	 */
	private int mPageIndex;//拉取POST页数

	/**
	 * Set by onGetSupportConfig; decides which footer state follows a loaded page.
	 */
	private boolean mIsEnd;

	// 0: idle, 1: loading more, 2: refreshing
	private int mState = 0;
	
	private boolean fromGame;
	private Button reportBtn;
	private VideoResultReceiver mVideoResultReceiver = new VideoResultReceiver();
	private View noPostTipView;

	@Override
	protected int setViewResId() {
		return R.layout.ixriza_activity_mytickets;
	}

	@Override
	protected void initIntent() {
		fromGame = getIntent().getBooleanExtra("send_post_fromgame", false);
	}

	@Override
	protected void initView() {
		adapter = new MyIssuesAdapter(mContext, null);
		adapter.setFromGame(fromGame);
		listview = (WTListView) findViewById(R.id.listview);
		backBtn = (Button) findViewById(R.id.back);

		View loadingView = findViewById(R.id.loading_view);
		listview.setAdapter(adapter);

		setContentViewForLoading(loadingView);
		
		noPostTipView = findViewById(R.id.noticketview);
		
		reportBtn = (Button) findViewById(R.id.report);
	}

	
	@Override
	protected void initListener() {
		backBtn.setOnClickListener(this);
		reportBtn.setOnClickListener(this);

		listview.setOnRefreshListener(new WTListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refresh();
			}
		});

		listview.setOnLoadMoreListener(new WTListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore(AbsListView view) {
				// Marking the request as a load-more makes a failure only hide the footer instead
				// of showing the full-page error.
				mState = 1;
				CommunityManager.getSupportPostList(mContext, mPageIndex, new GetSupportPostList());
			}
		});
		
		adapter.setOnNoMoreListener(new MyIssuesAdapter.OnNoMoreListener() {
			
			@Override
			public void onNoMore() {
				showNoPostView();
				Intent intent = new Intent("com.ixriza.sdk.social.action.refreshsupportstatus");
				intent.putExtra("no_issues", true);
				sendBroadcast(intent);
			}
		});

	}

	@Override
	protected void initData() {

		// Null means no earlier visit saved rows, because the cache is written in onDestroy.
		List<MyTicketsItem> postList = SessionCacheManger.getInstance().getMyticketsCache();
		currentDatas = new ArrayList<MyTicketsItem>();
		if(postList == null){
			onLoadStart();
			CommunityManager.getSupportPostList(mContext, mPageIndex, new GetSupportPostList());
		}else{
			// Row 0 is always a SupportSendPost placeholder and real tickets start at index 1,
			// which is why locatePost inserts at 1.
			currentDatas.add(new SupportSendPost());
			currentDatas.addAll(postList);
			adapter.notifyDataSetChanged(currentDatas);
			// Cached rows appear at once, and the list is then asked to start a pull-to-refresh.
			listview.autoRefresh();
		}
		
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver();
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId() == R.id.report){
			GlobalController.getInstance().setEntrytype(SendPostManager.ENTRY_TYPE_MYSUPPORTLIST);
			ActivitySkipController.skipToSendPostActivity(mContext, 20, false, "");
		}
	}
	
	
	private class GetSupportPostList extends MyIssuesHandler{

		@Override
		protected void onGetSupportData(List<CSPost> supportPostList) {
			if(!supportPostList.isEmpty()){
				// Page 0, whether from the first load or from a refresh that reset the index,
				// rebuilds the list with the placeholder first; later pages are appended after
				// existing rows.
				if (mPageIndex == 0) {
					currentDatas.clear();
					currentDatas.add(new SupportSendPost());
					currentDatas.addAll(supportPostList);
				} else {
					currentDatas.addAll(supportPostList);
				}

				adapter.notifyDataSetChanged(currentDatas);

				// End on the first page shows no footer, end on a later page shows "no more", and
				// otherwise the footer offers load-more.
				if (mIsEnd) {
					if (mPageIndex == 0) {
						listview.setFootState(WTListView.FOOT_STATE_NONE);
					} else {
						listview.setFootState(WTListView.FOOT_STATE_NO_MORE);
					}
				} else {
					listview.setFootState(WTListView.FOOT_STATE_LOAD_MORE);
				}
				// Advancing only on a non-empty page means an empty response leaves the next
				// load-more asking for the same page.
				mPageIndex++;
			}else{
				// 如果原本有数据，则依然显示一个footview，不显示这个页面
				if(adapter.containPost()) {
					listview.setFootState(WTListView.FOOT_STATE_NO_MORE);
				} else {
					showNoPostView();
				}
			}
			
			// Runs for both empty and non-empty results, so the loading view is dismissed either
			// way.
			onLoadSuccess();
		}

		@Override
		protected void onNetWorkError() {
			// In state 0 (initial load or reload) the whole page shows a network error; in state 1
			// only the footer is hidden; a refresh (state 2) is ended by onFinish.
			if(mState == 0){
				onLoadNetWorkError();
			} else if(mState == 1){
				listview.setFootState(WTListView.FOOT_STATE_NONE);
			}
		}

		@Override
		protected void onNotNetWorkError() {
			if(mState == 0){
				onLoadFailed();
			} else if(mState == 1){
				listview.setFootState(WTListView.FOOT_STATE_NONE);
			}
		}

		@Override
		public void onFinish() {
			super.onFinish();
			// Ends the pull-to-refresh indicator whether the request succeeded or failed.
			listview.onRefreshComplete();
		}

		@Override
		protected void onGetSupportConfig(int pageIndex, boolean isEnd) {
			mPageIndex = pageIndex;
			mIsEnd = isEnd;
		}
		
		
		@Override
		protected void onRequestFinish() {
			super.onRequestFinish();
			// Returns to idle once a load-more or refresh ends, so a later error is treated as an
			// initial-load error again.
			if(mState == 2 || mState == 1){
				mState = 0;
			}
		}

	}
	
	private void showNoPostView() {
		listview.setVisibility(View.GONE);
		noPostTipView.setVisibility(View.VISIBLE);
	}
	
	private void showPostView() {
		listview.setVisibility(View.VISIBLE);
		noPostTipView.setVisibility(View.GONE);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The next MyIssuesActivity opened in this session shows these rows from the cache before
		// refreshing.
		SessionCacheManger.getInstance().setMyticketsCache(adapter.getData());
		unregisterReceiver(mVideoResultReceiver);
		
	}
	
	@Override
	public void onBackPressed() {
		GlobalController.getInstance().setSupportpostLevel(0);
		super.onBackPressed();
	}

	@Override
	protected void onFailedReLoad() {
		onLoadStart();
		CommunityManager.getSupportPostList(mContext, mPageIndex, new GetSupportPostList());
	}

	private void refresh() {
		mState = 2;

		mPageIndex = 0;
		CommunityManager.getSupportPostList(mContext, mPageIndex, new GetSupportPostList());
	}
	
	
	private class VideoResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Read before the action check because two branches use it. Intents without it, and
			// board videos (a Post), give null.
			CSPost locatePost = intent.getSerializableExtra("post_key") instanceof CSPost ? (CSPost) intent.getSerializableExtra("post_key") : null;
			if (intent.getAction().equals("com.ixriza.sdk.social.action.videorresult")) {
				boolean isSupportPost = intent.getBooleanExtra("is_supportpost", false);
				if (isSupportPost) {
					switch (intent.getIntExtra("postvideoresult", -1)) {
					case FAILURE_VIDEO_SEND:
						break;
					case SUCCESS_VIDEO_SEND:
						locatePost(locatePost);
						break;
					}
				}
			} else if (intent.getAction().equals("com.ixriza.sdk.social.action.supportpostsuccess")) {
				showPostView();
				locatePost(locatePost);
			}else if(intent.getAction().equals("com.ixriza.sdk.social.action.operation")) {
				adapter.refreshMessageViewPosition(listview);
			}

		}

	}
	
	/**
	 * Puts the new ticket just after the placeholder row and scrolls the list to position 2.
	 */
	private void locatePost(CSPost locatePost) {
		adapter.addData(locatePost, 1);
		listview.setSelection(2);
	}
	
	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.ixriza.sdk.social.action.videorresult");
		intentFilter.addAction("com.ixriza.sdk.social.action.supportpostsuccess");
		intentFilter.addAction("com.ixriza.sdk.social.action.operation");
		registerReceiver(mVideoResultReceiver, intentFilter);
	}

}
