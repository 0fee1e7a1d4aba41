package com.ixriza.sdk.social.component.activity.community;

import android.annotation.SuppressLint;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.social.base.BaseCommunityActivity;

/**
 * Shows a web page in the SDK: forms and url messages. The URL is the "url" extra; links open in
 * the same view and the title bar shows the page title. Uses the title-bar-and-WebView layout of
 * the FAQ detail screen.
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends BaseCommunityActivity {

    private TextView titleTv;
    private WebView mWebview;
    private String url;

    @Override
    protected int setViewResId() {
        return R.layout.ixriza_activity_faqquestiondetail;
    }

    @Override
    protected void initIntent() {
        url = getIntent().getStringExtra("url");
    }

    @Override
    protected void initView() {
        titleTv = (TextView) findViewById(R.id.tarbartitle);
        mWebview = (WebView) findViewById(R.id.webview);
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setDomStorageEnabled(true);
        mWebview.getSettings().setDefaultTextEncodingName("utf-8");
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                onLoadSuccess();
            }
        });
        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                titleTv.setText(title);
            }
        });
        setContentViewForLoading((RelativeLayout) findViewById(R.id.loading_rl));
    }

    @Override
    protected void initListener() {
        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        onLoadStart();
        mWebview.loadUrl(url);
    }
}
