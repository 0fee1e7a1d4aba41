/*
 * Uploads one file as a multipart POST to FILE_UPLOAD with xUtils HttpUtils and reports back
 * through an UploadListener. Alongside the "media" file part, a "request" field carries the
 * session parameters from HttpManager, serialised as sorted JSON. The response's rspdata string is
 * URL-decoded and parsed again as JSON to read the returned file names, which go to
 * onUploadSuccess. Any parse error becomes onUploadFailure.
 */
package com.ixriza.sdk.social.manager;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ixriza.sdk.common.utils.LogUtil;
import com.ixriza.sdk.social.constants.HttpConstants;
import com.ixriza.sdk.social.controller.AuthController;
import com.ixriza.sdk.social.http.ApiHttpClient;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadManager {
    private HttpUtils http = new HttpUtils();
    /**
     * Held per instance and replaced on each uploadFile call, so overlapping uploads on one
     * instance all report to the latest listener.
     */
    private UploadListener mListener;

    public void uploadFile(File file, UploadListener listener) {
        mListener = listener;
        RequestParams params = new RequestParams();
        params.addBodyParameter("media", file);
        setParams(params);
        http.send(HttpRequest.HttpMethod.POST, HttpConstants.FILE_UPLOAD, params, new UploadCallBack());
    }

    private void setParams(RequestParams params) {
        try {
            // If building the params throws, the exception is only printed and the upload still
            // goes out without the "request" field.
            params.addBodyParameter("request", ApiHttpClient.convertDatatoSortedJsonString(HttpManager.getInstance().generateParams(null, AuthController.getInstance().getCurrentAccountSessionId(), null)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class UploadCallBack extends RequestCallBack<String> {

        @Override
        public void onStart() {
            if (mListener != null) {
                mListener.onUploadStart();
            }
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {

        }

        @Override
        public void onFailure(HttpException error, String msg) {
            LogUtil.e("HttpException", "upload failure");
            if (mListener != null) {
                mListener.onUploadFailure();
            }
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            LogUtil.i("HttpException", "upload success");
            // With no listener set, the response is not parsed at all.
            if (mListener != null) {
                List<String> names = new ArrayList<String>();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // Example: a body whose rspdata is the URL-encoded form of
                    // {"fileName":["a.jpg","b.jpg"]} yields the list [a.jpg, b.jpg].
                    String rspdata = jsonObject.getString("rspdata");
                    rspdata = URLDecoder.decode(rspdata, "UTF-8");
                    jsonObject = new JSONObject(rspdata);
                    JSONArray jsonArray = jsonObject.getJSONArray("fileName");
                    // getJSONArray throws when fileName is missing, which lands in the catch; an
                    // empty array gives onUploadSuccess an empty list.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String imageName = jsonArray.getString(i);
                            names.add(imageName);
                        }
                    }
                    mListener.onUploadSuccess(names);
                } catch (Exception e) {
                    e.printStackTrace();
                    mListener.onUploadFailure();
                }
            }
        }
    }

    public interface UploadListener {

        public void onUploadStart();

        public void onUploadSuccess(List<String> data);

        public void onUploadFailure();
    }
}
