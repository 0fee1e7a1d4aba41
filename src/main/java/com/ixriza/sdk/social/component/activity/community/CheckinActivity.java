/*
 * Shows a paged list of check-in posts for one tag, taken from the tag_id extra, with the tag
 * title as the heading. Every request goes through CommunityManager.getCheckinTagData with the
 * current page index and snapshot id. Each request gets a new GetCheckinTagIndexDataHandler, which
 * writes the reply into shared fields: onGetListConfig stores the paging state and onGetPostList
 * fills the adapter and moves to the next page. mState records which kind of request is in flight,
 * so the error callbacks can clear the right indicator.
 */
package com.ixriza.sdk.social.component.activity.community;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.social.base.BaseCommunityActivity;
import com.ixriza.sdk.social.component.adapter.TagAdapter;
import com.ixriza.sdk.social.component.view.WTListView;
import com.ixriza.sdk.social.http.servicehandler.TagIndexDataHandler;
import com.ixriza.sdk.social.manager.CommunityManager;
import com.ixriza.sdk.social.model.ChannelInfo;
import com.ixriza.sdk.social.model.CommunityMainLabel;
import com.ixriza.sdk.social.model.CommunityMainListItem;
import com.ixriza.sdk.social.model.Post;

import java.util.ArrayList;
import java.util.List;

public class CheckinActivity extends BaseCommunityActivity {

	/**
	 * Page to request next; a reply that arrives while this is 0 rebuilds the list from scratch.
	 */
	private int mPageIndex;
	private boolean mIsEnd;
	/**
	 * Snapshot id from the last reply, sent back with each later request and not cleared by
	 * refresh().
	 */
	private String mSnapId;
	private String tagName;
	private long tagId;

	private TagAdapter adapter;
	private View loadingView;
	private Button backBtn;
	private ViewStub nopostView;
	private TextView titleTv;
	private WTListView listview;

	private ChannelInfo channel;
	/**
	 * 0 for the first load or a retry, 1 for load-more, 2 for pull-to-refresh; onRequestFinish
	 * puts 1 and 2 back to 0.
	 */
	private int mState = 0;

	@Override
	protected int setViewResId() {
		return R.layout.ixriza_activity_checkin;
	}

	@Override
	protected void initIntent() {
		tagName = getIntent().getStringExtra("tag_title");
		tagId = getIntent().getLongExtra("tag_id" ,0);
	}

	@Override
	protected void initView() {
		loadingView = findViewById(R.id.loading_view);
		backBtn = (Button)findViewById(R.id.back);
		titleTv = (TextView) findViewById(R.id.title);
		listview = (WTListView) findViewById(R.id.listview);
		nopostView = (ViewStub)findViewById(R.id.nopost);
		setContentViewForLoading(loadingView);
	}

	@Override
	protected void initListener() {
		backBtn.setOnClickListener(this);
		listview.setOnLoadMoreListener(new WTListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore(AbsListView view) {
				mState = 1;
				CommunityManager.getCheckinTagData(CheckinActivity.this, mPageIndex, tagId, mSnapId, new GetCheckinTagIndexDataHandler());
			}

		});

