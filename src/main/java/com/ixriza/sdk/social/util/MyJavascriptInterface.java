/*
 * Methods marked @JavascriptInterface that WebView JavaScript can call: one opens an image URL in
 * OriginalPicActivity, and the other reports the feedback flag fixed at construction.
 */
package com.ixriza.sdk.social.util;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.ixriza.sdk.common.utils.LogUtil;
import com.ixriza.sdk.social.component.activity.community.OriginalPicActivity;

public class MyJavascriptInterface {
    private static final String TAG = "MyJavascriptInterface";

    private Context mContext;
    private boolean showFeedback;
	
	public MyJavascriptInterface(Context context, boolean showFeedback) {
		this.mContext = context;
        this.showFeedback = showFeedback;
	}

    @JavascriptInterface
    public void openImage(String imgurl){
        LogUtil.i(TAG, "imgurl的值为:" + imgurl);
        Intent intent = new Intent(mContext, OriginalPicActivity.class);
        // OriginalPicActivity reads the image URL from the extra "imageurl_key".
        intent.putExtra("imageurl_key", imgurl);
        // The Intent carries no new-task flag, so mContext should be an Activity for this start to
        // succeed.
        mContext.startActivity(intent);
    }
    
    
    @JavascriptInterface
    public boolean showFeedback(){
        return showFeedback;
    }

}
