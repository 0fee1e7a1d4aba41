// Small replacement for xUtils 2.x HttpUtils: the HTTP work goes to okhttp 2.7.5 on a
// background thread, and the callback runs on the main looper. send posts the params as a
// multipart form and hands back the body as a String; download GETs into a file (continuing
// it with a Range header when autoResume is set and the file exists) and reports progress.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class HttpUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * params must not be null: xUtils' send also takes a request without params, but here toBody
     * on null throws inside the worker, and the call ends in onFailure.
     */
    public <T> HttpHandler<T> send(final HttpRequest.HttpMethod method, final String url,
            final RequestParams params, final RequestCallBack<T> callBack) {
        final HttpHandler<T> handler = new HttpHandler<T>();
        start(callBack, new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                try {
                    Call call = CLIENT.newCall(new Request.Builder().url(url)
                            .method(method.name(), params.toBody()).build());
                    handler.attach(call);
                    Response response = call.execute();
                    String body = response.body().string();
                    if (!response.isSuccessful()) {
                        throw new HttpException(response.code() + " " + response.message());
                    }
                    deliver(handler, callBack, (T) body, null);
                } catch (Exception e) {
                    deliver(handler, callBack, null, e);
                }
            }
        });
        return handler;
    }

    public HttpHandler<File> download(final String url, final String target, final boolean autoResume,
            final RequestCallBack<File> callBack) {
        final HttpHandler<File> handler = new HttpHandler<File>();
        start(callBack, new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(target);
                    long existing = autoResume && file.exists() ? file.length() : 0;
                    Request.Builder request = new Request.Builder().url(url);
                    if (existing > 0) {
                        request.header("Range", "bytes=" + existing + "-");
                    }
                    Call call = CLIENT.newCall(request.build());
                    handler.attach(call);
                    Response response = call.execute();
                    if (!response.isSuccessful()) {
                        response.body().close();
                        throw new HttpException(response.code() + " " + response.message());
                    }
                    boolean append = existing > 0 && response.code() == 206;
                    long current = append ? existing : 0;
                    long length = response.body().contentLength();
                    long total = length < 0 ? -1 : current + length;
                    file.getAbsoluteFile().getParentFile().mkdirs();
                    InputStream in = response.body().byteStream();
                    OutputStream out = new FileOutputStream(file, append);
                    try {
                        byte[] buffer = new byte[8192];
                        long lastReport = 0;
                        int read;
                        while (!handler.isCancelled() && (read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            current += read;
                            if (System.currentTimeMillis() - lastReport >= 200) {
                                lastReport = System.currentTimeMillis();
                                loading(callBack, total, current);
                            }
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    loading(callBack, total, current);
                    deliver(handler, callBack, file, null);
                } catch (Exception e) {
                    deliver(handler, callBack, null, e);
                }
            }
        });
        return handler;
    }

    private static void start(final RequestCallBack<?> callBack, Runnable work) {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        // Each request gets its own daemon thread, with no limit on how many run at once, unlike
        // xUtils, which queues its requests on a small thread pool.
        Thread thread = new Thread(work, "HttpUtils");
        thread.setDaemon(true);
        thread.start();
    }

    private static void loading(final RequestCallBack<?> callBack, final long total, final long current) {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, false);
            }
        });
    }

    private static <T> void deliver(HttpHandler<T> handler, final RequestCallBack<T> callBack,
            final T result, final Exception error) {
        final boolean finished = handler.finish();
        post(new Runnable() {
            @Override
            public void run() {
                if (!finished) {
                    callBack.onCancelled();
                } else if (error == null) {
                    callBack.onSuccess(new ResponseInfo<T>(result));
                } else {
                    HttpException e = error instanceof HttpException
                            ? (HttpException) error : new HttpException(error);
                    callBack.onFailure(e, e.getMessage());
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
