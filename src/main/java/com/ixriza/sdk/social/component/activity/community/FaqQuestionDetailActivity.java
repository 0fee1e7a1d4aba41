/*
 * Shows one FAQ answer in a WebView. The question is fetched by id through FaqManager, and its
 * title and content are merged into an HTML template read from the app assets, which is then
 * loaded into the page. Arabic has its own template. The page can call native code through a
 * JavaScript interface that is registered before loading. Every link the page follows is
 * intercepted, and only the feedback action does anything: it opens the feedback screen with this
 * question's id and title.
 */
package com.ixriza.sdk.social.component.activity.community;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.common.utils.LogUtil;
import com.ixriza.sdk.social.base.BaseCommunityActivity;
import com.ixriza.sdk.social.component.view.factory.ViewFactory;
import com.ixriza.sdk.social.controller.ActivitySkipController;
import com.ixriza.sdk.social.controller.GlobalController;
import com.ixriza.sdk.social.main.setting.IxriZaLanguage;
import com.ixriza.sdk.social.manager.FaqManager;
import com.ixriza.sdk.social.manager.ScreenRecordManager;
import com.ixriza.sdk.social.model.FaqQuestion;
import com.ixriza.sdk.social.util.MyJavascriptInterface;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

@SuppressLint("SetJavaScriptEnabled")
public class FaqQuestionDetailActivity extends BaseCommunityActivity {
	private String TAG = FaqQuestionDetailActivity.class.getName();

	private Button backBtn;
	private WebView mWebview;
	private boolean showFeedback;
	private String questionid;
	private String faqTitle;

	@Override
	protected int setViewResId() {
		return R.layout.ixriza_activity_faqquestiondetail;
	}

	@Override
	protected void initIntent() {
		showFeedback = getIntent().getBooleanExtra("showfeedback", false);
		questionid = getIntent().getStringExtra("faq_questionid");
	}

	@Override
	protected void initView() {
		TextView tabbarTitle = (TextView) findViewById(R.id.tarbartitle);
		tabbarTitle.setText(getResources().getString(R.string.sdk_faq_detail_view_title));
		backBtn = (Button)findViewById(R.id.back);

		RelativeLayout loadingRl = (RelativeLayout)findViewById(R.id.loading_rl);
		mWebview = (WebView) findViewById(R.id.webview);
		// JavaScript is needed by the template and the native interface; a zero background color
		// makes the WebView transparent.
		mWebview.getSettings().setJavaScriptEnabled(true);
		mWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebview.setBackgroundColor(0);
		mWebview.setWebViewClient(new CustomWebViewClient());
		mWebview.setWebChromeClient(new WebChromeClient());
		mWebview.getSettings().setDefaultTextEncodingName("utf-8");

		setContentViewForLoading(loadingRl);

		// 正在录屏时给出提示
		ScreenRecordManager.getInstance().ifRecordingWillToast(this);

	}

	@Override
	protected void initListener() {
		backBtn.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		MyJavascriptInterface myJavascriptInterface = new MyJavascriptInterface(mContext, showFeedback);
		// Registered before loadData so the interface already exists when the page's scripts run.
		mWebview.addJavascriptInterface(myJavascriptInterface, "imagelistner");
		loadData(questionid);
		
	}

	public void loadData(String questionid) {
		onLoadStart();
		FaqManager.getInstance().getFaqQuestionDetail(this, questionid, new FaqManager.OnGetFaaQuestionDetailListener() {

			@Override
			public void onGetData(FaqQuestion question) {
				if (question != null) {
                    faqTitle = question.getTitle();
					String webcontent = assembleHtml(question.getContent(), question.getTitle());
					// The asset base URL lets relative references in the template resolve against
					// the app's web asset folder.
					mWebview.loadDataWithBaseURL("file:///android_asset/" + "web/myhtml.html", webcontent, "text/html", "utf-8",
							"");
				}
				// Called even when question is null, so the loading view always ends and a blank
				// page is shown.
				onLoadSuccess();
			}

			@Override
			public void onFaqNotExist() {
					// Shows the view built by onCreateLoadEmptyView, which carries the not-found
					// message.
					onLoadEmpty();
			}
		});

	}
	private String assembleHtml(String insertContent, String title) {
		String localWeb = getlocalFile_Assets();
		LogUtil.i(TAG, "读取本地html:" + localWeb);
		String helpTitle = getString(R.string.sdk_need_help_tooltip);
		String helpContent = getString(R.string.sdk_feedback_from_faq_button);
		// The title is HTML-encoded but the answer is inserted as raw HTML, so markup in the
		// answer is rendered.
		String newWeb = localWeb.replace("${title}", TextUtils.htmlEncode(title)).replace("${answer}", insertContent).replace("${helpTitle}", helpTitle).replace("${helpContent}", helpContent);
		LogUtil.i(TAG, "替换后的html:" + newWeb);
		return newWeb;
	}

	private String getlocalFile_Assets() {
		InputStream in = null;
		try {
			// The choice follows the global language setting at load time, not the device locale.
			if (GlobalController.getInstance().getLanguage() == IxriZaLanguage.ARABIC) {
				in = mContext.getAssets().open("web/myhtml_ar.html");
			} else {
				in = mContext.getAssets().open("web/myhtml.html");
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return readStringFromStream(in);
	}

	private String readStringFromStream(InputStream in) {
		StringBuilder sb = new StringBuilder();
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(in, "utf-8"));
			String str;
			// readLine strips line endings, so each line gets a newline again; the result always
			// ends with one.
			while ((str = br.readLine()) != null) {
				sb.append(str);
				sb.append("\n");
			}
		} catch (Exception e) {
			// Any read error is printed, and the text read so far is returned; the stream is
			// closed in finally.
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			onBackPressed();
		}
	}

	private class CustomWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// questionid must parse as a decimal integer here.
			if (url.endsWith("action:gotoFeekback")) {
			   ActivitySkipController.skipToSendPostFeedbackActivity(FaqQuestionDetailActivity.this, Integer.valueOf(questionid), faqTitle);
			}
			// Returning true for every URL keeps the WebView from ever leaving the assembled page.
			return true;

		}

	}
	
	@Override
	public View onCreateLoadEmptyView() {
		return ViewFactory.getLoadEmptyView(this, getString(R.string.sdk_faq_cannot_be_found_tooltip));
	}

}
