/*
 * Uploads an image, given as a bitmap or a file, to a URL as a multipart form POST through OkHttp,
 * and reports progress to an UploadFileHandler on the main thread. Voice files go through xUtils
 * HttpUtils instead. For images, upload makes a fresh instance that carries the caller's handler.
 * uploadFile builds the request, posts START to uiHandler and enqueues the call. responseCallback
 * URL-decodes the "rspdata" string as UTF-8, parses it again as JSON, and posts SUCCESS with the
 * first comma-separated "fileIds" entry, or FAILURE, followed by FINISH. uiHandler turns these
 * codes into handler callbacks, in the order they were posted.
 */
package com.ixriza.sdk.common.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ixriza.sdk.social.util.StringUtil;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Singleton. Each upload call runs on an instance of its own, so its messages go to the handler
 * passed with it, even while another upload is in flight.
 */
public class UploadUtils {

	protected static final String TAG = "UploadFile";
	/**
	 * These status codes are the Message.what values that uiHandler switches on; its default
	 * branch ignores any other value.
	 */
	private static final int STATUS_START = 1;
	private static final int STATUS_FINISH = 2;
	private static final int STATUS_SUCCESS = 3;
	private static final int STATUS_FAILURE = 4;

	private static UploadUtils uploadUtils;

	private UploadUtils() {
	}

	/**
	 * Creates the shared instance on the first call; every later call returns that same object.
	 */
	public static UploadUtils getInstance() {
		if (uploadUtils == null) {
			uploadUtils = new UploadUtils();
		}
		return uploadUtils;
	}

	/**
	 * Set only on the per-call instances made by upload. uiHandler checks it for null before each
	 * callback, so a null handler simply receives nothing.
	 */
	private UploadFileHandler handler = null;

	public void upload(Bitmap bitmap, String url, UploadFileHandler handler) {
		UploadUtils upload = new UploadUtils();
		upload.handler = handler;

		// BitmapUtil turns the bitmap into the bytes sent as the single "mFile" part.
		byte[] bytes = BitmapUtil.bitmapCompressTobyte(bitmap);

		upload.uploadFile(bytes, url);
	}

	public void upload(File file, String url, UploadFileHandler handler) {
		UploadUtils upload = new UploadUtils();
		upload.handler = handler;

		List<File> fileList = new ArrayList<File>();
		fileList.add(file);

		upload.uploadFile(fileList, url);
	}

	private void uploadFile(List<File> uploadFiles, String requestURL) {
		try {
			OkHttpClient client = new OkHttpClient();
			MultipartBuilder multipartBuilder = new MultipartBuilder();
			// Each file becomes its own part, all with field name "mFile" and filename
			// "thumb.jpg". The list built by upload(File...) holds one file, so that form has one
			// part.
			for (File file : uploadFiles) {
				multipartBuilder.addPart(
						Headers.of("Content-Disposition",
								"form-data; name=\"mFile\";filename=\"thumb.jpg\""),
								RequestBody.create(MediaType
										.parse("application/octet-stream"), file));
			}

			// FORM sets the body's content type to multipart/form-data.
			RequestBody requestBody = multipartBuilder.type(
					MultipartBuilder.FORM).build();

			Request request = new Request.Builder().url(requestURL)
					.post(requestBody).build();

			final Call call = client.newCall(request);

			// START is posted before the call is queued. FINISH is posted after the success or
			// failure callback, or from the catch block if the call was never queued.
			Message message = new Message();
			message.what = STATUS_START;
			uiHandler.sendMessage(message);
			// enqueue runs the request on OkHttp's own threads, so responseCallback runs off the
			// main thread; that is why it posts messages rather than calling the handler directly.
			call.enqueue(responseCallback);

		} catch (Exception e) {
			// Any exception while building the request, such as an invalid URL rejected by
			// Request.Builder, is reported as FAILURE and then FINISH, without a START before
			// them.
			e.printStackTrace();
			postFailure(e);
			uiHandler.sendEmptyMessage(STATUS_FINISH);
		}

	}

	private void uploadFile(byte[] bytes, String requestURL) {
		try {
			OkHttpClient client = new OkHttpClient();
			MultipartBuilder multipartBuilder = new MultipartBuilder();

			multipartBuilder
					.addPart(
							Headers.of("Content-Disposition",
									"form-data; name=\"mFile\";filename=\"thumb.jpg\""),
									RequestBody.create(MediaType
											.parse("application/octet-stream"), bytes));
			RequestBody requestBody = multipartBuilder.type(
					MultipartBuilder.FORM).build();

			Request request = new Request.Builder().url(requestURL)
					.post(requestBody).build();

			final Call call = client.newCall(request);

			Message message = new Message();
			message.what = STATUS_START;
			uiHandler.sendMessage(message);
			call.enqueue(responseCallback);

		} catch (Exception e) {
			e.printStackTrace();
			postFailure(e);
			uiHandler.sendEmptyMessage(STATUS_FINISH);
		}

	}