		listview.setOnRefreshListener(new WTListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				refresh();
			}

		});
	}

	@Override
	protected void initData() {
		adapter = new TagAdapter(mContext, null);
		listview.setAdapter(adapter);
		titleTv.setText(tagName);
		onLoadStart();
		CommunityManager.getCheckinTagData(this, mPageIndex, tagId, mSnapId, new GetCheckinTagIndexDataHandler());
	}

	private void refresh(){
		// Going back to page 0 makes the reply clear the adapter and end the refresh spinner; the
		// snapshot id is kept.
		mPageIndex = 0;
		mState = 2;
		CommunityManager.getCheckinTagData(CheckinActivity.this, mPageIndex, tagId, mSnapId, new GetCheckinTagIndexDataHandler());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result code of 1 for request code 1 carrying data updates a row; anything else is
		// ignored here.
		if (null != data && resultCode == 1 && requestCode == 1) {
			int replycount = data.getIntExtra("reply_count", 0);
			int likecount = data.getIntExtra("like_count", 0);
			long postid = data.getLongExtra("post_id_key", 0);
			int position = adapter.updateLikeState(replycount, likecount, postid);
			// The child index is the adapter position plus one, minus the first visible position;
			// for example, position 5 with first visible 3 gives child 3.
			View view = listview.getChildAt(position + 1 - listview.getFirstVisiblePosition());
			adapter.setPartrefresh(true);
			// Partial-refresh mode makes the adapter redraw only that row in place, without
			// reloading the list.
			adapter.getView(position, view, listview);
		}
	}

	private class GetCheckinTagIndexDataHandler extends TagIndexDataHandler {

		@Override
		protected void onGetPostList(List<Post> featuredList, List<Post> postList, ChannelInfo channelinfo) {
			    onLoadSuccess();
			    // A page-0 reply replaces everything shown and stops the pull-to-refresh
			    // indicator.
			    if (mPageIndex == 0){
					adapter.removeAllData();
					listview.onRefreshComplete();
				}

				if (channelinfo != null) {
					channel = channelinfo;
					// The channel info is added before any posts, so it becomes the first row of a
					// rebuilt list.
					adapter.addData(channelinfo);
					if(TextUtils.isEmpty(tagName)){
						titleTv.setText(channel.getName());
					}
				}
				if (postList != null){
					// An empty first page shows the no-post stub; an empty later page falls
					// through to the else branch, adds nothing, but still sets the footer and
					// advances the page.
					if (postList.size() == 0 && mPageIndex == 0) {
						updateListView(false);
					} else {
						updateListView(true);

						if (postList.size() > 0 && mPageIndex == 0) {
							adapter.addData(new CommunityMainLabel(CommunityMainLabel.LabelCatetory.LATEST));
						}
						List<CommunityMainListItem> list = new ArrayList<CommunityMainListItem>();
						list.addAll(postList);
						adapter.addData(list);

						// A final page shows no footer if it was the first page, and the no-more
						// footer otherwise.
						if (mIsEnd) {
							if (mPageIndex == 0) {
								listview.setFootState(WTListView.FOOT_STATE_NONE);
							} else {
								listview.setFootState(WTListView.FOOT_STATE_NO_MORE);
							}
						} else {
							listview.setFootState(WTListView.FOOT_STATE_LOAD_MORE);
						}
						mPageIndex ++;
					}
				}
		}

		@Override
		protected void onGetListConfig(int pageIndex, boolean isEnd, String snapId) {
			mPageIndex = pageIndex;
			mIsEnd = isEnd;
			mSnapId = snapId;
		}

		@Override
		protected void onNetWorkError() {
			// The first load shows the full-screen error view, a refresh only stops its spinner,
			// and a load-more hides the footer.
			if (mState == 0){
				onLoadNetWorkError();
			} else if (mState == 2){
				listview.onRefreshComplete();
			} else {
				listview.setFootState(WTListView.FOOT_STATE_NONE);
			}
		}

		@Override
		protected void onNotNetWorkError() {
			if (mState == 0){
				onLoadFailed();
			} else if (mState == 2){
				listview.onRefreshComplete();
			} else {
				listview.setFootState(WTListView.FOOT_STATE_NONE);
			}
		}

		@Override
		protected void onRequestFinish() {
			super.onRequestFinish();
			if(mState == 2 || mState == 1){
				mState = 0;
			}
		}
	}

	private void updateListView(boolean havadata){
		if (havadata){
			// With posts the list fills the screen; without them it shrinks to its content so the
			// no-post view can show below.
			listview.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
			nopostView.setVisibility(View.GONE);
		} else {
			listview.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			nopostView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onFailedReLoad() {
		// The retry resends the current page index and snapshot id with a new handler.
		onLoadStart();
		CommunityManager.getCheckinTagData(CheckinActivity.this, mPageIndex, tagId, mSnapId, new GetCheckinTagIndexDataHandler());
	}
}
