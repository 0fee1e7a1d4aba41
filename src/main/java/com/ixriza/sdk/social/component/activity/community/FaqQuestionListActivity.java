/*
 * Lists the FAQ questions of one section, taken from the faq_sectionid extra, in a list with
 * pull-to-refresh and load-more turned off. The heading starts as the faq_title extra and is
 * replaced by the section title from the server when that title is non-empty.
 */
package com.ixriza.sdk.social.component.activity.community;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.social.base.BaseCommunityActivity;
import com.ixriza.sdk.social.component.adapter.FaqListAdapter;
import com.ixriza.sdk.social.component.view.WTListView;
import com.ixriza.sdk.social.manager.FaqManager;
import com.ixriza.sdk.social.manager.ScreenRecordManager;
import com.ixriza.sdk.social.model.FaqBase;
import com.ixriza.sdk.social.model.FaqQuestion;

import java.util.ArrayList;
import java.util.List;

public class FaqQuestionListActivity extends BaseCommunityActivity {
	private WTListView faqListview;
	private FaqListAdapter faqAdapter;
	private Button backBtn;
	private String title;
	private TextView tabbarTitle;
	private String sectionid;

	@Override
	protected int setViewResId() {
		return R.layout.ixriza_activity_faqquestionlist;
	}

	@Override
	protected void initIntent() {
		sectionid = getIntent().getStringExtra("faq_sectionid");
		title = getIntent().getStringExtra("faq_title");
	}

	@Override
	protected void initView() {
		faqAdapter = new FaqListAdapter(mContext, null);
		tabbarTitle = (TextView) findViewById(R.id.tarbartitle);
		faqListview = (WTListView) findViewById(R.id.faqlist);
		// Header and footer are turned off, so this list has no pull-to-refresh and no load-more.
		faqListview.disableHead();
		faqListview.disableFoot();
		backBtn = (Button) findViewById(R.id.back);
		faqListview.setAdapter(faqAdapter);
	}

	@Override
	protected void initListener() {
		backBtn.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		if (!TextUtils.isEmpty(title)) {
			tabbarTitle.setText(title);
		}

		// 正在录屏时给出提示
		ScreenRecordManager.getInstance().ifRecordingWillToast(this);

		getFaqData(sectionid);

	}

	public void getFaqData(String sectionid) {
		// The list is cleared first, so calling this again does not add duplicate rows.
		faqAdapter.removeAllData();
		onLoadStart();
		FaqManager.getInstance().getFaqQuestionList(this, sectionid, new FaqManager.OnGetFaqQuestionListener() {

			@Override
			public void onGetData(List<FaqQuestion> questionlist,String sectionTitle) {
				if (questionlist != null) {
					 if(!TextUtils.isEmpty(sectionTitle)){
						 tabbarTitle.setText(sectionTitle);
					 }
					// The questions are copied into a List<FaqBase> because that is the element
					// type the adapter takes.
					List<FaqBase> list = new ArrayList<FaqBase>();
					list.addAll(questionlist);
					faqAdapter.addData(list);
				}
				// Reached even when questionlist is null, which ends loading with an empty list.
				onLoadSuccess();
			}
		});

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			onBackPressed();
		}
	}

}
