/*
 * Shows every channel in one list, grouped by category. Any cached JSON in shared preferences is
 * rendered first. A network request then always runs, overwrites the cache and re-renders. Both
 * paths go through onLoadData, which flattens the categories into header labels followed by their
 * boards. The loading and failure states are shown only when the cache gave nothing usable, so a
 * cached list stays visible if the request fails.
 */
package com.ixriza.sdk.social.component.activity.community;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixriza.sdk.R;
import com.ixriza.sdk.social.base.BaseCommunityActivity;
import com.ixriza.sdk.social.component.adapter.AllChannelsAdapter;
import com.ixriza.sdk.social.controller.GlobalController;
import com.ixriza.sdk.social.http.ApiResponseHandler;
import com.ixriza.sdk.social.manager.CommunityManager;
import com.ixriza.sdk.social.manager.EventManager;
import com.ixriza.sdk.social.model.AllBoardsWrapper;
import com.ixriza.sdk.social.model.ChannelCategoryInfo;
import com.ixriza.sdk.social.model.CommunityMainLabel;
import com.ixriza.sdk.social.util.PackageUtil;
import com.ixriza.sdk.social.util.SPUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有频道列表
 */
public class AllChannelsActivity extends BaseCommunityActivity {

	private ListView all_boards_lv;
	private LinearLayout loading_layout;

	private Button back_bt;
	private AllChannelsAdapter adapter;

	/**
	 * Last parsed response; overwritten by the cache read and by each network success.
	 */
	private AllBoardsWrapper wrapper;
	private View footerView;
	private TextView footer_content_tv;
	private Button footer_handle_bt;

	@Override
	protected int setViewResId() {
		return R.layout.ixriza_activity_channels;
	}

	@Override
	protected void initIntent() {

	}

	@Override
	protected void initView() {
		all_boards_lv = (ListView) findViewById(R.id.all_boards_lv);
		loading_layout = (LinearLayout) findViewById(R.id.loading_layout);
		back_bt = (Button) findViewById(R.id.back);

		// The footer is always inflated but attached only when the promotion condition below
		// holds.
		footerView = View.inflate(this, R.layout.ixriza_footer_all_boards, null);
		footer_content_tv = (TextView) footerView.findViewById(R.id.content_tv);
		footer_handle_bt = (Button) footerView.findViewById(R.id.handle_bt);

		if (GlobalController.getInstance().isPromoteGamco() && !PackageUtil.isPackageInstalled(this, PackageUtil.HAYYA_PACKAGE_NAME)) {
			footer_content_tv.setText(R.string.sdk_hayya_guide_for_all_boards_tooltip);
			footer_handle_bt.setText(R.string.sdk_install_hayya_button);
			footer_handle_bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PackageUtil.goToGooglePlayByLink(AllChannelsActivity.this, GlobalController.getInstance().getGamcoDownloadUrl());
					EventManager.getInstance().logAppDownloadClick("allBoards");
				}
			});
			// Added here, before onLoadData calls setAdapter; older Android versions reject
			// footers added after the adapter is set.
			all_boards_lv.addFooterView(footerView);
		}

		setContentViewForLoading(loading_layout);
	}

	@Override
	public void initListener() {
		back_bt.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Becomes false only when the cache parses to at least one category, which suppresses the
		// spinner and failure views for the refresh.
		boolean isShowLoading = true;
		String jsonString = getAllBoardsCache();
		if (!TextUtils.isEmpty(jsonString)) {
			wrapper = new Gson().fromJson(jsonString, new TypeToken<AllBoardsWrapper>() {
			}.getType());
			if (wrapper != null && wrapper.getCategoryList() != null && wrapper.getCategoryList().size() > 0) {
				onLoadData(wrapper.getCategoryList());
				isShowLoading = false;
			}
		}
		// Runs even when the cache was rendered, so cached data is always refreshed.
		loadChannels(isShowLoading);
	}

	public void loadChannels(final boolean isShowLoading) {
		ApiResponseHandler handler = new ApiResponseHandler() {
			@Override
			protected void onRealSuccess(String jsonString) {
				wrapper = new Gson().fromJson(jsonString, new TypeToken<AllBoardsWrapper>() {
				}.getType());
				// The raw response is cached before the null check, so the next launch starts from
				// whatever the server last returned.
				saveAllBoardsCahche(jsonString);
				if (wrapper != null) {
					// Unlike start and failure, empty and success are reported regardless of
					// isShowLoading, so an empty response replaces a cached list with the empty
					// state.
					onLoadData(wrapper.getCategoryList());
				} else {
					onLoadEmpty();
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				if (isShowLoading) {
					onLoadStart();
				}

			}

			@Override
			protected void onRequestFailure(Throwable throwable, String errorCode, String errorMsg) {
				super.onRequestFailure(throwable, errorCode, errorMsg);
				if (isShowLoading) {
					onLoadFailed();
				}
			}
		};
		CommunityManager.getAllBoardList(this, handler.setOption("获取所有分来下频道列表"));
	}

	/**
	 * Flattens categories into one mixed list, e.g. A:[b1,b2] and B:[b3] become [label A, b1, b2,
	 * label B, b3]; a null or empty category list reports the empty state instead.
	 */
	private void onLoadData(List<ChannelCategoryInfo> channelCategories) {
		if (channelCategories != null && channelCategories.size() > 0) {
			List<Object> allChannelsList = new ArrayList<Object>();
			for (ChannelCategoryInfo channelCategory : channelCategories) {
				allChannelsList.add(new CommunityMainLabel(channelCategory.getName()));
				allChannelsList.addAll(channelCategory.getBoardList());
			}

			// The adapter is created on the first non-empty result; later results only swap its
			// data.
			if (adapter == null) {
				adapter = new AllChannelsAdapter(this, allChannelsList);
				all_boards_lv.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged(allChannelsList);
			}
			onLoadSuccess();
		} else {
			onLoadEmpty();
		}
	}

	private void saveAllBoardsCahche(String jsonString) {
		SPUtil.saveAllBoardsToSp(this, jsonString);
	}

	private String getAllBoardsCache() {
		return SPUtil.getAllBoardsFromSp(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the launched screen's result code and data through as this activity's own result
		// for its caller.
		setResult(resultCode, data);
	}
}