	/**
	 * Posts FAILURE carrying the exception, for onUploadFailed.
	 */
	private void postFailure(Exception e) {
		Message message = new Message();
		message.obj = e;
		message.what = STATUS_FAILURE;
		uiHandler.sendMessage(message);
	}

	/**
	 * Shared by both upload variants: posts SUCCESS or FAILURE, then FINISH.
	 */
	private final Callback responseCallback = new Callback() {

		@Override
		public void onFailure(Request request, IOException e) {
			postFailure(e);
			uiHandler.sendEmptyMessage(STATUS_FINISH);
		}

		@Override
		public void onResponse(Response response) {

			try {
				// For example, a body of {"rspdata":"%7B%22fileIds%22%3A%22a1%2Cb2%22%7D"} decodes
				// to {"fileIds":"a1,b2"}, which splits into ["a1","b2"], and "a1" is posted as the
				// result.
				String s = response.body().string();
				LogUtil.v(TAG, "上传图片返回报文" + s);
				String decodeRspdata = URLDecoder.decode(
						new JSONObject(s).getString("rspdata"), "utf-8");
				JSONObject decodeRspdataObj = new JSONObject(
						decodeRspdata);
				LogUtil.v(TAG, "decodeRspdata的值为:" + decodeRspdata);
				String[] imageIds = decodeRspdataObj
						.getString("fileIds").split(",");
				if (imageIds != null && imageIds.length >= 1) {
					Message message = new Message();
					// Only the first id is passed on. An empty "fileIds" string splits into one
					// empty id, which is still posted as SUCCESS.
					message.obj = imageIds[0];
					message.what = STATUS_SUCCESS;
					uiHandler.sendMessage(message);
				} else {
					Message message = new Message();
					message.what = STATUS_FAILURE;
					uiHandler.sendMessage(message);
				}
			} catch (Exception e) {
				// A parse error is printed and reported to onUploadFailed.
				e.printStackTrace();
				postFailure(e);
			} finally {
				// The finally block posts FINISH after success, an empty result or a parse error
				// alike, so onFinish always follows the outcome.
				uiHandler.sendEmptyMessage(STATUS_FINISH);
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler uiHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case STATUS_SUCCESS:
				// obj here is the id string posted by responseCallback.
				String result = (String) msg.obj;
				if (handler != null) {
					handler.onUploadSuccess(result);
				}
				break;

			case STATUS_FAILURE:
				LogUtil.v(TAG, "上传图片失败");
				// obj holds the exception when there is one. An empty id list posts no obj, so
				// onUploadFailed receives null.
				Exception e = (Exception) msg.obj;
				if (handler != null) {
					handler.onUploadFailed(e);
				}
				break;

			case STATUS_START:
				if (handler != null) {
					handler.onStart();
				}
				break;

			case STATUS_FINISH:
				if (handler != null) {
					handler.onFinish();
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Uses the handler passed in, not the handler field, and never calls onFinish. The server
	 * answers with a single "fileid" key here, not "fileIds".
	 */
	public void uploadVoice(File upFile, String requestUrl,
			final UploadFileHandler handler) {

		RequestParams params = new RequestParams();
		// The file is sent under the same "mFile" field name as the image uploads.
		params.addBodyParameter("mFile", upFile);

		HttpUtils httpUtils = new HttpUtils();

		httpUtils.send(HttpRequest.HttpMethod.POST, requestUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						if (handler != null) {
							handler.onStart();
						}
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						if (handler != null) {
							handler.onUploadFailed(e);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							String s = responseInfo.result;
							// Decoding matches the image path: "rspdata" is URL-decoded as UTF-8
							// and then parsed as JSON a second time.
							String decodeRspdata = URLDecoder.decode(
									new JSONObject(s).getString("rspdata"),
									"utf-8");
							JSONObject decodeRspdataObj = new JSONObject(
									decodeRspdata);
							String fileId = decodeRspdataObj
									.getString("fileid");
							// A non-empty id counts as success; otherwise onUploadFailed receives
							// null.
							if (!StringUtil.isEmpty(fileId)) {
								handler.onUploadSuccess(fileId);
							} else {
								handler.onUploadFailed(null);
							}
						} catch (Exception e) {
							// Non-JSON bodies and missing "rspdata" or "fileid" keys land here and
							// are reported through onUploadFailed.
							e.printStackTrace();
							if (handler != null) {
								handler.onUploadFailed(e);
							}
						}
					}

				});
	}

	/**
	 * On the OkHttp paths these callbacks run on the main thread, in the order onStart, then
	 * success or failure, then onFinish.
	 */
	public interface UploadFileHandler {

		public void onUploadSuccess(String fileId);

		public void onUploadFailed(Exception e);

		public void onStart();

		public void onFinish();
	}

}
