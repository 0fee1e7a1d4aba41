package com.ixriza.sdk.pay.component.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.social.base.BaseCommunityActivity;

/**
 * The pay page of the chosen channel (extras "url" and "Title"). The page ends a payment by
 * going to a URL whose path ends in "/pay/result", with the query "status" ("success" or
 * anything else for a failure) and "orderid". This screen then returns to PayActivity with
 * result code 1 (success) or 2 (failure) and the extra "OrderId", and closes. Leaving the page
 * by back returns no result.
 */
@SuppressLint("SetJavaScriptEnabled")
public class PayWebActivity extends BaseCommunityActivity {

    private WebView mWebview;
    private String url;
    private String title;

    @Override
    protected int setViewResId() {
        return R.layout.ixriza_activity_faqquestiondetail;
    }

    @Override
    protected void initIntent() {
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("Title");
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tarbartitle)).setText(title);
        mWebview = (WebView) findViewById(R.id.webview);
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setDomStorageEnabled(true);
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return finishIfResult(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Redirects to the result page may not pass shouldOverrideUrlLoading.
                finishIfResult(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                onLoadSuccess();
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

    private boolean finishIfResult(String pageUrl) {
        Uri uri = Uri.parse(pageUrl);
        if (isFinishing() || uri.getPath() == null || !uri.getPath().endsWith("/pay/result")) {
            return false;
        }
        Intent data = new Intent();
        data.putExtra("OrderId", uri.getQueryParameter("orderid"));
        setResult("success".equals(uri.getQueryParameter("status"))
                ? PayActivity.RESULT_CODE_SUCCESS : PayActivity.RESULT_CODE_FAILED, data);
        finish();
        return true;
    }
}
