/*
 * Plays a video in a full-screen WebView, using either a video id or a URL from the intent extras.
 * With a video id, an asset HTML template is filled with the id and the screen size in dp and
 * loaded as data. Page script can then call back into the activity through the "androidAPI"
 * bridge, and MyWebViewClient keeps navigation on embed URLs. Without a video id, the page at the
 * given URL is loaded with the bridge removed and file access off, and isUrl switches the client
 * to default handling. A progress dialog is shown when each page starts and dismissed when it
 * finishes, and cancelling it closes the activity.
 */
package com.ixriza.sdk.social.component.activity.community;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixriza.sdk.R;
import com.ixriza.sdk.common.utils.LogUtil;
import com.ixriza.sdk.social.base.BaseActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class PlayOnlineActivity extends BaseActivity {
    private static final String TAG = "PlayWebActivity";
    /**
     * Fixed user agent for every request from the WebView; initWebView sets it before anything
     * loads.
     */
    private String userAgent = "Nokia6600/1.0 (4.03.24) SymbianOS/6.1 Series60/2.0 Profile/MIDP-2.0 Configuration/CLDC-1.0";
    private WebView video_wb;
    private ProgressDialog mProgressDialog;
    /**
     * True only on the URL path; MyWebViewClient reads it to decide whether navigation is
     * filtered.
     */
    private boolean isUrl = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ixriza_activity_playvideo);
        // The dialog must exist before initWebView starts loading, because onPageStarted shows it.
        initHintDialog();
        initWebView();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "NewApi"})
    private void initWebView() {
        video_wb = (WebView) findViewById(R.id.video_wb);
        video_wb.setBackgroundColor(0);
        video_wb.setWebChromeClient(new WebChromeClient());
        video_wb.getSettings().setJavaScriptEnabled(true);
        video_wb.getSettings().setAllowContentAccess(true);
        video_wb.getSettings().setAllowFileAccess(true);
        video_wb.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        video_wb.getSettings().setLoadWithOverviewMode(true);
        video_wb.getSettings().setAllowContentAccess(true); // 是否可访问Content Provider的资源，默认值 true
        video_wb.getSettings().setAllowFileAccess(true);
        //去滚动条
        video_wb.setVerticalScrollBarEnabled(false);
        //提供接口
        video_wb.addJavascriptInterface(this, "androidAPI");
        video_wb.getSettings().setUserAgentString(userAgent);
        video_wb.setWebViewClient(new MyWebViewClient());
        //先加载本地文件
        video_wb.loadData(assembleHtml(), "text/html", "utf-8");
        // assembleHtml returns null when no video id was passed, and a null or empty result
        // selects the URL branch below.
        String html = assembleHtml();
        String url = getVideoUrl();
        if (!TextUtils.isEmpty(html)) {
            video_wb.loadData(html, "text/html", "utf-8");
        }else {
            isUrl = true;
            video_wb.removeJavascriptInterface("androidAPI");
            video_wb.getSettings().setAllowFileAccess(false);
            video_wb.loadUrl(url);
        }
    }

    /**
     * A failure to open the asset is printed and leaves the stream null, which
     * readStringFromStream then receives.
     */
    private String getlocalFile_Assets() {
        InputStream in = null;
        try {
            in = mContext.getAssets().open("web/youtube.html");
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return readStringFromStream(in);
    }

    /**
     * 组装从assets中取出来的内容
     */
    private String assembleHtml() {
        String videoId = getVideoId();
        String localWeb = null;
        if (!TextUtils.isEmpty(videoId)) {
            //获取进入页面的id，拼接
            localWeb = getlocalFile_Assets();
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // Converts pixels to scaled dp so the template gets CSS-sized values; for example,
            // 1920 px high at scaledDensity 3.0 gives 640.
            int height = (int) (metrics.heightPixels / metrics.scaledDensity);
            int width = (int) (metrics.widthPixels / metrics.scaledDensity);
            // The template's format specifiers receive, in order, the video id, the width and the
            // height.
            localWeb = String.format(localWeb, getVideoId(), width, height);
        }
        return localWeb;
    }

    //网页中的到JS调用安卓播放器监听
    @JavascriptInterface
    public void onPlayerStateChange(int data) {
        // Page script calls this through the bridge on a background thread; only state 0 finishes
        // the activity, and other states are just logged.
        LogUtil.v(TAG, "onPlayerStateChange=" + data);
        //接口回调播放返回结果
        if (data == 0) {
            //播放结束,返回主页面
            finish();
        }
    }

    //网页中的到JS调用安卓播放器监听
    @JavascriptInterface
    public void onPlayerError(String data) {
        //接口回调播放返回结果
        LogUtil.v(TAG, "onPlayerError=" + data);
    }

    /**
     * 将输入流中的信息读入到StringBuffer中
     */
    private String readStringFromStream(InputStream in) {
        // readLine strips line endings, so each line gets a newline back; any exception is printed
        // and the text read so far, possibly empty, is returned.
        StringBuffer sb = new StringBuffer();
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(in, "utf-8"));
            String str;
            while ((str = br.readLine()) != null) {
                sb.append(str);
                sb.append("\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed here even on failure, so callers hand ownership of it to this
            // method.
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

    /**
     * 获取视频id
     */
    public String getVideoId() {
        return getIntent().getStringExtra("videoid_key");
    }
    /**
     * 获取视频地址
     */
    public String getVideoUrl() {
        String url =  getIntent().getStringExtra("video_url_key");
        return url;
    }


    public class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //截取拦截url
            System.out.println("Url=" + url);
            // In video id mode, any navigation to a non-embed URL is swallowed by returning true,
            // and embed URLs are loaded explicitly into the WebView.
            if (!isUrl) {
                if (!url.startsWith("https://www.youtube.com/embed/")) {
                    return true;
                }
                video_wb.loadUrl(url);
            }
            // In URL mode, navigation falls through to the default WebViewClient behaviour.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The guard keeps repeated page starts, such as redirects, from showing the dialog
            // twice.
            if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            //加载完调用配置视频质量接口
            video_wb.loadUrl("javascript:setQuilty()");
        }
    }

    private void initHintDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setTitle(getString(R.string.sdk_tips_title));
        mProgressDialog.setMessage(getString(R.string.sdk_loading_tooltip));
        mProgressDialog.setCanceledOnTouchOutside(false);
        // Cancelling, for example with back while loading, closes the player instead of leaving an
        // empty screen.
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mProgressDialog!=null){
            mProgressDialog.dismiss();
        }
        // The dialog is dismissed before its reference is cleared so its window does not outlive
        // the activity; the WebView is then destroyed to release its resources.
        mProgressDialog = null;
        if(video_wb!=null){
            video_wb.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes directly rather than letting back step through the WebView's history.
        finish();
    }
}
